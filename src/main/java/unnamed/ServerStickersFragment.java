/*
 * Shows a vertical list of sticker packs, filled from a cache in the "offline" shared preferences
 * and from the server. setupViews wires the views and calls refreshStickers, which shows any
 * cached list and asks the server for changes when the network is up. fetchFromServer sends the
 * stored last_update; new data replaces both the cache and the list, and a "no_updates" answer
 * falls back to the cache. Failures switch the screen to the error panel through showError.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendaza.stickerstudio.NewUserIntroActivity;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.ApiStickersListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ServerStickersFragment extends BaseFragment {

    public static final int DEFAULT_VALUE=0;
    public View noInternetView, tryAgainButton;
    public TextView errorMessageText;
    /**
     * This is the list handed to the adapter; every load clears and refills this same instance,
     * then notifies the adapter.
     */
    public ArrayList<ApiStickersListResponse.Data> stickers=new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView stickersList;
    public StickerPackAdapter stickersAdapter;

    public StickerApi stickerApi;
    /**
     * The launcher is registered as a field initializer so it exists before the fragment starts,
     * as registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> introLauncher = registerForActivityResult(new StartActivityForResult(), new StickersLauncherCallback(this));

    @Override
    public void setupViews() {

        // Every view field and stickerApi is assigned here, so refreshStickers, fetchFromServer
        // and showError must not run before setupViews.
        stickerApi= ServiceLocator.getClient(requireContext()).create(StickerApi.class);

        noInternetView=getView().findViewById(R.id.noInternetView);
        tryAgainButton=getView().findViewById(R.id.tryAgainButton);
        errorMessageText= getView().findViewById(R.id.txtErrorMessage);

        swipeRefreshLayout= getView().findViewById(R.id.swipeRefreshLayout);
        stickersList= getView().findViewById(R.id.rvExplore);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL, false);
        stickersList.setLayoutManager(mLayoutManager);

        stickersAdapter=new StickerPackAdapter(getLifecycleActivity(),stickers);
        stickersList.setAdapter(stickersAdapter);
        stickersList.setHasFixedSize(true);
        stickersList.setItemViewCacheSize(20);
        stickersList.setDrawingCacheEnabled(true);
        stickersList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStickers();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshStickers();
            }
        });

        // The load starts before the intro check, so data is requested even when the intro screen
        // opens on top.
        refreshStickers();
        // The flag defaults to true, so the intro opens both when the key was never written and
        // when it is true.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isAlreadyShown", true)) {
            Intent mainIntent = new Intent(getLifecycleActivity(), NewUserIntroActivity.class);
            introLauncher.launch(mainIntent, null);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_serverstickerslist;
    }

    /**
     * The path depends on whether the cache holds anything. With no cache, only the server can
     * fill the list, so being offline shows an error. With a cache, the list is shown from it at
     * once and the server is still asked for changes.
     */
    public final void refreshStickers(){
        SharedPreferences preferences = requireContext().getSharedPreferences(
                "offline", Context.MODE_PRIVATE);
        String offline_data=preferences.getString("data","");
        if(offline_data!=null && offline_data.equals("")){
            //when offline data not found

            swipeRefreshLayout.setRefreshing(true);
            if(NetworkUtils.isNetworkAvailable(requireActivity())){
                fetchFromServer();
            }else {
                swipeRefreshLayout.setRefreshing(false);
                showError(getString(R.string.label_no_connection));
            }

        }else {
            //when offline data is available on device

            loadOfflineStickers();

            if(NetworkUtils.isNetworkAvailable(requireActivity())){
                fetchFromServer();
            }else {
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Reads the cached JSON and replaces the list contents with it; a missing or empty entry shows
     * the error instead and leaves the list untouched.
     */
    public final void loadOfflineStickers(){
        swipeRefreshLayout.setRefreshing(false);
        SharedPreferences preferences = requireContext().getSharedPreferences(
                "offline", Context.MODE_PRIVATE);
        String data=preferences.getString("data","");

        if(data!=null && data.equals("")){
            swipeRefreshLayout.setRefreshing(false);
            showError("Failed to load sticker packs.");
        }else if(data!=null) {

            Type listType = new TypeToken<ArrayList<ApiStickersListResponse.Data>>(){}.getType();

            // Gson returns null for a JSON null, hence the check below; in that case the list
            // stays empty but the adapter is still notified.
            ArrayList<ApiStickersListResponse.Data> temp = new Gson().fromJson(data, listType);

            stickers.clear();
            if (temp != null && temp.size() > 0) {
                stickers.addAll(temp);
            }
            stickersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The request sends last_update, which stays empty until a successful load stores one, and the
     * answer is handled on the main thread.
     */
    @SuppressLint("CheckResult")
    public final void fetchFromServer(){
        if(NetworkUtils.isNetworkAvailable(getLifecycleActivity())){
            SharedPreferences preferences_update = getContext().getSharedPreferences("pack_updates_prefs", Context.MODE_PRIVATE);
            String last_update="";
            if(preferences_update.contains("last_update")) {
                last_update = preferences_update.getString("last_update", "");
            }

            HashMap<String, Object> param=new HashMap<>();
            param.put("last_update",last_update);
            Single<JsonObject> updates = stickerApi.fetchUpdates(param);
            Objects.requireNonNull(updates);
            // onSuccess clears the list before parsing, so a parse failure or an error answer
            // leaves it empty behind the error panel.
            DisposableSingleObserver<JsonObject> callback = new DisposableSingleObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject response) {
                            noInternetView.setVisibility(View.GONE);
                            stickersList.setVisibility(View.VISIBLE);
                            stickers.clear();
                            stickersAdapter.notifyDataSetChanged();

                            swipeRefreshLayout.setRefreshing(false);

                            try {

                                JSONObject object = new JSONObject(response.toString());
                                // getBoolean and getString throw JSONException when a key is
                                // absent, which the catch below turns into the load error;
                                // last_update must be present even when result is false.
                                boolean result = object.getBoolean("result");
                                String upt = object.getString("last_update");

                                if (result) {
                                    String data = object.getString("data");
                                    Type listType = new TypeToken<ArrayList<ApiStickersListResponse.Data>>(){}.getType();

                                    ArrayList<ApiStickersListResponse.Data> temp = new Gson().fromJson(data, listType);

                                    // clear() wipes every key in the "offline" file before the new
                                    // list is stored, so the cache holds only the latest server
                                    // data.
                                    SharedPreferences.Editor editor = getContext().getSharedPreferences("offline", Context.MODE_PRIVATE).edit();
                                    editor.clear();
                                    editor.putString("data", new Gson().toJson(temp));
                                    editor.apply();

                                    // A null parse result makes addAll throw NullPointerException,
                                    // which the catch reports as the load error.
                                    stickers.addAll(temp);
                                    stickersAdapter.notifyDataSetChanged();
                                    SharedPreferences.Editor editor_updates = getContext().getSharedPreferences("pack_updates_prefs", Context.MODE_PRIVATE).edit();
                                    // The server's last_update is saved only after a successful
                                    // load, so the next request asks for changes since that point.
                                    editor_updates.putString("last_update", upt);
                                    editor_updates.apply();

                                } else {
                                    // "no_updates" means the cache is current, so it is reloaded
                                    // into the list that was just cleared.
                                    if(upt.equals("no_updates")){
                                        //when no updates on server, load the offline data

                                        loadOfflineStickers();

                                    }else {
                                        showError("Failed to load sticker packs.");
                                    }

                                }

                            } catch (Exception e) {

                                showError("Failed to load sticker packs.");
                            }


                        }

                        @Override
                        public void onError(Throwable e) {

                            swipeRefreshLayout.setRefreshing(false);
                            // A cached list stays shown; with none, the load error is shown.
                            if (stickers.isEmpty()) {
                                showError("Failed to load sticker packs.");
                            }

                        }
                    };
            // Subscribe on the background scheduler and deliver the result on the main thread
            updates.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
        }else {
            // With no network, refreshStickers shows the cache or the no-connection error. With an
            // empty cache, the next call then replaces that text with the load-failure message.
            swipeRefreshLayout.setRefreshing(false);

            refreshStickers();
            loadOfflineStickers();
        }
    }

    /**
     * Swaps the list for the error panel; onSuccess reverses this by showing the list again.
     */
    public final void showError(String error){
        stickersList.setVisibility(View.GONE);
        noInternetView.setVisibility(View.VISIBLE);
        errorMessageText.setText(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // The adapter is built only in setupViews, so it can be null here. The filter runs on
            // every resume, and any exception it throws is only printed.
            if(stickersAdapter!=null){
                stickersAdapter.new PackFilter().filter("");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
