/*
 * Concrete binding that finds rvHistory and tvNoHistory in the inflated root by id and passes them
 * to the base constructor.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class FragmentHistoryListBindingImpl extends FragmentHistoryListBinding {

    public FragmentHistoryListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.rvHistory),
                root.findViewById(R.id.tvNoHistory));
    }
}
