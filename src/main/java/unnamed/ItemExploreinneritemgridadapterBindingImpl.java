/*
 * A binding that adds nothing; it passes the root up to LayoutBinding, which clears its tag and
 * binds it.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout item_exploreinneritemgridadapter: its code finds the views itself, so only the root is bound.
 */
public class ItemExploreinneritemgridadapterBindingImpl extends LayoutBinding {

    public ItemExploreinneritemgridadapterBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
