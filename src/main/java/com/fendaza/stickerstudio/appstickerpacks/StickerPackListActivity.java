/*
 * Shows a searchable list of sticker packs received as JSON in the launching intent, or an
 * empty-state layout when there are none. Tapping a row opens the details screen with the pack
 * serialized back to JSON. Row actions go to a PackActionListener that drives the unlock and add
 * flows. Each resume starts a background task that refreshes each pack's whitelist flag and hands
 * the list to the adapter, and pausing cancels it. The ad helper is created in onCreate and
 * reached through this activity by the action and ad callbacks.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.ApiStickersListResponse;
import com.fendaza.stickerstudio.models.StickerPack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import unnamed.AdHelper;
import android.os.AsyncTask;
import unnamed.BaseActivity;
import unnamed.ListLayoutListener;
import unnamed.StickerPackListAdapter;
import unnamed.StickerPackUtils;

public class StickerPackListActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    public static final int PACK_LIST_CODE = 0;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public StickerPackListAdapter adapter;
    public LinearLayout emptyLayout;
    public RelativeLayout listLayout;
    public PackLoadTask packLoadTask;
    /**
     * Filled once in onCreate from the intent. The adapter is built on this same list, and
     * onResume copies it into an array for the background task.
     */
    public ArrayList<StickerPack> stickerPacks = new ArrayList<>();

    public final StickerPackListAdapter.OnPackClickListener packClickListener = new StickerPackListAdapter.OnPackClickListener() {
        @Override
        public void onPackClick(StickerPack pack) {
            Activity activity = StickerPackListActivity.this;
            // The pack is marked as a default pack before it is serialized, so the flag travels in
            // the JSON extra to the details screen.
            pack.setDefaultPack(true);
            Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
            intent.putExtra("DetailStickersList", pack.tojson());
            activity.startActivity(intent);
        }
    };

    /**
     * Created at field initialization with this activity. It only reaches into the activity when a
     * row action fires, and by then onCreate has set the ad helper.
     */
    public final StickerPackListAdapter.OnPackActionListener packActionListener = new PackActionListener(this);

    public AdHelper adHelper;

    /**
     * Refreshes the whitelist state of each pack in the background and hands the result to the adapter.
     */
    public static class PackLoadTask extends AsyncTask {
        public final WeakReference<StickerPackListActivity> activityRef;

        public PackLoadTask(StickerPackListActivity stickerPackListActivity) {
            this.activityRef = new WeakReference<>(stickerPackListActivity);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The array passed to execute arrives here. The same pack objects are updated in
            // place, so the activity's list sees the new flags too.
            StickerPack[] packs = (StickerPack[]) params;
            try {
                StickerPackListActivity activity = this.activityRef.get();
                // If the activity has been collected, the packs are returned unchanged without
                // being queried.
                if (activity == null) {
                    return Arrays.asList(packs);
                } else {
                    for (int i = 0; i < packs.length; ++i) {
                        StickerPack stickerPack = packs[i];
                        stickerPack.setIsWhitelisted(StickerPackUtils.isWhitelisted(activity, stickerPack.identifier));
                    }
                    return Arrays.asList(packs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Arrays.asList(packs);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object result) {
            List<StickerPack> stickerPacks = (List<StickerPack>) result;
            StickerPackListActivity activity = this.activityRef.get();
            if (activity != null) {
                StickerPackListAdapter adapter = activity.adapter;
                // Both lists point at the same refreshed list, so any earlier filtered result is
                // replaced by the full set.
                adapter.packs = stickerPacks;
                adapter.filteredPacks = stickerPacks;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering runs only on submit; typing alone leaves the list as it is.
        adapter.new PackFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        ActionBar appBar = this.getSupportActionBar();
        Objects.requireNonNull(appBar);
        appBar.setDisplayHomeAsUpEnabled(true);
        appBar = this.getSupportActionBar();
        Objects.requireNonNull(appBar);
        appBar.setHomeButtonEnabled(true);
        adHelper = new AdHelper(this);

        this.recyclerView = this.findViewById(R.id.sticker_pack_list);
        this.emptyLayout = this.findViewById(R.id.emptyLayout);
        this.listLayout = this.findViewById(R.id.listLayout);
        this.adapter = new StickerPackListAdapter(this.stickerPacks, this.packClickListener, this.packActionListener);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Without extras the list stays empty and the empty layout is shown.
        if (this.getIntent().getExtras() != null) {
            String json = this.getIntent().getStringExtra("StickerPackList");

            // A missing string extra makes Gson return null, which the check below handles.
            ApiStickersListResponse.Data data = new Gson().fromJson(json, new TypeToken<ApiStickersListResponse.Data>() {
            }.getType());


            if (data != null) {
                this.stickerPacks.addAll(data.getStickerPack());
            }
        }

        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));

        if (this.stickerPacks.size() == 0) {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.sticker_list_activity, menu);
        MenuItem searchItem = menu.findItem(R.id.ic_menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // The maximum width lets the expanded search field use the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once cancelled, this task does not deliver onPostExecute. Each onResume starts a new
        // task with the current packs.
        if (this.packLoadTask != null && !this.packLoadTask.isCancelled()) {
            this.packLoadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.packLoadTask = new PackLoadTask(this);
        this.packLoadTask.execute(this.stickerPacks.toArray(new StickerPack[0]));
    }

}
