/*
 * Concrete binding that finds rvStatus and tvNoStatus in the inflated root by id and passes them
 * to the base constructor.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class FragmentWhatsappStatusListBindingImpl extends FragmentWhatsappStatusListBinding {

    public FragmentWhatsappStatusListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.rvStatus),
                root.findViewById(R.id.tvNoStatus));
    }
}
