/*
 * Calls the fragment's file reload and story refresh, then stops the pull spinner.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendaza.stickerstudio.appinstadownloader.FragmentInstaDownloader;

/**
 * Pull to refresh on the downloader screen: lists the downloaded files and the stories tray again.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final FragmentInstaDownloader fragment;

    public RefreshListener(FragmentInstaDownloader fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadFiles();
        // instaToggle is static on the fragment, while the login switch belongs to this fragment;
        // both states go to refreshStories.
        fragment.refreshStories(FragmentInstaDownloader.instaToggle.isChecked(), fragment.loginSwitch.isChecked());
        // The spinner stops as soon as these calls return.
        fragment.swipeRefresh.setRefreshing(false);
    }
}
