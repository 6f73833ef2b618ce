/*
 * Shows one sticker pack as a header with name, publisher and tray image above a four-column grid
 * of stickers. It lets the user fill empty slots, replace the tray image, rename or delete the
 * pack, and add it to the messaging app. Filling a slot runs through chained activity results:
 * animated packs go from a video picker to the trimmer to the animated editor, and static packs go
 * straight to the editor. The tray image goes from the cropper to the editor through the older
 * request-code path. Every path ends by inserting the returned image at selectedStickerPosition
 * or, when isStickerRequest is false, saving it as the tray image, so both fields must be set
 * before each launch. On every resume a background whitelist check picks, through
 * updateVisibility, which header controls are shown.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.CreateOwnAnimatedStickerActivity;
import com.fendaza.stickerstudio.appstickermaker.CreateOwnStickerActivity;
import com.fendaza.stickerstudio.models.StickerPack;
import com.fendaza.stickerstudio.videotrimmer.features.trim.VideoTrimmerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import unnamed.TrimType;
import unnamed.StickerPackUtils;
import unnamed.TrimVideoOptions;
import com.google.gson.reflect.TypeToken;
import androidx.core.content.ContextCompat;
import com.facebook.drawee.backends.pipeline.Fresco;
import unnamed.StickerPackBaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import unnamed.StickerPackRepository;
import unnamed.DeletePackConfirmListener;
import android.os.AsyncTask;
import unnamed.DeletePackCancelListener;
import androidx.core.app.ActivityCompat;
import com.google.gson.Gson;
import androidx.activity.result.ActivityResultCallback;
import unnamed.EditPackCancelListener;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.EditPackConfirmListener;
import unnamed.EditPackEditorActionListener;
import unnamed.UnlockReadyListener;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import unnamed.StickerPreviewAdapter;
import unnamed.PackUnlockManager;
import unnamed.StickerFiles;
import unnamed.NetworkUtils;
import unnamed.UnlockCallback;

/**
 * The activity is itself the click listener for the tray image, the edit button and the sticker
 * cells. It is handed to the adapter as clickListener, and onClick tells the views apart by id,
 * reading a cell's position from its view tag.
 */
public class StickerPackDetailsActivity extends StickerPackBaseActivity implements View.OnClickListener {

    private static final String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    /**
     * Despite the name, this extra holds a pack identifier string: onCreate passes its value to
     * StickerPackRepository.getStickerPack.
     */
    private static final String EXTRA_STICKER_PACK_DATA = "sticker_pack";
    public View addToWhatsAppButton;
    public View alreadyAddedText;
    public TextView packNameView;
    public TextView authorView;
    public StickerPreviewAdapter stickerAdapter;
    /**
     * Set in onCreate, either from the repository or from JSON. It is replaced with the
     * repository's copy after a first save. Most handlers use it without a null check, so onCreate
     * needs a pack to resolve.
     */
    public StickerPack stickerPack;
    public View unlockPackButton;
    public PackUnlockManager whitelistManager;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView stickerListView;
    /**
     * A new task is started on each onResume, and the current one is cancelled in onPause. Its
     * result drives updateVisibility.
     */
    public WhitelistCheckTask packCheckTask;
    /**
     * Stays true when the pack arrives as JSON. Otherwise it takes the intent extra, defaulting to
     * false, and decides both the up arrow and which title the action bar shows.
     */
    public boolean showUpButton = true;
    /**
     * Shared mode flag read by both editor result paths. True means the returned image fills the
     * grid slot at selectedStickerPosition; false means it replaces the tray image. onClick sets
     * it before each launch, so a result is read according to the most recent tap.
     */
    public boolean isStickerRequest = true;
    /**
     * True when the pack was found in StickerPackRepository. When false, the add button saves the
     * pack before adding it.
     */
    public boolean packAlreadyAdded = false;
    public ImageView editPackButton;
    public RelativeLayout editIconLayout;
    public SimpleDraweeView expandedStickerView;
    public ProgressBar progressBar;
    /**
     * Index of the empty grid cell last tapped. All launchers share it, so it only describes the
     * slot of the latest tap.
     */
    public int selectedStickerPosition = 0;
    public View divider;
    public SimpleDraweeView trayImageView;
    public View.OnClickListener clickListener;
    /**
     * Shows the divider under the header only while the grid is scrolled away from the top. Both
     * scroll-state changes and scroll deltas re-check it.
     */
    public final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    updateDividerVisibilityBasedOnScrollPosition(recyclerView);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateDividerVisibilityBasedOnScrollPosition(recyclerView);
                }

                public final void updateDividerVisibilityBasedOnScrollPosition(RecyclerView recyclerView) {
                    // computeVerticalScrollOffset is 0 at the very top. For example, an offset of
                    // 0 hides the divider and an offset of 12 shows it. INVISIBLE keeps the
                    // divider's space, so the layout does not shift.
                    boolean shouldShow = recyclerView.computeVerticalScrollOffset() > 0;
                    // The divider is looked up in onCreate after the grid's views are bound, so it
                    // is checked for null before use.
                    if (divider != null) {
                        divider.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            };
    /**
     * Receives the finished sticker image from either editor, static or animated, and applies it
     * according to isStickerRequest. Its body mirrors the requestCode 1000 branch of
     * onActivityResult, so a change to one usually belongs in both.
     */
    public ActivityResultLauncher<Intent> createStickerLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent data = result.getData();
            // Both a data intent and RESULT_OK are required; a cancelled editor leaves the pack
            // untouched.
            if (data != null && result.getResultCode() == RESULT_OK) {
                Context context = StickerPackDetailsActivity.this;
                Uri resultUri = data.getData();
                // When read-storage permission is missing, the sticker is still placed in the slot
                // and the grid refreshed. If write permission is also missing, both storage
                // permissions are then requested under code 1. onRequestPermissionsResult restarts
                // the screen when the first of them is granted.
                if (isStickerRequest && ContextCompat.checkSelfPermission(StickerPackDetailsActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Gets the app files directory and content resolver along with the returned
                    // URI and the slot index chosen by the last tap.
                    stickerPack.addStickerOnSpecificPos(resultUri, context.getFilesDir(),
                            context.getContentResolver(), selectedStickerPosition);
                    stickerAdapter.notifyDataSetChanged();
                    if (ContextCompat.checkSelfPermission(StickerPackDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(StickerPackDetailsActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // With isStickerRequest false, the returned image was requested from the
                    // tray-image flow rather than from a grid slot.
                    if (isStickerRequest) {
                        stickerPack.addStickerOnSpecificPos(resultUri, context.getFilesDir(),
                                context.getContentResolver(), selectedStickerPosition);
                        if (stickerAdapter != null) {
                            stickerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        try {
                            // The tray image is written under the pack identifier with the name
                            // trayImage. Evicting the returned URI from Fresco's image cache keeps
                            // a bitmap cached under that URI from being shown again after the
                            // restart.
                            Uri trayImageRes = StickerFiles.createTrayImageUri(resultUri, stickerPack.identifier,
                                    "trayImage", context.getFilesDir(), context.getContentResolver());
                            stickerPack.setTrayImageUri_local(trayImageRes);
                            Fresco.getImagePipeline().evictFromCache(trayImageRes);
                            // The screen is finished and started again with the same intent so the
                            // header and grid are rebuilt from the updated pack. A failure while
                            // saving skips both the update and the restart and shows a message.
                            finish();
                            startActivity(getIntent());
                            if (stickerAdapter != null) {
                                stickerAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Fail : " + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    });
    /**
     * First step of the animated flow. It receives the picked video and forwards it to
     * VideoTrimmerActivity along with default trim options serialized to JSON by Gson. The
     * trimmer's result goes to animatedStickerLauncher.
     */
    public ActivityResultLauncher<Intent> trimVideoLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent intent = result.getData();
            if (result.getResultCode() == RESULT_OK && intent != null) {
                Uri resultUri = intent.getData();
                if (resultUri != null) {
                    String videoUri = String.valueOf(resultUri);
                    TrimVideoOptions trimVideoOptions = new TrimVideoOptions();
                    trimVideoOptions.trimType = TrimType.DEFAULT;
                    // trimType is set to DEFAULT just above, so the null check and the
                    // MIN_MAX_DURATION rejection never throw on this path. Only an empty URI
                    // string can raise an exception here.
                    if (videoUri.isEmpty()) {
                        throw new IllegalArgumentException("VideoUri cannot be empty");
                    }
                    Objects.requireNonNull(trimVideoOptions.trimType, "TrimType cannot be null");
                    if (trimVideoOptions.trimType == TrimType.MIN_MAX_DURATION) {
                        throw new IllegalArgumentException("Used trim type is TrimType.MIN_MAX_DURATION.Give the min and max duration");
                    }
                    Intent trimIntent = new Intent(StickerPackDetailsActivity.this, VideoTrimmerActivity.class);
                    Gson gson = new Gson();
                    Bundle trimBundle = new Bundle();
                    // The URI travels as a string and the options as a JSON string, under these
                    // two literal keys.
                    trimBundle.putString("trim_video_uri", videoUri);
                    trimBundle.putString("trim_video_option", gson.toJson(trimVideoOptions));
                    trimIntent.putExtras(trimBundle);
                    animatedStickerLauncher.launch(trimIntent, null);
                }
            }
        }
    });
    /**
     * Second step of the animated flow. It reads the trimmed file from the trimmed_video_path
     * extra and opens the animated editor with the Shape extra set to 1. The editor's output lands
     * in createStickerLauncher with isStickerRequest still true from the tap.
     */
    public ActivityResultLauncher<Intent> animatedStickerLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent intent = result.getData();
            if (result.getResultCode() == RESULT_OK && intent != null) {
                Uri trimmed = Uri.parse(intent.getStringExtra("trimmed_video_path"));
                Intent intentTrimmedVideo = new Intent(StickerPackDetailsActivity.this,
                        CreateOwnAnimatedStickerActivity.class);
                intentTrimmedVideo.putExtra("resultUri", trimmed.toString());
                intentTrimmedVideo.putExtra("Shape", 1);
                createStickerLauncher.launch(intentTrimmedVideo, null);
            }
        }
    });

    /**
     * Sets five header controls for one of three states, chosen from the whitelist result and the
     * pack's premium and unlock status. It is static and takes the activity as a parameter;
     * WhitelistCheckTask calls it with the activity taken from its weak reference, and the unlock
     * callback calls it directly.
     */
    public static void updateVisibility(StickerPackDetailsActivity fragment,
                                        Boolean isWhitelisted) {
        // Whitelisted counts as already added. Of the five controls, only the already-added text
        // stays visible, and the tap hint is hidden too.
        if (isWhitelisted) {
            fragment.addToWhatsAppButton.setVisibility(View.GONE);
            fragment.alreadyAddedText.setVisibility(View.VISIBLE);
            fragment.findViewById(R.id.sticker_pack_details_tap_to_preview).setVisibility(View.GONE);
            fragment.unlockPackButton.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            if (fragment.stickerPack.isPremium &&
                    !NetworkUtils.isPackUnlocked(fragment,
                            fragment.stickerPack.getIdentifier())) {
                // Premium pack that is still locked: show progress while the unlock option is prepared.
                fragment.addToWhatsAppButton.setVisibility(View.GONE);
                fragment.alreadyAddedText.setVisibility(View.GONE);
                fragment.findViewById(R.id.sticker_pack_details_tap_to_preview).setVisibility(View.VISIBLE);
                fragment.unlockPackButton.setVisibility(View.GONE);
                fragment.progressBar.setVisibility(View.VISIBLE);
                // This is the only branch that calls prepareUnlock. The listener receives the
                // activity itself.
                fragment.whitelistManager.prepareUnlock(new UnlockReadyListener(fragment));
            } else {
                // Pack is not premium or is already unlocked. Show "add to WA" button,
                // but not the "unlock pack" button.
                fragment.addToWhatsAppButton.setVisibility(View.VISIBLE);
                fragment.alreadyAddedText.setVisibility(View.GONE);
                fragment.findViewById(R.id.sticker_pack_details_tap_to_preview).setVisibility(View.VISIBLE);
                fragment.unlockPackButton.setVisibility(View.GONE);
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the older startActivityForResult chain used for the tray image. Code 203 is the
     * cropper started from onClick; code 1000 is the sticker editor started here with the cropped
     * image. Because the tray tap cleared isStickerRequest, the 1000 branch normally saves the
     * result as the tray icon, the same way createStickerLauncher would.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203) {
            // Result from the cropper
            CropImageView.CropResult loadedImageResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = loadedImageResult.uri;
                Intent cropped = new Intent(this, CreateOwnStickerActivity.class);
                cropped.putExtra("resultUri", resultUri.toString());
                // The crop shape is forwarded as the Shape extra alongside the URI string, and the
                // editor's answer returns under code 1000.
                cropped.putExtra("Shape", loadedImageResult.shape);
                startActivityForResult(cropped, 1000);
            } else if (resultCode == 204) {
                Toast.makeText(this, "Fail : " + loadedImageResult.error, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1000) {
            // Result from the sticker editor
            if (resultCode == RESULT_OK && data != null) {
                Uri resultUri = data.getData();
                if (isStickerRequest && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    stickerPack.addStickerOnSpecificPos(resultUri, getFilesDir(),
                            getContentResolver(), selectedStickerPosition);
                    stickerAdapter.notifyDataSetChanged();
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    if (isStickerRequest) {
                        stickerPack.addStickerOnSpecificPos(resultUri, getFilesDir(), getContentResolver(), selectedStickerPosition);
                        if (stickerAdapter != null) {
                            stickerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        try {
                            Uri trayImageRes = StickerFiles.createTrayImageUri(resultUri, stickerPack.identifier,
                                    "trayImage", getFilesDir(), getContentResolver());
                            stickerPack.setTrayImageUri_local(trayImageRes);
                            Fresco.getImagePipeline().evictFromCache(trayImageRes);
                            finish();
                            startActivity(getIntent());
                            if (stickerAdapter != null)
                                stickerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Toast.makeText(this, "Fail : " + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded sticker preview. Normal back handling runs only when no
        // sticker is expanded.
        if (stickerAdapter.isStickerExpanded()) {
            stickerAdapter.hideExpandedSticker();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the cropper with guidelines on and a null source image. The cropper's result
            // returns under request code 203.
            case R.id.tray_image:
                // Start the CropImageActivity
                isStickerRequest = false;

                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                // validate checks the option values before they are parcelled into the intent.
                cropImageOptions.validate();

                Intent cropImageIntent = new Intent();
                cropImageIntent.setClass(this, CropImageActivity.class);
                Bundle cropImageBundle = new Bundle();
                // The extras use literal key strings nested in a bundle under
                // CROP_IMAGE_EXTRA_BUNDLE, so they have to match what CropImageActivity reads.
                cropImageBundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
                cropImageBundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
                cropImageIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", cropImageBundle);
                startActivityForResult(cropImageIntent, 203);
                break;
            case R.id.sticker_preview:
                if (stickerPack != null) {
                    // The cell's position comes from its view tag, cast to int. Tapping a filled
                    // cell falls through without action, because only an empty image file name
                    // offers the add path.
                    int pos = (int) view.getTag();
                    if (TextUtils.isEmpty(stickerPack.getSticker(pos).getImageFileName())) { //Give option to add sticker

                        // Animated packs take a video through the trimmer and the animated editor;
                        // static packs open the sticker editor directly. Both branches set the
                        // shared flag and slot before launching.
                        if (stickerPack.isAnimated) {
                            isStickerRequest = true;
                            selectedStickerPosition = pos;
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            Intent.createChooser(intent, "Select Video");
                            trimVideoLauncher.launch(intent, null);
                        } else {
                            isStickerRequest = true;
                            selectedStickerPosition = pos;
                            Intent intent = new Intent(this, CreateOwnStickerActivity.class);
                            createStickerLauncher.launch(intent, null);
                        }
                    }
                }
                break;
            case R.id.edit_stickerpack:
                // Builds the edit dialog in code. Two single-line fields are prefilled with the
                // pack's name and publisher and share one layout params object with 50 px side
                // margins.
                AlertDialog.Builder dialogEdit = new AlertDialog.Builder(this);
                dialogEdit.setTitle("Edit Sticker Pack");
                dialogEdit.setMessage("Please specify title and creator for the pack.");

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                final EditText titleBox = new EditText(this);
                titleBox.setLines(1);
                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                par.setMargins(50, 0, 50, 10);
                titleBox.setLayoutParams(par);
                titleBox.setHint("Pack Name");
                titleBox.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                layout.addView(titleBox);
                final EditText editText = new EditText(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("Name");
                }
                editText.setLines(1);
                editText.setLayoutParams(par);
                editText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                editText.setHint("Creator");
                layout.addView(editText);
                dialogEdit.setView(layout);

                titleBox.setText(stickerPack.getName());
                editText.setText(stickerPack.getPublisher());

                // The OK button gets a null listener here and a real one after show, because
                // getButton returns the button only once the dialog exists. Setting the listener
                // on the button replaces the dialog's automatic dismiss. Closing is then up to
                // EditPackConfirmListener, which receives the dialog and both fields.
                dialogEdit.setPositiveButton("OK", null);
                dialogEdit.setNegativeButton("Cancel", new EditPackCancelListener(this));

                AlertDialog alertDialog = dialogEdit.create();
                alertDialog.show();
                Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okBtn.setOnClickListener(new EditPackConfirmListener(this, titleBox, editText, alertDialog));

                // The creator field's editor action listener receives the OK button.
                editText.setOnEditorActionListener(new EditPackEditorActionListener(this, okBtn));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        whitelistManager = new PackUnlockManager(this);
        clickListener = this;
        packNameView = findViewById(R.id.pack_name);
        authorView = findViewById(R.id.author);
        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        expandedStickerView = findViewById(R.id.sticker_details_expanded_sticker);
        trayImageView = findViewById(R.id.tray_image);
        editPackButton = findViewById(R.id.edit_stickerpack);
        editIconLayout = findViewById(R.id.edit_stickericon);
        progressBar = findViewById(R.id.progress_bar);
        unlockPackButton = findViewById(R.id.unlock_pack_button);

        // A DetailStickersList extra carries the whole pack as JSON. If a pack with that
        // identifier is already in the repository, the stored copy is used and marked as added.
        // Otherwise the parsed pack is shown unsaved, and the add button saves it first. Without
        // the extra, the pack is looked up by the identifier in EXTRA_STICKER_PACK_DATA.
        boolean isPackFromStar = getIntent().hasExtra("DetailStickersList");
        if (isPackFromStar) {
            String json = getIntent().getStringExtra("DetailStickersList");
            StickerPack pack = new Gson().fromJson(json, new TypeToken<StickerPack>() {}.getType());
            if (pack != null) {
                if (StickerPackRepository.getStickerPack(pack.identifier, this) == null) {
                    stickerPack = pack;
                    packAlreadyAdded = false;
                } else {
                    stickerPack = StickerPackRepository.getStickerPack(pack.identifier, this);
                    packAlreadyAdded = true;
                }
            }
        } else {
            showUpButton = getIntent().getBooleanExtra(EXTRA_SHOW_UP_BUTTON, false);
            stickerPack = StickerPackRepository.getStickerPack(getIntent().getStringExtra(EXTRA_STICKER_PACK_DATA), this);
            packAlreadyAdded = true;
        }

        // Four stickers per grid row.
        gridLayoutManager = new GridLayoutManager(this, 4);
        stickerListView = findViewById(R.id.sticker_list);
        stickerListView.setLayoutManager(gridLayoutManager);
        stickerListView.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);

        // stickerAdapter is null on a fresh instance, so onCreate always builds it here. After a
        // first save, the add button builds a new adapter around the stored pack.
        if (stickerAdapter == null) {
            stickerAdapter = new StickerPreviewAdapter(
                    getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerPack,
                    expandedStickerView,
                    clickListener);
            stickerListView.setAdapter(stickerAdapter);
        }

        packNameView.setText(stickerPack.name);
        authorView.setText(stickerPack.publisher);
        trayImageView.setImageURI(stickerPack.getTrayImageUri());

        if (stickerPack.isDefaultPack()) { //Preestabished pack
            editPackButton.setVisibility(View.GONE);
            editIconLayout.setVisibility(View.GONE);
        } else {//Created pack
            ((TextView) findViewById(R.id.sticker_pack_details_tap_to_preview)).setText(getResources().getString(R.string.sticker_pack_details_tap_to_preview_or_add));

            // Only created packs wire the edit button and tray image to onClick. Default packs
            // skip this, so their tray and edit taps never reach the onClick cases for those ids.
            editPackButton.setVisibility(View.VISIBLE);
            editIconLayout.setVisibility(View.VISIBLE);
            editPackButton.setClickable(true);
            trayImageView.setClickable(true);

            editPackButton.setOnClickListener(clickListener);
            trayImageView.setOnClickListener(clickListener);
        }

        addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding requires getActualStickers to hold at least 3 stickers. For example, with
                // 2 the error dialog appears and nothing is saved or added.
                if (stickerPack.getActualStickers().size() < 3) {
                    AlertDialog alertDialog = new AlertDialog.Builder(StickerPackDetailsActivity.this)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.setTitle(getString(R.string.labal_something_wrong));
                    alertDialog.setMessage(getString(R.string.labal_required_min_sticker_before_publish));
                    alertDialog.show();
                } else {
                    // A stored pack is added right away. An unsaved one is saved first, and the
                    // add happens in the save callback.
                    if (packAlreadyAdded) {
                        addStickerPackToWhatsApp(stickerPack.getIdentifier(), stickerPack.getName());
                    } else {
                        saveStickerPack(stickerPack, new StickerPackBaseActivity.OnPackSavedListener() {
                            @Override
                            public void onPackSaved(StickerPack modifiedPack) {
                                // After saving, the screen switches to the pack as the repository
                                // now holds it and rebuilds the adapter around it.
                                // packAlreadyAdded becomes true, so a second tap skips the save.
                                stickerPack = StickerPackRepository.getStickerPack(modifiedPack.getIdentifier(), StickerPackDetailsActivity.this);
                                stickerAdapter = new StickerPreviewAdapter(getLayoutInflater(),
                                        R.drawable.sticker_error,
                                        getResources().getDimensionPixelSize(
                                                R.dimen.sticker_pack_details_image_size),
                                        getResources().getDimensionPixelSize(
                                                R.dimen.sticker_pack_details_image_padding),
                                        stickerPack,
                                        expandedStickerView,
                                        clickListener
                                );
                                stickerListView.setAdapter(stickerAdapter);
                                packAlreadyAdded = true;
                                refreshStickerPackList();
                                addStickerPackToWhatsApp(stickerPack.getIdentifier(), stickerPack.getName());
                            }
                        });
                    }
                }
            }
        });
        unlockPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlock results arrive as one of three callbacks. Only onUnlocked records the
                // pack as unlocked by identifier and recomputes visibility. It passes
                // stickerPack.getIsWhitelisted() instead of waiting for a new background check.
                whitelistManager.startUnlock(new UnlockCallback() {
                    @Override
                    public void onError() {
                        Toast.makeText(StickerPackDetailsActivity.this, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNoInternet() {
                        Toast.makeText(StickerPackDetailsActivity.this, "No internet connection!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onUnlocked() {
                        NetworkUtils.setPackUnlocked(StickerPackDetailsActivity.this,
                                stickerPack.getIdentifier());
                        updateVisibility(StickerPackDetailsActivity.this,
                                stickerPack.getIsWhitelisted());
                        String message = "You've unlocked " + stickerPack.getName()
                                + " sticker pack.";
                        Toast.makeText(StickerPackDetailsActivity.this,
                                message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        if (getSupportActionBar() != null) {
            // The title follows showUpButton: the multiple-pack title with the up arrow, or the
            // app name without it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.app_name);
        }
        // The animation indicator appears only for animated packs.
        findViewById(R.id.sticker_pack_animation_indicator).setVisibility(stickerPack.isAnimated ? View.VISIBLE : View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (StickerPackRepository.getStickerPack(stickerPack.identifier, this) != null)
            getMenuInflater().inflate(R.menu.sticker_detail_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the repository's whole pack list through StickerPackUtils.saveStickerPacks. This
        // also runs when finish and startActivity restart the screen elsewhere in this class.
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Deletion goes through a confirmation dialog; the yes and no listeners both receive this
        // activity.
        if (id == R.id.action_deletepack && stickerPack != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setNegativeButton(R.string.labal_no, new DeletePackCancelListener(this))
                    .setPositiveButton(R.string.labal_yes_delete, new DeletePackConfirmListener(this)).create();
            alertDialog.setIcon(R.drawable.ic_warning);
            alertDialog.setTitle(getString(R.string.delete_title));
            alertDialog.setMessage(getString(R.string.labal_sure_want_to_delete));
            alertDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause pairs with onResume starting a fresh check. AsyncTask calls
        // onCancelled instead of onPostExecute for a cancelled task, so a paused screen never
        // applies a stale result.
        if (packCheckTask != null && !packCheckTask.isCancelled()) {
            packCheckTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request made after adding a sticker. If the first requested
        // permission, read storage, is granted, the screen restarts with its original intent and
        // reloads the pack.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(getIntent());
                if (stickerAdapter != null) stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update whitelisting status in case it changed.
        packCheckTask = new StickerPackDetailsActivity.WhitelistCheckTask(this);
        // The pack is passed as the single task parameter; doInBackground reads element 0.
        packCheckTask.execute(new StickerPack[]{stickerPack});
    }

    /**
     * Runs StickerPackUtils.isWhitelisted off the main thread and applies the answer through
     * updateVisibility on the main thread. It holds the activity only weakly, so a pending check
     * does not keep a destroyed screen alive. With the raw AsyncTask type, the parameters and
     * result are cast by hand.
     */
    public static class WhitelistCheckTask extends AsyncTask {
        public final WeakReference<StickerPackDetailsActivity> activityRef;

        public WhitelistCheckTask(StickerPackDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object[] params) {
            Boolean isWhitelisted;
            try {
                StickerPack pack = ((StickerPack[]) params)[0];
                StickerPackDetailsActivity activity = activityRef.get();
                // A collected activity, or any exception, counts as not whitelisted.
                // updateVisibility then chooses between the premium-unlock state and the
                // add-button state.
                if (activity == null) {
                    isWhitelisted = false;
                } else {
                    isWhitelisted = StickerPackUtils.isWhitelisted(activity, pack.identifier);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isWhitelisted = false;
            }
            return isWhitelisted;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean isWhitelisted = (Boolean) result;
            StickerPackDetailsActivity activity = activityRef.get();
            // If the activity was already collected, there are no views left to update.
            if (activity != null) {
                updateVisibility(activity, isWhitelisted);
            }
        }
    }
}
