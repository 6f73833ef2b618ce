/*
 * Finds trimmerView once at construction. A view of another type under that id fails here with
 * ClassCastException.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class VtActivityVideoTrimBindingImpl extends VideoTrimBinding {

    public VtActivityVideoTrimBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.trimmerView));
    }
}
