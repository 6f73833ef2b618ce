/*
 * Receives the single granted flag of a storage permission request. A grant changes nothing, and a
 * denial shows a short notice and then closes the screen.
 */
package unnamed;

import android.widget.Toast;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.videotrimmer.features.select.VideoSelectActivity;

import io.reactivex.functions.Consumer;

/**
 * Storage answer on the video select screen: without storage the screen closes, as the trimmer
 * does.
 */
public class StoragePermissionConsumer implements Consumer<Boolean> {

    public final VideoSelectActivity activity;

    public StoragePermissionConsumer(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) {
        if (!granted) {
            Toast.makeText(activity, R.string.video_storage_permission_denied, Toast.LENGTH_SHORT).show();
            // The toast is queued before finish, and a toast stays on screen after its activity
            // closes.
            activity.finish();
        }
    }
}
