/*
 * Base binding for layouts without variables. The constructor clears the root's tag, ties the root
 * to this binding and marks it dirty. The first rebind only clears that mark, since there are no
 * variables or observed fields. The dirty flags are read and written under the object's lock.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler writes into every binding of a layout without variables: the
 * root loses its "layout/..._0" tag and is tied to the binding, and there is nothing to bind.
 * The *BindingImpl classes registered in DataBinderMapperImpl build on it.
 */
public abstract class LayoutBinding extends ViewDataBinding {

    /**
     * The flags start with every bit set; the constructor's invalidateAll then sets them to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    protected LayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The inflater's tag is removed before the root is tied to this binding.
        root.setTag(null);
        // This lets the data-binding library find this binding again from its root view.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, whose executeBindings then clears the
        // flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable has the given id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all a rebind does, after which hasPendingBindings is false.
            mDirtyFlags = 0;
        }
    }
}
