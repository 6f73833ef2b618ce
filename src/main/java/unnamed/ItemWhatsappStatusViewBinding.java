package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout item_whatsapp_status_view: its views with ids, for the code that inflates it.
 */
public abstract class ItemWhatsappStatusViewBinding extends LayoutBinding {

    public final ImageView imThumbnail;
    public final ImageView imPlay;
    public final ImageView imSave;

    protected ItemWhatsappStatusViewBinding(DataBindingComponent bindingComponent, View root, ImageView imThumbnail, ImageView imPlay, ImageView imSave) {
        super(bindingComponent, root);
        this.imThumbnail = imThumbnail;
        this.imPlay = imPlay;
        this.imSave = imSave;
    }
}
