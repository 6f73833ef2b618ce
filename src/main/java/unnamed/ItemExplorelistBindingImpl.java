/*
 * A binding that only passes the inflated root to LayoutBinding; there are no view fields to set.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout item_explorelist: its code finds the views itself, so only the root is bound.
 */
public class ItemExplorelistBindingImpl extends LayoutBinding {

    public ItemExplorelistBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
