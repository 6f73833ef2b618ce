/*
 * Takes the boolean result of a camera permission request as an RxJava Consumer, and calls
 * showPreview only when it is true.
 */
package unnamed;

import com.fendaza.stickerstudio.videotrimmer.features.select.VideoSelectActivity;

import io.reactivex.functions.Consumer;

/**
 * Camera answer on the video select screen: once granted, the preview replaces the permission
 * layout; otherwise the layout stays, to ask again.
 */
public class CameraPermissionConsumer implements Consumer<Boolean> {

    public final VideoSelectActivity activity;

    public CameraPermissionConsumer(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) {
        if (granted) {
            activity.showPreview();
        }
    }
}
