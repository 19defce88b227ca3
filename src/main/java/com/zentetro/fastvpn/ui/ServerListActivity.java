/*
 * Shows the list of VPN servers and records the user's choice. onCreate sets the layout, builds
 * the list, subscribes to EventBus and loads a banner ad. Profiles come from ConfigStore; when
 * none are stored, or when the reload menu item is used, reloadServers shows a loading dialog.
 * After one second it builds a fixed set of eleven locations in random order, puts an auto entry
 * (type 1) first, stores the set in ConfigStore and shows it. Picking a row saves it through
 * AppContext.ServerHolder and posts ServerSelectedEvent, unless it matches the current choice, and
 * the screen then closes.
 */
package com.zentetro.fastvpn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.zentetro.fastvpn.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AdEvent;
import app.util.ServerSelectedEvent;

import adapters.ServerAdapter;

import ads.AdmobBannerView;
import ads.FacebookBannerView;

import app.config.ConfigStore;

import app.AppContext;

import model.AccountProfile;

public class ServerListActivity extends BaseActivity {
    protected RecyclerView recyclerView;
    /**
     * Filled by populateServers; after each rebuild, index 0 holds the auto entry.
     */
    ArrayList<AccountProfile> serverList = new ArrayList<>();
    private ServerAdapter adapter;
    AdmobBannerView adView;
    FacebookBannerView bannerAdView;

    private void setupViews() {
        recyclerView = findViewById(R.id.recyclerView);
        setupActionBar(getString(R.string.vpn_servers), true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);


        this.adapter = new ServerAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(index -> {
            selectServer(index);
        });


        ArrayList<AccountProfile> profiles = ConfigStore.getProfiles();
        try {
            adapter.setItems(profiles);
            // With nothing stored, as on a first run, the list is built right away.
            if (profiles.size() == 0) reloadServers();
        } catch (Exception ignored) {}
    }

    private void selectServer (int index) {
        try {

            // Index 0 is the auto row. Examples: the current server is auto and row 0 is tapped,
            // so the screen closes with no change; the current server has id 5 and a row at index
            // 3 also has id 5, so it closes unchanged; there is no current server and row 0 is
            // tapped, so it also closes.
            AccountProfile newServer = adapter.getItem(index);
            AccountProfile currentServer = AppContext.ServerHolder.getCurrentServer();
            if (currentServer != null) {
                if (currentServer.isAuto() && index == 0) {
                    finish();
                    return;
                } else if (!currentServer.isAuto() && index > 0 && newServer.getId() == currentServer.getId()) {
                    finish();
                    return;
                }
            } else {
                if (index == 0) {
                    finish();
                    return;
                }
            }
            // Reaching this point with index 0 means the current server is not auto, so the old
            // object is marked type 1 before the auto entry replaces it.
            if (currentServer != null && index == 0) {
                currentServer.setType(1);
            }
            AppContext.ServerHolder.setCurrentServer(newServer);
            // Subscribers pick up the new server from AppContext.ServerHolder when this event
            // arrives.
            EventBus.getDefault().post(new ServerSelectedEvent());

            finish();

        } catch (Exception e) {

        }
    }

    private void refreshServers() {
        // With the one-second delay in reloadServers, the loading dialog stays up for about two
        // seconds in total.
        dismissLoadingDelayed();
        populateServers();
        adapter.setItems(serverList);

    }

    private void reloadServers() {
        showLoading();
        adapter.clear();
        // Clearing first leaves the list empty behind the loading dialog until refreshServers runs
        // one second later.
        new Handler().postDelayed(this::refreshServers, 1000);
    }

    public static void launch (Context context) {
        try {
            context.startActivity(new Intent(context, ServerListActivity.class));
        } catch (Exception e) {}
    }

    private void loadBannerAd() {
        try {
            // Ad type 0 shows an AdMob banner and ad type 1 a Facebook banner 90 high; any other type
            // shows none.
            if (ConfigStore.getAdType() == 0) {
                if (ConfigStore.isPrimaryBannerOn()) {
                    adView = new AdmobBannerView(this, ConfigStore.getAdConfig().getBannerId(), com.google.android.gms.ads.AdSize.BANNER);
                    adView.attachTo(findViewById(R.id.banner_ad_container));
                    adView.load();
                }
            } else if (ConfigStore.getAdType() == 1) {
                // A Facebook banner also needs a non-empty app ID and banner ID, besides the
                // banner switch.
                if (!TextUtils.isEmpty(ConfigStore.getAdConfig().getAppId())
                        && !TextUtils.isEmpty(ConfigStore.getAdConfig().getBannerId())
                        && ConfigStore.isPrimaryBannerOn()
                ) {
                    bannerAdView = new FacebookBannerView(this, ConfigStore.getAdConfig().getBannerId(), AdSize.BANNER_HEIGHT_90);
                    bannerAdView.attachTo(findViewById(R.id.banner_ad_container));
                    bannerAdView.load();
                }
            }
        } catch (Exception ignored) {}
    }


    private void populateServers() {
        // Cleared first, so repeated reloads replace the entries instead of adding to them.
        serverList.clear();

        AccountProfile dallas = new AccountProfile();
        dallas.set(1, "US-Dallas", "usa.jpg");
        AccountProfile miami = new AccountProfile();
        miami.set(2, "US-Miami", "usa.jpg");
        AccountProfile germany = new AccountProfile();
        germany.set(3, "Germany", "deu.jpg");
        AccountProfile japan = new AccountProfile();
        japan.set(4, "Japan", "jpn.jpg");
        AccountProfile singapore = new AccountProfile();
        singapore.set(5, "Singapore", "sgp.jpg");
        AccountProfile australia = new AccountProfile();
        australia.set(6, "Australia", "aus.jpg");
        AccountProfile canada = new AccountProfile();
        canada.set(7, "Canada", "can.jpg");
        AccountProfile hongKong = new AccountProfile();
        hongKong.set(8, "HongKong", "hkg.jpg");
        AccountProfile unitedKingdom = new AccountProfile();
        unitedKingdom.set(9, "United Kingdom", "gbr.jpg");
        AccountProfile greece = new AccountProfile();
        greece.set(10, "Greece", "grc.jpg");
        AccountProfile france = new AccountProfile();
        france.set(11, "France", "fra.jpg");


        serverList.add(dallas);
        serverList.add(miami);
        serverList.add(unitedKingdom);
        serverList.add(france);

        serverList.add(germany);
        serverList.add(canada);
        serverList.add(greece);

        serverList.add(japan);
        serverList.add(singapore);
        serverList.add(australia);
        serverList.add(hongKong);

        // Only the eleven locations are shuffled; the auto entry is inserted afterward, so it is
        // always row 0 of the twelve.
        Collections.shuffle(serverList);
        serverList.add(0, new AccountProfile().withType(1));

        // Stored so that setupViews reads this list next time instead of building it again.
        ConfigStore.setProfiles(serverList);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_navigation_item_ls);
        setupViews();
        registerEventBus();
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        try {
            // Only the Facebook banner is released here; the AdMob banner is released when an
            // AdEvent arrives.
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEvent event) {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reload) {
            reloadServers();
        }

        // The reload item is handled but still passed to the base class, whose home handling does
        // not match it.
        return super.onOptionsItemSelected(item);
    }
}
