/*
 * Turns a video Uri from the launching intent into a local file path and loads it into a
 * VideoTrimmerView for trimming. onCreate checks storage permissions and calls initTrimmerView at
 * once, or leaves it to onRequestPermissionsResult after the system prompt, where a denial shows a
 * toast and finishes. initTrimmerView resolves the path and finishes with a toast if none is
 * found. The done menu item shows a progress dialog and calls saveTrimmedVideo.
 * onTrimmedVideoReady and closeTrimmer both dismiss that dialog, and onTrimmedVideoReady also
 * posts a VideoSaveRunnable for the result on the main thread.
 */
package com.fendaza.stickerstudio.videotrimmer.features.trim;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.videotrimmer.features.trim.views.VideoTrimmerView;
import com.google.gson.Gson;

import unnamed.AppUtils;
import unnamed.MainHandlerHolder;
import unnamed.OnTrimVideoListener;
import unnamed.StringHelper;
import unnamed.TrimVideoOptions;
import unnamed.VideoSaveRunnable;
import unnamed.VideoTrimBinding;
import unnamed.WeakActivityBase;

public class VideoTrimmerActivity extends WeakActivityBase
        implements
        OnTrimVideoListener {

    public VideoTrimBinding binding;
    public Bundle intentExtras;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.vt_activity_video_trim);
        intentExtras = this.getIntent().getExtras();
        // The intent must carry extras: this key here and "trim_video_uri", read later in
        // initTrimmerView.
        TrimVideoOptions options = new Gson().fromJson(intentExtras.getString("trim_video_option"), TrimVideoOptions.class);

        boolean hasStoragePermission = false;
        // On Android 10 and later ACCESS_MEDIA_LOCATION joins the check; when anything is missing,
        // checkPermissions has already sent the request and returns false, leaving initTrimmerView
        // to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasStoragePermission = checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION);
        } else {
            hasStoragePermission = checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (hasStoragePermission) {
            initTrimmerView();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Trim");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground, and the view is flagged
        // through setRestoreState(true).
        binding.trimmerView.pauseVideo();
        binding.trimmerView.setRestoreState(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.trimmerView.release();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same route as the back key, through the OnBackPressedDispatcher.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vt_menu_video_trimmer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // The indeterminate dialog stays up until onTrimmedVideoReady or closeTrimmer
            // dismisses it; both check isShowing, so a second dismiss is skipped.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.video_trimming), true);
            binding.trimmerView.saveTrimmedVideo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeTrimmer() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        binding.trimmerView.release();
        finish();
    }

    public void onTrimmedVideoReady(String filePath) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Context appContext = getApplicationContext();
        // A null or empty path posts nothing, though the dialog is already gone.
        if (appContext != null && !TextUtils.isEmpty(filePath)) {
            VideoSaveRunnable saveTask = new VideoSaveRunnable(appContext, filePath);
            Handler mainHandler;
            // Lazily create the shared main-thread handler
            synchronized (MainHandlerHolder.class) {
                if (MainHandlerHolder.handler == null) {
                    MainHandlerHolder.handler = new Handler(Looper.getMainLooper());
                }
                mainHandler = MainHandlerHolder.handler;
            }
            // A zero delay still queues saveTask behind pending main-thread messages instead of
            // running it inside this call.
            mainHandler.postDelayed(saveTask, 0L);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 115 is the request code passed by checkPermissions. An empty grantResults array, from an
        // interrupted request, counts as denied.
        if (requestCode == 115) {
            boolean permissionGranted = grantResults.length > 0;
            // Each result overwrites the flag and the loop stops at the first denial: [GRANTED,
            // DENIED] ends false, and only an all-granted array ends true.
            for (int grantResult : grantResults) {
                permissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;

                if (!permissionGranted) {
                    break;
                }
            }

            if (permissionGranted) {
                initTrimmerView();
            } else {
                Toast.makeText(this, "Storage permission denied", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }
    }

    /**
     * Returns true only when every permission is already granted, without prompting. Otherwise it
     * requests the whole set, not just the missing ones, under code 115 and returns false; with no
     * arguments the flag stays false and an empty set is requested.
     */
    public final boolean checkPermissions(String... permissions) {
        boolean permissionGranted = false;
        for (String permission : permissions) {
            permissionGranted = ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;

            if (!permissionGranted) {
                break;
            }
        }

        if (!permissionGranted) {
            ActivityCompat.requestPermissions(this, permissions,
                    115);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads "trim_video_uri" and tries MediaStore's _data column first. It then falls back by
     * authority inside the labelled block resolvePath, where each break ends the search with
     * whatever path holds. A non-null path is loaded into the trimmer view; null ends the screen.
     */
    public final void initTrimmerView() {
        // Without a cursor, a row or a "_data" column, path stays null for the fallbacks below.
        Uri selectedUri = Uri.parse(intentExtras.getString("trim_video_uri"));
        String path = null;
        // try-with-resources accepts a null cursor and skips closing it, so the null check can
        // live on the next line.
        try (Cursor cursor = getContentResolver().query(selectedUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            int dataColumn = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (dataColumn >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(dataColumn);
            }
        }

        // Without a "_data" column value, resolve the file path from the providing authority
        resolvePath:
        if (path == null) {
            // External storage document ids have the form volume:relative path, e.g.
            // primary:Movies/a.mp4 gives parts [primary, Movies/a.mp4] and relativePath
            // /Movies/a.mp4.
            if ("com.android.externalstorage.documents".equals(selectedUri.getAuthority())) {
                String[] parts = DocumentsContract.getDocumentId(selectedUri).split(":");
                String relativePath = StringHelper.builder("/").append(parts[1]).toString();
                // For the primary volume the path under getExternalStorageDirectory is tried
                // first; the assignment in the condition runs only then, by short-circuiting.
                // Otherwise SECONDARY_STORAGE and then EXTERNAL_STORAGE are prefixed, and the last
                // candidate is kept whatever fileExists returns.
                if (!"primary".equalsIgnoreCase(parts[0])
                        || !AppUtils.fileExists(path = Environment.getExternalStorageDirectory() + relativePath)) {
                    path = System.getenv("SECONDARY_STORAGE") + relativePath;
                    if (!AppUtils.fileExists(path)) {
                        path = System.getenv("EXTERNAL_STORAGE") + relativePath;
                        AppUtils.fileExists(path);
                    }
                }
                if (path.isEmpty()) {
                    path = null;
                }
            } else {
                if ("com.android.providers.downloads.documents".equals(selectedUri.getAuthority())) {
                    // On Android 6 and later the display name is tried first, as a file in the
                    // Download folder of external storage; a name like a.mp4 gives the external
                    // storage directory plus /Download/a.mp4.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try (Cursor nameCursor = getContentResolver()
                                .query(selectedUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                            if (nameCursor != null && nameCursor.moveToFirst()) {
                                String displayName = nameCursor.getString(0);
                                path = Environment.getExternalStorageDirectory().toString() + "/Download/"
                                        + displayName;
                            }
                        }
                        if (!TextUtils.isEmpty(path)) {
                            break resolvePath;
                        }
                        // An empty document id skips the rest of this branch and falls through to
                        // the authority checks below.
                        String documentId = DocumentsContract.getDocumentId(selectedUri);
                        if (!TextUtils.isEmpty(documentId)) {
                            // A raw: id carries the file path itself after the prefix.
                            if (documentId.startsWith("raw:")) {
                                path = documentId.replaceFirst("raw:", "");
                                break resolvePath;
                            }
                            String downloadsBase = new String[]{"content://downloads/public_downloads",
                                    "content://downloads/my_downloads"}[0];
                            try {
                                path = AppUtils.getDataColumn(this,
                                        ContentUris.withAppendedId(Uri.parse(downloadsBase), Long.parseLong(documentId)),
                                        null, null);
                            } catch (NumberFormatException e) {
                                // A non-numeric id falls back to the Uri's own path with a leading
                                // /document/raw: or raw: removed.
                                path = selectedUri.getPath().replaceFirst("^/document/raw:", "").replaceFirst("^raw:", "");
                            }
                            break resolvePath;
                        }
                    } else {
                        // Before Android 6 the display-name step is skipped; a non-numeric id
                        // leaves downloadUri null and falls through to the checks below.
                        String documentId = DocumentsContract.getDocumentId(selectedUri);
                        if (documentId.startsWith("raw:")) {
                            path = documentId.replaceFirst("raw:", "");
                            break resolvePath;
                        }
                        Uri downloadUri;
                        try {
                            downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.parseLong(documentId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            downloadUri = null;
                        }
                        if (downloadUri != null) {
                            path = AppUtils.getDataColumn(this, downloadUri, null, null);
                            break resolvePath;
                        }
                    }
                }
                // Media document ids are type:row id, e.g. video:123 selects the external video
                // table and looks up _id 123 there.
                if ("com.android.providers.media.documents".equals(selectedUri.getAuthority())) {
                    String[] parts = DocumentsContract.getDocumentId(selectedUri).split(":");
                    String type = parts[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    path = AppUtils.getDataColumn(this, contentUri, "_id=?", new String[]{parts[1]});
                } else if (AppUtils.isCloudDocumentUri(selectedUri)) {
                    path = AppUtils.getCloudDocumentPath(this, selectedUri);
                } else if ("com.whatsapp.provider.media".equals(selectedUri.getAuthority())) {
                    path = AppUtils.copyToLocalFile(this, selectedUri, "");
                } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(selectedUri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(selectedUri.getAuthority())) {
                        path = selectedUri.getLastPathSegment();
                    } else if (AppUtils.isCloudDocumentUri(selectedUri)) {
                        path = AppUtils.getCloudDocumentPath(this, selectedUri);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = AppUtils.copyToLocalFile(this, selectedUri, "");
                    } else {
                        path = AppUtils.getDataColumn(this, selectedUri, null, null);
                    }
                } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(selectedUri.getScheme())) {
                    // file Uris already hold the path.
                    path = selectedUri.getPath();
                } else {
                    path = null;
                }
            }
        }

        if (path == null) {
            // No file behind this Uri: there is nothing to trim.
            Toast.makeText(this, R.string.video_trim_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        binding.trimmerView.setOnTrimVideoListener(this);
        VideoTrimmerView trimmerView = binding.trimmerView;
        // The path is parsed back into a Uri, kept as the view's sourceUri and given to its
        // VideoView.
        Uri videoUri = trimmerView.sourceUri = Uri.parse(path);
        trimmerView.videoView.setVideoURI(videoUri);
        trimmerView.videoView.requestFocus();
        trimmerView.shootTipView.setText(String.format(
                trimmerView.context.getResources().getString(R.string.video_shoot_tip), 5));
    }
}
