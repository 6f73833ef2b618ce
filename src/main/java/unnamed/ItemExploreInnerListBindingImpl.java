/*
 * A binding with no views of its own; it hands the inflated root to LayoutBinding, which ties the
 * root to this binding.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout item_explore_inner_list: its code finds the views itself, so only the root is bound.
 */
public class ItemExploreInnerListBindingImpl extends LayoutBinding {

    public ItemExploreInnerListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
