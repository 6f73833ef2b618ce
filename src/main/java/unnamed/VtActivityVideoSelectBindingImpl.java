/*
 * Looks up the four views by id once and passes them to VideoSelectBinding in its parameter order.
 * Each lookup's type comes from its parameter, so a view of another type fails with
 * ClassCastException.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class VtActivityVideoSelectBindingImpl extends VideoSelectBinding {

    public VtActivityVideoSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.recordButton),
                root.findViewById(R.id.permissionLayout),
                root.findViewById(R.id.permissionButton));
    }
}
