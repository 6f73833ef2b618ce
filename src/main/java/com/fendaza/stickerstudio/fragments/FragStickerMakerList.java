/*
 * Shows the sticker packs held in the shared StickerPackRepository list, filtered by an argument
 * to either default packs or the user's own packs, and lets the user search them, open a pack's
 * details, hand a pack to an external app through an enable-pack intent, and start creating new
 * packs. Pack creation runs through several result launchers that pass state between them: a crop
 * result opens the sticker editor, the editor's image result is checked against storage
 * permissions, and a granted request ends in createStickerPack. The static defaultPackName and
 * defaultPublisher fields, plus pendingImageUri and isAnimated, carry the user's choices across
 * these callbacks. onResume rebuilds the filtered list, the adapter and a background whitelist
 * check, while onPause and onDestroy save the repository list.
 */
package com.fendaza.stickerstudio.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.NewUserIntroActivity;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.CreateOwnStickerActivity;
import com.fendaza.stickerstudio.appstickerpacks.StickerContentProvider;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;
import com.fendaza.stickerstudio.models.StickerPack;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import unnamed.AnimatedPackOptionListener;
import android.os.AsyncTask;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.CreatePackCancelListener;
import unnamed.CreatePackConfirmListener;
import unnamed.CreatorEditorActionListener;
import unnamed.EnablePackResultCallback;
import unnamed.IntroResultCallback;
import unnamed.PackListLayoutListener;
import unnamed.PackTypeCancelListener;
import unnamed.PermissionNoticeClickListener;
import unnamed.RegularPackOptionListener;
import unnamed.StickerPackListAdapter;
import unnamed.StickerPackRepository;
import unnamed.StickerPackUtils;

public class FragStickerMakerList extends BaseFragment implements SearchView.OnQueryTextListener {
    public StickerPackListAdapter adapter;
    public RecyclerView stickerPackList;
    public LinearLayoutManager layoutManager;
    /**
     * The task started by the latest onResume. onPause cancels it, so a paused fragment does not
     * receive its adapter refresh.
     */
    public WhitelistLoadTask whitelistTask;
    /**
     * Read from the fragment arguments in setupViews. It defaults to false, which gives the user's
     * own list. When true, the create button and the options menu are dropped, and onResume keeps
     * only packs whose isDefaultPack() matches it.
     */
    public boolean isDefaultPackList;
    /**
     * The filtered subset rebuilt on each onResume. The same list object is given to the adapter,
     * so clearing it also changes what the adapter holds.
     */
    public ArrayList<StickerPack> packs = new ArrayList<>();
    public LinearLayout emptyLayout;
    public FloatingActionButton createPackButton;
    public RelativeLayout listLayout;
    // User input
    public static String defaultPackName, defaultPublisher;
    /**
     * Set only when the read-storage permission is missing. It holds the image until
     * permissionLauncher's callback creates the pack from it.
     */
    public Uri pendingImageUri;
    /**
     * Passed to every createStickerPack call in this class, so all packs made from one flow share
     * the same animated flag.
     */
    public boolean isAnimated;

    public final StickerPackListAdapter.OnPackClickListener packClickListener = new StickerPackListAdapter.OnPackClickListener() {
        @Override
        public void onPackClick(StickerPack pack) {
            // The details screen receives only the pack identifier, not the pack object, so it
            // must find the pack by that id.
            Intent intent = new Intent(getLifecycleActivity(), StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", pack.identifier);
            startActivity(intent);
        }
    };
    public final StickerPackListAdapter.OnPackActionListener packActionListener = new StickerPackListAdapter.OnPackActionListener() {
        @Override
        public void onAddPackClick(StickerPack stickerPack, boolean fromLastList) {
            // A pack needs at least three actual stickers before the enable intent is sent. For
            // example, a pack with 2 stickers only shows the warning dialog.
            if (stickerPack.getActualStickers().size() >= 3) {
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra(BaseActivity.EXTRA_STICKER_PACK_ID, stickerPack.identifier);
                intent.putExtra(BaseActivity.EXTRA_STICKER_PACK_AUTHORITY, StickerContentProvider.AUTHORITY);
                intent.putExtra(BaseActivity.EXTRA_STICKER_PACK_NAME, stickerPack.name);
                try {
                    // The launch throws ActivityNotFoundException when no installed app handles
                    // the action; that case is reported with a toast instead of crashing.
                    enableStickerPackLauncher.launch(intent, null);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getLifecycleActivity())
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.setTitle(getString(R.string.labal_warning));
                alertDialog.setMessage(getString(R.string.labal_required_min_sticker_before_publish));
                alertDialog.show();
            }
        }

        @Override
        public void onLockedPackClick(StickerPack pack) {

        }
    };
    /**
     * The launchers are registered as field initializers, so they exist during construction; the
     * Activity Result API requires registration before the fragment is created.
     */
    public ActivityResultLauncher<Intent> enableStickerPackLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new EnablePackResultCallback(this));
    public ActivityResultLauncher<Intent> introLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new IntroResultCallback(this));

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ownstickermakerlist;
    }

    @Override
    public void setupViews() {
        setHasOptionsMenu(true);
        // Loads the shared repository before any view is wired up. onResume, createStickerPack and
        // the save calls all work on StickerPackRepository.stickerPacks.
        StickerPackRepository.loadStickerPacks(getLifecycleActivity());
        stickerPackList = getView().findViewById(R.id.sticker_pack_list);
        emptyLayout = getView().findViewById(R.id.emptyLayout);
        listLayout = getView().findViewById(R.id.listLayout);
        createPackButton = getView().findViewById(R.id.fabCreatePack);
        createPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is built on every button press, so its listeners always
                // receive the current fragment and dialog.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.StickerPackTypeBottomSheetDialog);
                bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_sticker_maker_type);
                bottomSheetDialog.setCancelable(true);
                bottomSheetDialog.setCanceledOnTouchOutside(true);

                LinearLayout optionAnimated = bottomSheetDialog.findViewById(R.id.optionAnimated);
                LinearLayout optionRegular = bottomSheetDialog.findViewById(R.id.optionRegular);
                ImageView btnCancel = bottomSheetDialog.findViewById(R.id.btnCancel);

                // findViewById on the dialog returns null when the inflated layout lacks an id, so
                // each listener is attached only if its view exists.
                if (btnCancel != null) {
                    btnCancel.setOnClickListener(new PackTypeCancelListener(FragStickerMakerList.this, bottomSheetDialog));
                }
                if (optionAnimated != null) {
                    optionAnimated.setOnClickListener(new AnimatedPackOptionListener(FragStickerMakerList.this, bottomSheetDialog));
                }
                if (optionRegular != null) {
                    optionRegular.setOnClickListener(new RegularPackOptionListener(FragStickerMakerList.this, bottomSheetDialog));
                }

                // Show the Bottom Sheet Dialog
                bottomSheetDialog.show();
            }
        });

        if (getArguments() != null) {
            isDefaultPackList = getArguments().getBoolean(getString(R.string.txt_isLoadDefaultPackList), false);
            if (isDefaultPackList) {
                createPackButton.hide();
                // This undoes the setHasOptionsMenu(true) call at the start of the method.
                // onCreateOptionsMenu also checks the flag before it inflates anything.
                setHasOptionsMenu(false);
            }
        }

        // The preference defaults to true, so the intro screen is launched whenever the key has
        // never been written, and only for the user's own list.
        if (!isDefaultPackList && PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isAlreadyShown", true)) {
            Intent intent = new Intent(getLifecycleActivity(), NewUserIntroActivity.class);
            introLauncher.launch(intent, null);
        }
    }

    // Handles the crop result and opens the sticker editor
    public ActivityResultLauncher<Intent> cropImageLauncher;
    {
        // On RESULT_OK, this callback sends the cropped image uri and the crop shape to the
        // sticker editor, and the editor's own result then goes to getImageLauncher. The 204
        // branch shows the crop error in a toast. Any other result code does nothing.
        cropImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result without data is ignored entirely, whatever its result code.
                if (result.getData() != null) {
                    CropImageView.CropResult cropResult = CropImage.getActivityResult(result.getData());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri resultUri = cropResult.uri;
                        Intent intent = new Intent(getLifecycleActivity(), CreateOwnStickerActivity.class);
                        intent.putExtra("resultUri", resultUri.toString());
                        intent.putExtra("Shape", cropResult.shape);
                        getImageLauncher.launch(intent, null);
                    } else if (result.getResultCode() == 204) {
                        Exception error = cropResult.error;
                        Toast.makeText(getContext(), "Fail : " + error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView. Filtering is already applied
        // on each text change.
        return false;
    }

    public ActivityResultLauncher<Intent> getImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getData() != null) {
                // The editor is expected to return the image uri as the intent data.
                Uri resultUri = result.getData().getData();

                // The pack is created at once only when read access is already granted. Otherwise
                // the uri is kept in pendingImageUri, and both storage permissions are requested
                // when write access is also missing.
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    pendingImageUri = resultUri;

                    if (ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionLauncher.launch(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, null);
                    }
                } else {
                    createStickerPack(defaultPackName, defaultPublisher, resultUri, isAnimated);
                }
            }
        }
    });

    // Tells the user that storage access is required when a permission was denied
    public ActivityResultLauncher<String[]> permissionNoticeLauncher;
    {
        // Fires after permissionLauncher's re-request. It shows the notice only if at least one
        // permission is still denied. Inside this callback, this refers to the anonymous callback
        // object, not the fragment, and that object is what PermissionNoticeClickListener
        // receives.
        permissionNoticeLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                boolean granted = true;
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (!entry.getValue()) {
                        granted = false;
                    }
                }

                if (!granted) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getLifecycleActivity())
                            .setPositiveButton("Let's Go", new PermissionNoticeClickListener(this)).create();
                    alertDialog.setTitle("Notice!");
                    alertDialog.setMessage("We've recognized you denied the storage access permission for this app.\n\nIn order for this app to work, storage access is required.");
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Access counts as granted only if every entry in the result is true. An empty result also
     * counts as granted, because the loop never runs. For example, {READ: true, WRITE: false}
     * creates nothing and asks once more through the storage notice, while all-true creates a pack
     * from pendingImageUri.
     */
    public ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> result) {
            boolean granted = true;
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                if (!entry.getValue()) {
                    granted = false;
                }
            }

            if (granted) {
                // The name and publisher come from the static fields, so they are whatever values
                // were last stored there before the permission prompt.
                createStickerPack(defaultPackName, defaultPublisher, pendingImageUri, isAnimated);
            } else {
                permissionNoticeLauncher.launch(result.keySet().toArray(new String[0]));
            }
        }
    });

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            // A new filter instance of the adapter's inner class is made on every keystroke.
            // Returning false keeps the SearchView's default behavior.
            adapter.new PackFilter().filter(newText);
        }
        return false;
    }

    /**
     * The positive button gets its listener only after show(), because AlertDialog.getButton
     * returns null before the dialog is shown. Registering OK with a null listener and then
     * replacing it lets CreatePackConfirmListener decide whether the dialog closes, instead of it
     * closing automatically on every click.
     */
    public static void showCreatePackDialog(FragStickerMakerList fragment, boolean isNewStickerPack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getLifecycleActivity());
        builder.setTitle("Create New Sticker Pack");
        builder.setMessage("Please specify title and creator for the pack.");

        LinearLayout linearLayoutTemp = new LinearLayout(fragment.getLifecycleActivity());
        linearLayoutTemp.setOrientation(LinearLayout.VERTICAL);

        final EditText editTextTextboxTitleForDialog = new EditText(fragment.getLifecycleActivity());
        editTextTextboxTitleForDialog.setLines(1);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels, not dp. Both text fields share this one params object.
        linearParams.setMargins(50, 0, 50, 10);
        editTextTextboxTitleForDialog.setLayoutParams(linearParams);
        editTextTextboxTitleForDialog.setHint("Pack Name");
        editTextTextboxTitleForDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        linearLayoutTemp.addView(editTextTextboxTitleForDialog);

        final EditText editTextTextboxAuthorForDialog = new EditText(fragment.getLifecycleActivity());
        // setAutofillHints exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editTextTextboxAuthorForDialog.setAutofillHints("name");
        }
        editTextTextboxAuthorForDialog.setLines(1);
        editTextTextboxAuthorForDialog.setLayoutParams(linearParams);
        editTextTextboxAuthorForDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextTextboxAuthorForDialog.setHint("Creator");
        linearLayoutTemp.addView(editTextTextboxAuthorForDialog);

        builder.setView(linearLayoutTemp);

        // Set up the buttons
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new CreatePackCancelListener(fragment));

        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(new CreatePackConfirmListener(fragment, editTextTextboxTitleForDialog,
                editTextTextboxAuthorForDialog, dialog, isNewStickerPack));
        // The creator field's keyboard action is routed through the same positive button, so
        // submitting from the keyboard and tapping OK follow one path.
        editTextTextboxAuthorForDialog.setOnEditorActionListener(new CreatorEditorActionListener(fragment, positiveButton));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2319 handles a single picked uri. Request 3000 accepts either ClipData with
        // several items or one data uri. Objects.requireNonNull throws if the result carries no
        // uri.
        if (null != data && 2319 == requestCode) {
            final Uri uri = data.getData();
            // A persistable read grant keeps the picked uri readable after the app restarts, which
            // matters because the uri is stored as the pack icon.
            requireContext().getContentResolver().takePersistableUriPermission(Objects.requireNonNull(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);

            createStickerPack(defaultPackName, defaultPublisher, uri, isAnimated);

        } else if (requestCode == 3000) {
            if (data != null) {
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();

                    int count = mClipData.getItemCount();

                    // Each selected image becomes its own pack. For example, picking 3 images
                    // creates 3 packs and starts the details screen 3 times.
                    for (int i = 0; i < count; i++) {
                        Uri uri = mClipData.getItemAt(i).getUri();

                        requireContext().getContentResolver().takePersistableUriPermission(Objects.requireNonNull(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        createStickerPack(defaultPackName, defaultPublisher, uri, isAnimated);
                    }
                } else {
                    final Uri uri = data.getData();
                    requireContext().getContentResolver().takePersistableUriPermission(Objects.requireNonNull(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    createStickerPack(defaultPackName, defaultPublisher, uri, isAnimated);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (!isDefaultPackList) {
            inflater.inflate(R.menu.sticker_list_activity, menu);
            MenuItem mSearchMenuItem = menu.findItem(R.id.ic_menu_search);

            SearchView searchView = (SearchView) mSearchMenuItem.getActionView();
            searchView.setQueryHint(getString(R.string.search));
            // Integer.MAX_VALUE removes the width cap, so the expanded search view can fill the
            // toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(this);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets each pack's whitelist flag in the background, then refreshes the fragment's adapter. It
     * holds the fragment through a WeakReference so a running task does not keep a destroyed
     * fragment alive. The flags are set on the same pack objects the adapter shows, which is why
     * onPostExecute only calls notifyDataSetChanged and ignores the returned list.
     */
    public static class WhitelistLoadTask extends AsyncTask {
        public final WeakReference<FragStickerMakerList> fragmentRef;

        public WhitelistLoadTask(FragStickerMakerList fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast works because execute receives a StickerPack[] as its whole varargs array,
            // so params is that very array.
            StickerPack[] stickerPackArray = (StickerPack[]) params;
            List<StickerPack> stickerPacks;
            try {
                FragStickerMakerList fragment = this.fragmentRef.get();
                if (fragment == null) {
                    // If the fragment is gone, the packs are returned unchanged with no whitelist
                    // lookup.
                    stickerPacks = Arrays.asList(stickerPackArray);
                } else {
                    for (StickerPack stickerPack : stickerPackArray) {
                        stickerPack.setIsWhitelisted(StickerPackUtils.isWhitelisted(fragment.requireActivity(), stickerPack.identifier));
                    }

                    stickerPacks = Arrays.asList(stickerPackArray);
                }

            } catch (Exception e) {
                // Any failure, such as requireActivity throwing once the fragment is detached,
                // falls back to the unchanged list. Packs handled before the failure keep their
                // new flag.
                e.printStackTrace();
                stickerPacks = Arrays.asList(stickerPackArray);
            }

            return stickerPacks;
        }

        @Override
        public void onPostExecute(Object stickerPackList) {
            FragStickerMakerList fragment = this.fragmentRef.get();
            if (fragment != null) {
                // This refreshes whichever adapter the fragment holds at that moment, which may be
                // a newer one from a later onResume.
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a pack with a random UUID identifier and empty strings for its other text fields,
     * then adds it to the shared repository list. It is written to storage only by the save calls
     * in onPause or onDestroy. The details screen is opened with isNewlyCreated so it can treat
     * the pack as new.
     */
    public final void createStickerPack(String packName, String packAuthorName, Uri stickerPackIcon, boolean isAnimated) {
        String identifier = UUID.randomUUID().toString();
        StickerPack tempPack = new StickerPack(
                identifier,
                packName,
                packAuthorName,
                stickerPackIcon,
                "",
                "",
                "",
                "",
                isAnimated,
                getLifecycleActivity().getFilesDir(),
                getLifecycleActivity().getContentResolver(),
                false);
        StickerPackRepository.stickerPacks.add(tempPack);

        // Open new sticker pack details activity
        Intent intent = new Intent(getLifecycleActivity(), StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, getLifecycleActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, so packs created before leaving the screen are stored even if
        // onDestroy never runs. cancel(true) may interrupt a running whitelist check.
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, getContext());

        if (whitelistTask != null && !whitelistTask.isCancelled()) {
            whitelistTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first stops repeated resumes from adding duplicates. A pack appears only when
        // its default flag equals isDefaultPackList.
        packs.clear();
        for (StickerPack pack : StickerPackRepository.stickerPacks) {
            if (isDefaultPackList == pack.isDefaultPack())
                packs.add(pack);
        }

        // Toggles between the empty-state layout and the list, based only on the filtered count.
        if (packs.size() == 0) {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // A fresh adapter and layout manager are made on each resume, replacing the ones the
        // search filter and the whitelist task used before.
        adapter = new StickerPackListAdapter(packs, packClickListener, packActionListener);
        stickerPackList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getLifecycleActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        stickerPackList.setLayoutManager(layoutManager);
        stickerPackList.getViewTreeObserver().addOnGlobalLayoutListener(new PackListLayoutListener(this));

        whitelistTask = new WhitelistLoadTask(this);
        // The task gets an array snapshot of the current packs, so later changes to packs do not
        // affect which packs it checks.
        whitelistTask.execute(packs.toArray(new StickerPack[0]));

        try {
            if (adapter != null) {
                // Applies an empty query through the adapter's filter. Any exception it throws is
                // logged and does not stop the resume.
                adapter.new PackFilter().filter("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
