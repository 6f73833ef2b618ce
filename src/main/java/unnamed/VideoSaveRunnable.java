/*
 * Takes the trimmer screen from the weak reference only when the task runs, and returns the path
 * from that screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the trimmed video back to whoever opened the trimmer: the trimmer screen (reached through
 * AppUtils.activityRef, so this task never holds it) finishes with RESULT_OK and the file path as
 * the string extra "trimmed_video_path".
 */
public class VideoSaveRunnable implements Runnable {

    public final String filePath;

    public VideoSaveRunnable(Context context, String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void run() {
        Activity activity = AppUtils.activityRef == null ? null : AppUtils.activityRef.get();
        // A cleared reference, or a screen that is already finishing, gets nothing. The path is
        // then dropped, so a result is never set on a closing screen.
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("trimmed_video_path", filePath));
            activity.finish();
        }
    }
}
