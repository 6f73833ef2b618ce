/*
 * Holds two image views for subclasses, which look them up and pass them in along with the root
 * that LayoutBinding ties to the binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout item_file_view: its views with ids, for the code that inflates it.
 */
public abstract class ItemFileViewBinding extends LayoutBinding {

    /**
     * Both fields are set once in the constructor and are never reassigned.
     */
    public final ImageView imThumbnail;
    public final ImageView imPlay;

    protected ItemFileViewBinding(DataBindingComponent bindingComponent, View root, ImageView imThumbnail, ImageView imPlay) {
        super(bindingComponent, root);
        this.imThumbnail = imThumbnail;
        this.imPlay = imPlay;
    }
}
