/*
 * Base binding carrying the trimmer view of the trim layout. The generated subclass finds it by id
 * and passes it in once.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.videotrimmer.features.trim.views.VideoTrimmerView;

/**
 * Binding of layout vt_activity_video_trim: its views with ids, for the code that inflates it.
 */
public abstract class VideoTrimBinding extends LayoutBinding {

    public final VideoTrimmerView trimmerView;

    protected VideoTrimBinding(DataBindingComponent bindingComponent, View root, VideoTrimmerView trimmerView) {
        super(bindingComponent, root);
        this.trimmerView = trimmerView;
    }
}
