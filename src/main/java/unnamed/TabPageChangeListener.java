/*
 * Extends the tab strip's page listener. The parent class moves the strip first, and only then is
 * the hosting activity's options menu redrawn.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the tab strip on the page shown and, when another page is selected, rebuilds the host's
 * options menu, so a search box starts empty for the page shown.
 */
public class TabPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {

    public final Fragment fragment;

    public TabPageChangeListener(Fragment fragment, TabLayout tabLayout) {
        super(tabLayout);
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Called first, so the strip's selection is already set when the menu is rebuilt.
        super.onPageSelected(position);
        // requireActivity throws while the fragment is detached, so a selection that arrives then
        // only moves the strip.
        if (fragment.isAdded()) {
            fragment.requireActivity().invalidateOptionsMenu();
        }
    }
}
