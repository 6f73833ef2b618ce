/*
 * Handles the select screen's record button: releases the preview's camera, then starts the
 * recording activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.fendaza.stickerstudio.videotrimmer.features.record.VideoRecordActivity;
import com.fendaza.stickerstudio.videotrimmer.features.select.VideoSelectActivity;

/**
 * Opens the recorder. The preview lets go of the camera first so the recorder can open it; the
 * preview opens it again when it is shown again.
 */
public class RecordClickListener implements View.OnClickListener {

    /**
     * The listener reaches into the activity's cameraPreview, so that field must be set before any
     * click.
     */
    public final VideoSelectActivity activity;

    public RecordClickListener(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This must run before the recorder starts, or the camera would still be held by the
        // preview.
        activity.cameraPreview.releaseCamera();
        activity.startActivity(new Intent(activity, VideoRecordActivity.class));
    }
}
