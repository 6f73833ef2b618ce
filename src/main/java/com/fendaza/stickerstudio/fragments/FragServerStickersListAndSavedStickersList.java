/*
 * Hosts a two-tab pager and a toolbar search box whose text filters the pack list in whichever tab
 * is visible. The first tab holds a ServerStickersFragment and the second a FragStickerMakerList.
 * setupViews builds the tabs and links the tab strip and pager in both directions.
 * onCreateOptionsMenu inflates the search item and registers this fragment as its listener, which
 * routes each query change to onQueryTextChange.
 */
package com.fendaza.stickerstudio.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.TabDetailsModel;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import unnamed.BaseFragment;
import unnamed.ServerStickersFragment;
import unnamed.StickerPackAdapter;
import unnamed.StickerPackListAdapter;
import unnamed.TabPageChangeListener;
import unnamed.TabsPagerAdapter;

public class FragServerStickersListAndSavedStickersList extends BaseFragment implements SearchView.OnQueryTextListener {
    public TabsPagerAdapter pagerAdapter;
    public SearchView searchView;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public void setupViews() {
        // Without this call, onCreateOptionsMenu is never invoked and no search box appears.
        setHasOptionsMenu(true);
        // getView() must be non-null here, so this can only run once the fragment's view exists.
        this.viewPager = getView().findViewById(R.id.mViewPager);
        this.tabLayout = getView().findViewById(R.id.tabsLayout);
        Bundle bundle = new Bundle();
        // The saved-list fragment receives true under the txt_isLoadDefaultPackList key.
        bundle.putBoolean(getString(R.string.txt_isLoadDefaultPackList), true);
        FragStickerMakerList fragStickerMakerList = new FragStickerMakerList();
        fragStickerMakerList.setArguments(bundle);
        this.pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // Tab order matters here, because onQueryTextChange casts item 0 to ServerStickersFragment
        // and item 1 to FragStickerMakerList.
        this.pagerAdapter.tabs.add(new TabDetailsModel(getString(R.string.tab_labal_explore), new ServerStickersFragment()));
        this.pagerAdapter.tabs.add(new TabDetailsModel(getString(R.string.tab_labal_saved), fragStickerMakerList));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this, this.tabLayout));
        // Together with setupWithViewPager, this makes selecting a tab move the pager to that
        // page.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (this.viewPager.getCurrentItem() == 0) {
            // When stickersAdapter is null, the query is ignored.
            StickerPackAdapter stickerPackAdapter = ((ServerStickersFragment) this.pagerAdapter.getItem(0)).stickersAdapter;
            if (stickerPackAdapter != null) {
                stickerPackAdapter.new PackFilter().filter(query);
            }
        } else if (this.viewPager.getCurrentItem() == 1) {
            FragStickerMakerList fragStickerMakerList = (FragStickerMakerList) this.pagerAdapter.getItem(1);
            Objects.requireNonNull(fragStickerMakerList);
            // A null adapter makes requireNonNull throw, and the empty catch then skips filtering
            // silently.
            try {
                StickerPackListAdapter adapter = fragStickerMakerList.adapter;
                Objects.requireNonNull(adapter);
                adapter.new PackFilter().filter(query);
            } catch (Exception ignored) {
            }
        }
        // Returning false keeps the SearchView's default handling of text changes.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.sticker_list_activity, menu);
        this.searchView = (SearchView) menu.findItem(R.id.ic_menu_search).getActionView();
        this.searchView.setQueryHint(getString(R.string.search));
        // An unlimited max width lets the expanded search box span the whole toolbar.
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        this.searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_serverstickerslist_and_savedstickerslist;
    }
}
