/*
 * Base binding holding the four views with ids in the video select layout. The generated subclass
 * looks them up and passes them to this constructor once.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout vt_activity_video_select: its views with ids, for the code that inflates it.
 */
public abstract class VideoSelectBinding extends LayoutBinding {

    public final ImageView backButton;
    public final ImageView recordButton;
    public final LinearLayout permissionLayout;
    public final Button permissionButton;

    /**
     * Each argument is stored exactly as given, so a view absent from the layout leaves its field
     * null.
     */
    protected VideoSelectBinding(DataBindingComponent bindingComponent, View root, ImageView backButton, ImageView recordButton, LinearLayout permissionLayout, Button permissionButton) {
        super(bindingComponent, root);
        this.backButton = backButton;
        this.recordButton = recordButton;
        this.permissionLayout = permissionLayout;
        this.permissionButton = permissionButton;
    }
}
