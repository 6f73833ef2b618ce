/*
 * Splits fragment setup into two hooks. onCreateView inflates getLayoutId() without attaching it
 * to the container. onViewCreated then calls setupViews, so subclasses can reach their views
 * through getView() there.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the tab fragments: inflates the layout the subclass names and runs its setup once the
 * view exists.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void setupViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Same as getActivity(), so it is null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
