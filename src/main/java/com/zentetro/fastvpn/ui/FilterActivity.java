/*
 * Shows the server list in a RecyclerView with a search box that filters it, plus an optional
 * banner ad. onCreate builds the list, registers for events and then loads the banner. The adapter
 * is filled on a background thread while a loading indicator is shown. Query changes and closing
 * the search pass text to the adapter's filter. An AdEvent removes the AdMob banner, and onDestroy
 * releases the Facebook banner.
 */
package com.zentetro.fastvpn.ui;

import ads.AdmobBannerView;
import ads.FacebookBannerView;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigStore;

import app.util.AdEvent;

import com.facebook.ads.AdSize;
import com.zentetro.fastvpn.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapter.ServerListAdapter;

public class FilterActivity extends BaseActivity {

    FacebookBannerView fbBanner;
    AdmobBannerView admobBanner;
    protected RecyclerView recyclerView;
    private ServerListAdapter adapter;

    /**
     * Picks the banner network from ConfigStore. Ad type 0 uses AdMob; ad type 1 uses Facebook,
     * but only when both the app id and the banner id are non-empty. Either network also needs the
     * secondary banner switch on. Any exception is swallowed, so the screen still opens without an
     * ad.
     */
    private void loadBannerAd() {
        try {
            if (ConfigStore.getAdType() == 0) {
                if (ConfigStore.isSecondaryBannerOn()) {
                    admobBanner = new AdmobBannerView(this, ConfigStore.getAdConfig().getBannerId(), com.google.android.gms.ads.AdSize.BANNER);
                    LinearLayout adCont = findViewById(R.id.banner_ad_container);
                    admobBanner.attachTo(adCont);
                    admobBanner.load();
                }
            } else if (ConfigStore.getAdType() == 1 && !TextUtils.isEmpty(ConfigStore.getAdConfig().getAppId()) && !TextUtils.isEmpty(ConfigStore.getAdConfig().getBannerId())) {
                if (ConfigStore.isSecondaryBannerOn()) {
                    fbBanner = new FacebookBannerView(this, ConfigStore.getAdConfig().getBannerId(), AdSize.BANNER_HEIGHT_90);
                    LinearLayout adCont = findViewById(R.id.banner_ad_container);
                    fbBanner.attachTo(adCont);
                    fbBanner.load();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets up the RecyclerView with its adapter and starts loading the items.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        setupActionBar(getString(R.string.filter_title), true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        adapter = new ServerListAdapter(this);
        recyclerView.setAdapter(adapter);

        // Show loading, then dismiss it after one second
        showLoading();
        // The one-second timer is not tied to the background load finishing.
        new Handler().postDelayed(this::onDelayedRefresh, 1000);

        // Populate items on a background thread
        new Thread(this::loadItemsInBackground).start();
    }

    /**
     * Dismisses the loading indicator.
     */
    private void onDelayedRefresh() {
        dismissLoadingDelayed();
    }

    /**
     * Loads the adapter's items; runs on a background thread.
     */
    private void loadItemsInBackground() {
        // Called from the thread started in setupRecyclerView, not from the main thread.
        adapter.loadItems(this);
    }


    /**
     * Clears search filter from the adapter.
     */
    private boolean clearFilter() {
        // Passes an empty query to the adapter's filter. Returning false lets SearchView carry out
        // its default close behaviour as well.
        adapter.getFilter().filter("");
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_alert_nav_ls_fltr);

        setupRecyclerView();
        // onMessageEvent only receives AdEvent posts once this registration has run.
        registerEventBus();
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fit, menu);
        MenuItem searchItem = menu.findItem(R.id.app_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The keyboard shows a Done action instead of a search action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Both submit and every keystroke filter the list. Returning false leaves the
                // default handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(this::clearFilter);
        return true;
    }


    @Override
    protected void onDestroy() {
        try {
            // The Facebook banner is released here; the AdMob banner is removed in onMessageEvent
            // instead.
            if (fbBanner != null) {
                fbBanner.destroy();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }


    /**
     * Any AdEvent removes the AdMob banner if one was created. Exceptions from remove are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEvent event) {
        try {
            if (admobBanner != null) {
                admobBanner.remove();
            }
        } catch (Exception ignored) {
        }
    }
}
