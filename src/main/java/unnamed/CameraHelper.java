/*
 * Static camera and file helpers. One opens the default camera through the android.hardware.Camera
 * API, and the other names a new MP4 file for a recording.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;

/**
 * Camera and recording helpers shared by the video screens.
 */
public class CameraHelper {

    /** The first back-facing camera, opened (null when the device has none). */
    public static Camera getDefaultCameraInstance() {
        // Camera.open throws a RuntimeException when the camera is in use or cannot be opened.
        return Camera.open();
    }

    /** A new file for a recorded video in the app's Movies directory. */
    public static File getOutputMediaFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        dir.mkdirs();
        // Named by current milliseconds, for example VID_123456.mp4; two calls in the same
        // millisecond get the same name.
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }
}
