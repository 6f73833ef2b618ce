/*
 * Builds a three-page status screen with image, video and saved pages, each backed by its own
 * child fragment, and binds a TabLayout to the ViewPager so tabs and pages follow each other.
 * setupViews reads its views from getView(), so it can only run once the fragment's view exists.
 */
package com.fendaza.stickerstudio.appstatussaver;

import androidx.viewpager.widget.ViewPager;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.TabDetailsModel;
import com.google.android.material.tabs.TabLayout;

import unnamed.TabPageChangeListener;
import unnamed.VideoStatusFragment;
import unnamed.TabsPagerAdapter;
import unnamed.SavedStatusFragment;
import unnamed.BaseFragment;
import unnamed.ImageStatusFragment;

public class FragmentWhatsAppStatusSaver extends BaseFragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabsPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_whatsapp_status_saver;
    }

    @Override
    public void setupViews() {
        viewPager = getView().findViewById(R.id.mViewPager);
        tabLayout = getView().findViewById(R.id.tabsLayout);

        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // The order of these adds sets the tab order: index 0 is images, 1 is videos and 2 is
        // saved.
        pagerAdapter.tabs.add(new TabDetailsModel(getString(R.string.tab_label_whatsapp_status_image), new ImageStatusFragment()));
        pagerAdapter.tabs.add(new TabDetailsModel(getString(R.string.tab_label_whatsapp_status_video), new VideoStatusFragment()));
        pagerAdapter.tabs.add(new TabDetailsModel(getString(R.string.tab_label_saved), new SavedStatusFragment()));
        viewPager.setAdapter(pagerAdapter);
        // This creates one tab per adapter page, so it has to come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));


        // The listener gets this fragment and the tab layout, and it runs in addition to the page
        // listener that setupWithViewPager installs.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this, tabLayout));


        // Register the tab selection listener only once
        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

}
