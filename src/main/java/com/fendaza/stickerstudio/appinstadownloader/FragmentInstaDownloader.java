/*
 * Drives the Instagram downloader screen: a switch starts or stops ClipboardMonitorService, a
 * private-account control logs in through InstaLoginActivity or clears the saved login, and a list
 * shows downloaded files newest first. While the downloader is on and the stored "IsInstaLogin"
 * flag is true, refreshStories builds a cookie from the saved user and session ids, requests the
 * reels tray on an IO thread and delivers it on the main thread to usersCallback, which fills the
 * horizontal user list. setupViews binds views and initial state, and onResume reloads files and
 * stories.
 */
package com.fendaza.stickerstudio.appinstadownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;
import com.fendaza.stickerstudio.models.HelpItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.FileAdapter;
import unnamed.FileItemListener;
import unnamed.HelpItemAdapter;
import unnamed.InstagramApi;
import unnamed.NetworkUtils;
import unnamed.PrefsManager;
import unnamed.RefreshListener;
import unnamed.StatusFolders;
import unnamed.StoriesResponse;
import unnamed.StoriesSubscriber;
import unnamed.StoryItemListener;
import unnamed.UserAdapter;
import unnamed.UsersResponse;

/**
 * Registers itself as the item listener of both FileAdapter and UserAdapter, and onItemClick opens
 * a tapped file in FullViewActivity.
 */
public class FragmentInstaDownloader extends BaseFragment implements FileItemListener, StoryItemListener {

    /**
     * Static so that ClipboardMonitorService.onDestroy can uncheck it. It holds the switch from
     * the most recent setupViews call until that view is destroyed.
     */
    public static SwitchCompat instaToggle;
    /**
     * The user never changes this directly: code sets it to the stored "IsInstaLogin" flag, and
     * its checked state gates refreshStories.
     */
    public SwitchCompat loginSwitch;
    public TextView noResultText;
    public TextView toggleTitleText;
    public TextView toggleSubtitleText;
    public TextView privateAccountText;
    public LinearLayout privateAccountToggle;
    public RecyclerView fileList;
    /**
     * Rebuilt by loadFiles. onItemClick sends this whole list with the tapped position, so
     * positions must index it.
     */
    public ArrayList<File> files;
    public Button openInstaButton;
    public Context context;
    public ProgressBar loadingBar;
    public RecyclerView userList;
    public RecyclerView storiesList;
    public TextView viewStoriesText;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout storiesView;

    public UserAdapter adapter;

    /**
     * The shared ApiClient; refreshStories sends no request while it is null.
     */
    public ApiClient repository;
    /**
     * One observer, passed to the StoriesSubscriber of every refresh. Each outcome hides the
     * loading bar, and errors are only printed.
     */
    public final DisposableObserver<UsersResponse> usersCallback = new DisposableObserver<UsersResponse>() {
        @Override
        public void onError(Throwable throwable) {
            loadingBar.setVisibility(View.GONE);
            throwable.printStackTrace();
        }

        @Override
        public void onComplete() {
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onNext(UsersResponse users) {
            userList.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            try {
                Objects.requireNonNull(users);
                // Each response builds a new UserAdapter over the tray and replaces the previous
                // one. A null response is caught and only printed, leaving the list visible with
                // its old contents.
                adapter = new UserAdapter(context, users.getTray(),  FragmentInstaDownloader.this);
                userList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final DisposableObserver<StoriesResponse> storiesCallback = new DisposableObserver<StoriesResponse>() {
        @Override
        public void onError(Throwable throwable) {
            loadingBar.setVisibility(View.GONE);
            throwable.printStackTrace();
        }

        @Override
        public void onComplete() {
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onNext(StoriesResponse stories) {
            storiesList.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            try {
                Objects.requireNonNull(stories);
                // No stories adapter gets attached; this always ends in the catch below
                throw new NullPointerException();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_insta_downloader;
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed and before it is created, as registerForActivityResult requires. On RESULT_OK
     * the login state is read back from preferences rather than from the result intent, and any
     * other result leaves the switch as it was.
     */
    public ActivityResultLauncher<Intent> loginLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                boolean isLogin = PrefsManager.getInstance(getContext()).prefs.getBoolean("IsInstaLogin", false);
                                loginSwitch.setChecked(isLogin);
                                refreshStories(instaToggle.isChecked(), loginSwitch.isChecked());
                            }

                        }
                    });


    @Override
    public void setupViews() {
        setHasOptionsMenu(true);
        // Overwrites the static switch, so the newest bound view is the one the service will
        // uncheck.
        instaToggle = getView().findViewById(R.id.switchToggle);
        loginSwitch = getView().findViewById(R.id.switchLogin);
        privateAccountText = getView().findViewById(R.id.tvPrivateAccount);
        privateAccountToggle = getView().findViewById(R.id.togglePrivateAccount);

        noResultText = getView().findViewById(R.id.tv_NoResult);
        toggleTitleText = getView().findViewById(R.id.text1Outside);
        toggleSubtitleText = getView().findViewById(R.id.text2Outside);
        fileList = getView().findViewById(R.id.rv_fileList);
        openInstaButton = getView().findViewById(R.id.open_insta_button);

        swipeRefresh = getView().findViewById(R.id.swiperefresh);

        swipeRefresh.setOnRefreshListener(new RefreshListener(FragmentInstaDownloader.this));


        context = requireContext();
        // One ApiClient is shared by every instance of this fragment and created on first
        // use.
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }
        this.repository = ApiClient.instance;

        loadingBar = getView().findViewById(R.id.pr_loading_bar);
        userList = getView().findViewById(R.id.RVUserList);
        storiesList = getView().findViewById(R.id.RVStories);
        viewStoriesText = getView().findViewById(R.id.tvViewStories);
        storiesView = getView().findViewById(R.id.storiesView);


        // Fires for user taps and for setChecked calls made in code, such as the one further down
        // in setupViews and the one in the service's onDestroy. Example: if the switch starts
        // unchecked and the service is already running, setChecked(true) runs this with isChecked
        // true. The running check then finds the service, nothing is started, and only the labels
        // and enabled states are updated.
        instaToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                Context appContext = getContext();

                if (appContext != null) {
                    Intent serviceClipboardMonitorIntent = new Intent(appContext, ClipboardMonitorService.class);
                    if (isChecked) {
                        boolean isServiceRunning = AppUtils.isServiceRunning(appContext, ClipboardMonitorService.class);
                        if (!isServiceRunning) {
                                // START makes the service register its clip listener and post its
                                // notification. From API 26, startForegroundService is used, and
                                // the service then calls startForeground.
                                serviceClipboardMonitorIntent.setAction("START");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    appContext.startForegroundService(serviceClipboardMonitorIntent);
                                } else {
                                    appContext.startService(serviceClipboardMonitorIntent);
                                }

                        }
                    } else {
                        serviceClipboardMonitorIntent.setAction("STOP");
                        // stopService destroys the service, whose onDestroy removes the listener
                        // and unchecks this switch. The switch is already unchecked, so this
                        // listener does not run again.
                        appContext.stopService(serviceClipboardMonitorIntent);
                    }
                    // The login switch, private-account control and open-app button are usable
                    // only while the downloader is on, and the private-account label turns light
                    // grey when it is off.
                    if (isChecked) {
                        loginSwitch.setEnabled(isChecked);
                        privateAccountToggle.setEnabled(isChecked);
                        openInstaButton.setEnabled(isChecked);
                        toggleTitleText.setText(R.string.turn_off);
                        toggleSubtitleText.setText(R.string.to_stop);
                        privateAccountText.setTextColor(Color.BLACK);
                    } else {
                        loginSwitch.setEnabled(isChecked);
                        privateAccountToggle.setEnabled(isChecked);
                        openInstaButton.setEnabled(isChecked);
                        toggleTitleText.setText(R.string.turn_on);
                        toggleSubtitleText.setText(R.string.to_download);
                        privateAccountText.setTextColor(getResources().getColor(R.color.lighterGray));
                    }
                    // Reads both switches rather than the isChecked parameter, so stories show
                    // only when both are on.
                    refreshStories(instaToggle.isChecked(), loginSwitch.isChecked());
                }
            }
        });

        privateAccountToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context ctx = getContext();
                if (ctx != null) {
                    boolean isLogin = PrefsManager.getInstance(ctx).prefs.getBoolean("IsInstaLogin", false);
                    // When not logged in, this opens the login screen through loginLauncher. When
                    // logged in, it asks for confirmation before logging out.
                    if (!isLogin) {
                        Intent loginIntent = new Intent(ctx, InstaLoginActivity.class);
                        loginLauncher.launch(loginIntent, null);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setPositiveButton(getResources().getString(R.string.labal_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                                // Clears the login flag and the four stored login strings, each
                                // with its own apply. apply updates the in-memory preferences at
                                // once, so the read just below already sees false, and the refresh
                                // hides the stories views.
                                PrefsManager.getInstance(ctx).prefs.edit().putBoolean("IsInstaLogin", false).apply();
                                PrefsManager.getInstance(ctx).prefs.edit().putString("Cookies", "").apply();
                                PrefsManager.getInstance(ctx).prefs.edit().putString("csrf", "").apply();
                                PrefsManager.getInstance(ctx).prefs.edit().putString("session_id", "").apply();
                                PrefsManager.getInstance(ctx).prefs.edit().putString("user_id", "").apply();
                                boolean isLogin = PrefsManager.getInstance(ctx).prefs.getBoolean("IsInstaLogin", false);
                                loginSwitch.setChecked(isLogin);
                                refreshStories(instaToggle.isChecked(), loginSwitch.isChecked());
                                dialogInterface.cancel();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Cancel keeps the login and just reapplies the current state.
                                refreshStories(instaToggle.isChecked(), loginSwitch.isChecked());
                                dialogInterface.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setTitle(getResources().getString(R.string.dont_u_want_to_download_media_from_pvt));
                        dialog.show();
                    }
                }
            }
        });

        openInstaButton.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://instagram.com/");
            Intent instaIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Targets the Instagram app package first. If that app is not installed,
            // ActivityNotFoundException leads to the same address without a package, which any app
            // that handles it may open.
            instaIntent.setPackage("com.instagram.android");
            try {
                startActivity(instaIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        // The switch reflects whether the service is actually running, not a saved setting, while
        // the login switch comes from the stored flag.
        boolean isServiceRunning = AppUtils.isServiceRunning(getContext(), ClipboardMonitorService.class);
        instaToggle.setChecked(isServiceRunning);
        boolean isLogin = PrefsManager.getInstance(getContext()).prefs.getBoolean("IsInstaLogin", false);
        loginSwitch.setChecked(isLogin);

        // Set again here because the change listener only runs when setChecked changes the state.
        loginSwitch.setEnabled(instaToggle.isChecked());
        privateAccountToggle.setEnabled(instaToggle.isChecked());


        // A span-1 grid laid out horizontally is a single scrolling row of users, while the
        // stories grid below has three columns and scrolls vertically.
        LinearLayoutManager usersLayoutManager = new GridLayoutManager(getContext(), 1);
        userList.setLayoutManager(usersLayoutManager);
        userList.setNestedScrollingEnabled(false);
        usersLayoutManager.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayoutManager storiesLayoutManager = new GridLayoutManager(getContext(), 3);
        storiesList.setLayoutManager(storiesLayoutManager);
        storiesList.setNestedScrollingEnabled(false);
        storiesLayoutManager.setOrientation(LinearLayout.VERTICAL);

        refreshStories(instaToggle.isChecked(), loginSwitch.isChecked());
    }

    /**
     * Lists the downloaded files, newest first, and shows them with a FileAdapter,
     * or shows the no-result text when there are none.
     */
    public final void loadFiles() {
        files = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which is treated
        // like an empty folder.
        File[] downloaded = StatusFolders.downloadDir.listFiles();
        if (downloaded != null && downloaded.length > 0) {
            files.addAll(Arrays.asList(downloaded));
            // Sorts by last-modified time, newest first. For A modified at 200 and B at 100,
            // compare(A, B) returns Date(100).compareTo(Date(200)) = -1, so A comes first.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {

                    Date modified1 = new Date(o1.lastModified());
                    Date modified2 = new Date(o2.lastModified());

                    return modified2.compareTo(modified1);
                }
            });
            // A new adapter is built on every call, so each call shows the folder as it was listed
            // just above.
            FileAdapter fileAdapter = new FileAdapter(getLifecycleActivity(), files, this);
            fileList.setAdapter(fileAdapter);
            fileList.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        } else {
            fileList.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        }
    }

    // Loads the stories tray only while the downloader is on and the user is logged in
    public final void refreshStories(boolean isEnable, boolean isLogin) {
        if (isLogin && isEnable) {
            try {
                // Without a network a toast is shown and no request is made, but the stories views
                // below are still made visible.
                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                    if (repository != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                        // Builds the cookie from the saved ids. For user_id "42" and session_id
                        // "abc" it reads "ds_user_id=42; sessionid=abc", and missing ids leave the
                        // values empty.
                        String cookie = "ds_user_id=" + PrefsManager.getInstance(context).prefs.getString("user_id", "")
                                + "; sessionid=" + PrefsManager.getInstance(context).prefs.getString("session_id", "");
                        // The request runs on an IO thread and its results are observed on the
                        // main thread, so usersCallback can touch views. StoriesSubscriber
                        // receives both the repository and usersCallback.
                        InstagramApi.instance.getService()
                                .getReelsTray("https://i.instagram.com/api/v1/feed/reels_tray/", cookie,
                                        "\"Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+\"")
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StoriesSubscriber(repository, usersCallback));
                    }

                } else {
                    Toast.makeText(context, "No internet connection!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            storiesView.setVisibility(View.VISIBLE);
            viewStoriesText.setVisibility(View.VISIBLE);
        } else {
            // Hides the user and stories lists too, so earlier results do not stay visible when
            // the downloader is off or the user is logged out.
            storiesView.setVisibility(View.GONE);
            userList.setVisibility(View.GONE);
            storiesList.setVisibility(View.GONE);
            viewStoriesText.setVisibility(View.GONE);

        }
    }

    @Override
    public void onItemClick(int position, File path) {
        Context ctx = getLifecycleActivity();
        Intent intent = new Intent(ctx, FullViewActivity.class);
        // The whole list travels as a Serializable extra together with the tapped index.
        intent.putExtra("ImageDataFile", files);
        intent.putExtra("Position", position);
        requireActivity().startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Called only because setupViews calls setHasOptionsMenu(true).
        requireActivity().getMenuInflater().inflate(R.menu.menu_insta_downloader, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {


        // The help item opens a dialog listing four illustrated steps, and returning true marks
        // the item as handled.
        if (item.getItemId() == R.id.ic_menu_help) {
            Dialog helpDialog = new Dialog(requireContext());
            helpDialog.setContentView(R.layout.content_help_insta_downloader);
            helpDialog.setCancelable(true);
            helpDialog.setCanceledOnTouchOutside(true);

            ArrayList<HelpItem> helpItems = new ArrayList<>();

            helpItems.add(new HelpItem(getString(R.string.how_to_use_insta1), R.drawable.how_to_use_insta1));
            helpItems.add(new HelpItem(getString(R.string.how_to_use_insta2), R.drawable.how_to_use_insta2));
            helpItems.add(new HelpItem(getString(R.string.how_to_use_insta3), R.drawable.how_to_use_insta3));
            helpItems.add(new HelpItem(getString(R.string.how_to_use_insta4), R.drawable.how_to_use_insta4));

            RecyclerView recyclerView = helpDialog.findViewById(R.id.about_getting_stickers_list);
            // If the layout lacks the list, the dialog still opens without steps.
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setFocusable(false);
                HelpItemAdapter adapter = new HelpItemAdapter(helpItems);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                recyclerView.setAdapter(adapter);
            }
            helpDialog.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // The service must not keep or touch the switch of a view that is gone.
        if (instaToggle == requireView().findViewById(R.id.switchToggle)) {
            // Compared by identity, so a switch set meanwhile by a newer instance of this fragment
            // is left in place.
            instaToggle = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so files downloaded while the screen was away appear, and stories
        // are requested again with the current switch states.
        loadFiles();
        refreshStories(instaToggle.isChecked(), loginSwitch.isChecked());
    }
}
