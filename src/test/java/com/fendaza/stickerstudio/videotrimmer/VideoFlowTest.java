/*
 * Runs the animated-sticker path end to end, then each video screen on its own. The main test
 * writes a 3-second MP4 with mp4parser and serves its path through the Videos provider. It picks
 * the video for slot 4 of a pack's details screen, trims it in VideoTrimmerActivity, feeds decoded
 * frames through ShadowMediaMetadataRetriever to CreateOwnAnimatedStickerActivity, and checks the
 * animated WebP written for the slot. Each activity's result is read with result() and handed back
 * to the details activity with receiveResult, which starts the next step. The other tests cover
 * the trimmer's permission and URI failures, the camera prompt in VideoSelectActivity and
 * recording in VideoRecordActivity.
 */
package com.fendaza.stickerstudio.videotrimmer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.CreateOwnAnimatedStickerActivity;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;
import com.fendaza.stickerstudio.models.StickerPack;
import com.fendaza.stickerstudio.videotrimmer.features.record.VideoRecordActivity;
import com.fendaza.stickerstudio.videotrimmer.features.select.VideoSelectActivity;
import com.fendaza.stickerstudio.videotrimmer.features.trim.VideoTrimmerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.StickerPackRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFlowTest {
    private final Application ctx = ApplicationProvider.getApplicationContext();

    /** A media store stand-in: the "_data" of content://videos/<path> is <path>. */
    public static class Videos extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return "video/mp4"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static double seconds(String path) throws Exception {
        Track track = MovieCreator.build(path).getTracks().get(0);
        // Divides the first track's duration by its timescale to get seconds; a duration of 3000
        // at a timescale of 1000 gives 3.0.
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    private static void waitFor(Activity activity) throws Exception {
        // Up to 500 rounds of 10 ms and a main-looper idle (about 5 s); it does not assert, so a
        // timeout shows up in result().
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Intent result(Activity activity) {
        // The result code must be RESULT_OK before the intent is used.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void videoBecomesAnimatedStickerInTheChosenSlot() throws Exception {
        shadowOf(ctx).grantPermissions(READ_EXTERNAL_STORAGE, ACCESS_MEDIA_LOCATION);
        Robolectric.setupContentProvider(Videos.class, "videos");
        File video = new File(ctx.getCacheDir(), "in.mp4");
        TextTrackImpl track = new TextTrackImpl();
        // Thirty subtitle lines of 100 ms each, from 0 to 3000 ms, make a 3.0 s track.
        for (int ms = 0; ms < 3000; ms += 100) track.getSubs().add(new TextTrackImpl.Line(ms, ms + 100, "f" + ms));
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(video)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        File tray = new File(ctx.getCacheDir(), "tray.png");
        try (FileOutputStream out = new FileOutputStream(tray)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Loads the stored packs first, then adds the pack "anim" that the details screen looks up
        // by id.
        StickerPackRepository.loadStickerPacks(ctx);
        StickerPack pack = new StickerPack("anim", "Moves", "Ann", Uri.fromFile(tray), "", "", "", "", true,
                ctx.getFilesDir(), ctx.getContentResolver(), false);
        StickerPackRepository.stickerPacks.add(pack);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                new Intent().putExtra("sticker_pack", "anim")).setup().get();
        View decor = details.getWindow().getDecorView();
        // Measured and laid out at 1080×1920 so the sticker grid binds its rows; otherwise the
        // view holder for slot 4 would be null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        details.stickerListView.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.sticker_preview).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://videos" + video)));

        // the trimmer shows the video and cuts 30 % .. 70 % of it
        Intent trim = shadowOf(details).getNextStartedActivityForResult().intent;
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trim).setup().get();
        assertEquals(video.getPath(), shadowOf(trimmer.binding.trimmerView.videoView).getVideoURIString());
        assertTrue(trimmer.binding.trimmerView.shootTipView.getText().toString().contains("5"));
        // 30 % to 70 % of 3.0 s is 1.2 s, which is checked on the output while the source keeps
        // its 3.0 s.
        trimmer.binding.trimmerView.rangeSlider.setValues(30f, 70f);
        shadowOf(trimmer).clickMenuItem(R.id.action_done);
        waitFor(trimmer);
        String trimmed = result(trimmer).getStringExtra("trimmed_video_path");
        assertEquals(1.2, seconds(trimmed), 0.01);
        assertEquals(3.0, seconds(video.getPath()), 0.01);
        shadowOf(details).receiveResult(trim, Activity.RESULT_OK, result(trimmer));

        // the device's decoder gives three frames of the trimmed video
        ShadowMediaMetadataRetriever.addMetadata(trimmed, MediaMetadataRetriever.METADATA_KEY_DURATION, "300");
        for (int i = 0; i < 3; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF000000 | (0x50 * i));
            ShadowMediaMetadataRetriever.addFrame(trimmed, i * 100_000L, frame);
        }
        Intent make = shadowOf(details).getNextStartedActivityForResult().intent;
        // Handing back the trim result made the details screen start the animated editor with the
        // trimmed path as "resultUri".
        assertEquals(trimmed, make.getStringExtra("resultUri"));
        CreateOwnAnimatedStickerActivity maker = Robolectric.buildActivity(CreateOwnAnimatedStickerActivity.class, make).setup().get();
        waitFor(maker);
        shadowOf(details).receiveResult(make, Activity.RESULT_OK, result(maker));

        // The new sticker sits in slot 4 under the file name "4".
        assertEquals("4", pack.getSticker(4).getImageFileName());
        String webp = new String(Files.readAllBytes(new File(pack.getSticker(4).getUriAsUri().getPath()).toPath()), "ISO-8859-1");
        // Read as ISO-8859-1 so each byte maps to one char. Checks the extended WebP layout: RIFF,
        // then WEBP with a VP8X chunk at offset 8, then ANIM at 30, right after the 12-byte RIFF
        // header and the 18-byte VP8X chunk.
        assertTrue(webp.startsWith("RIFF") && webp.startsWith("WEBPVP8X", 8) && webp.startsWith("ANIM", 30));
        // The RIFF size in bytes 4–6, little-endian, must equal the file length minus the 8-byte
        // RIFF header; byte 7 is not read.
        assertEquals(webp.length() - 8, webp.charAt(4) | webp.charAt(5) << 8 | webp.charAt(6) << 16);
        // One ANMF chunk per frame: three frames were supplied, so splitting yields four pieces.
        assertEquals(3, webp.split("ANMF", -1).length - 1);
    }

    @Test
    public void trimmerWithoutStorageClosesWithoutResult() {
        Intent trim = new Intent().putExtra("trim_video_uri", "content://videos/x.mp4").putExtra("trim_video_option", "{}");
        // No storage permission is granted here, so the trimmer requests it on start with code
        // 115.
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trim).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(trimmer).getLastRequestedPermission();
        assertEquals(115, asked.requestCode);
        // With both requested permissions denied, the trimmer finishes with RESULT_CANCELED.
        trimmer.onRequestPermissionsResult(115, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(trimmer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }

    @Test
    public void trimmerOpensAFileUriAndClosesOnAUriWithNoFile() {
        shadowOf(ctx).grantPermissions(READ_EXTERNAL_STORAGE, ACCESS_MEDIA_LOCATION);
        File video = new File(ctx.getCacheDir(), "plain.mp4");
        Intent trim = new Intent().putExtra("trim_video_uri", Uri.fromFile(video).toString()).putExtra("trim_video_option", "{}");
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trim).setup().get();
        assertEquals(video.getPath(), shadowOf(trimmer.binding.trimmerView.videoView).getVideoURIString());

        // Reuses the same intent with a content URI that no provider answers, so the trimmer shows
        // video_trim_failed and finishes.
        trim.putExtra("trim_video_uri", "content://no.such.provider/clip.mp4");
        trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trim).setup().get();
        assertTrue(trimmer.isFinishing());
        assertEquals(ctx.getString(R.string.video_trim_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAsksForCameraThenPreviewsAndOpensRecorder() {
        shadowOf(ctx).grantPermissions(READ_EXTERNAL_STORAGE);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        // Storage is granted but CAMERA is not, so the permission prompt shows and there is no
        // preview or record button.
        assertEquals(View.VISIBLE, select.binding.permissionLayout.getVisibility());
        assertEquals(View.GONE, select.binding.recordButton.getVisibility());
        assertNull(select.cameraPreview);

        select.binding.permissionButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        shadowOf(ctx).grantPermissions(CAMERA);
        // The permission result is delivered by hand; idling the looper then lets the preview
        // attach.
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, select.binding.permissionLayout.getVisibility());
        // The preview becomes the first child of the surface container, and its camera is
        // previewing.
        assertSame(select.cameraPreview, select.surfaceContainer.getChildAt(0));
        assertTrue(shadowOf(select.cameraPreview.camera).isPreviewing());

        select.binding.recordButton.performClick();
        // The record button clears the preview's camera and starts VideoRecordActivity.
        assertNull(select.cameraPreview.camera);
        assertEquals(VideoRecordActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordStartsStopsAndLeavesFile() {
        shadowOf(ctx).grantPermissions(CAMERA);
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        // The first click starts a MediaRecorder that uses the preview's camera.
        record.mRecordButton.performClick();
        ShadowMediaRecorder recorder = shadowOf(record.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertSame(record.cameraPreview.camera, recorder.getCamera());
        // The second click stops recording, drops the recorder and leaves the output file on disk.
        record.mRecordButton.performClick();
        assertFalse(record.isRecording);
        assertNull(record.mediaRecorder);
        assertTrue(record.outputFile.exists());
    }
}
