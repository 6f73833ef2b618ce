/*
 * Abstract binding for fragment_whatsapp_status_list that holds its status list and its
 * empty-state text. The Impl subclass finds both views by id and passes them to this constructor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout fragment_whatsapp_status_list: its views with ids, for the code that inflates it.
 */
public abstract class FragmentWhatsappStatusListBinding extends LayoutBinding {

    /**
     * Final, so these views are fixed once the binding is built.
     */
    public final RecyclerView rvStatus;
    public final TextView tvNoStatus;

    protected FragmentWhatsappStatusListBinding(DataBindingComponent bindingComponent, View root, RecyclerView rvStatus, TextView tvNoStatus) {
        super(bindingComponent, root);
        this.rvStatus = rvStatus;
        this.tvNoStatus = tvNoStatus;
    }
}
