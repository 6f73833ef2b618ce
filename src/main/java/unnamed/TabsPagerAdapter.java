/*
 * Serves pages straight from the tabs list. The pager asks getCount and getPageTitle for every
 * tab, but calls getItem only for a position it has no fragment for yet.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fendaza.stickerstudio.models.TabDetailsModel;

import java.util.ArrayList;

/**
 * Pages of a tabbed ViewPager, one per {@link TabDetailsModel} in {@link #tabs}, in their order.
 * Only the page shown is resumed.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fill this list before the adapter is set on the ViewPager, or call notifyDataSetChanged
     * after changing it. Each model's fragment instance is exactly what getItem returns.
     */
    public ArrayList<TabDetailsModel> tabs = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
