/*
 * Abstract binding for fragment_history_list that holds its history list and its empty-state text.
 * The Impl subclass finds both views by id and passes them to this constructor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout fragment_history_list: its views with ids, for the code that inflates it.
 */
public abstract class FragmentHistoryListBinding extends LayoutBinding {

    /**
     * Final, so these views are fixed once the binding is built.
     */
    public final RecyclerView rvHistory;
    public final TextView tvNoHistory;

    protected FragmentHistoryListBinding(DataBindingComponent bindingComponent, View root, RecyclerView rvHistory, TextView tvNoHistory) {
        super(bindingComponent, root);
        this.rvHistory = rvHistory;
        this.tvNoHistory = tvNoHistory;
    }
}
