/*
 * Passes the binding component and root view straight to LayoutBinding, and binds no variables or
 * expressions of its own.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout activity_full_view: its code finds the views itself, so only the root is bound.
 */
public class ActivityFullViewBindingImpl extends LayoutBinding {

    public ActivityFullViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
