/*
 * Runs the launch sequence. It can stop at a consent dialog; otherwise it loads a start-up ad,
 * fetches remote config from Firestore, picks and probes a server or proxy profile, and then opens
 * HomeActivity, showing the ad first if one loaded. pendingSteps counts two steps, the ad load (or
 * its absence) and the connection sync, and maybeShowAd only acts once the count passes 1. The
 * Firestore listener and a 30-second timer race through the connecting flag, so only one of them
 * calls connectNextHost. Probes walk serverHosts or serverProfiles by hostIndex, which
 * ConnectCallback also advances, and end in fallbackConnect when every entry fails.
 */
package com.zentetro.fastvpn.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.config.ConfigStore;
import app.util.AppUtils;
import app.util.CryptoUtils;
import util.LoadingMessage;
import util.ProfileEvent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zentetro.fastvpn.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QuerySnapshot;

import de.blinkt.openvpn.core.VpnStatus;

import model.AppAdConfig;
import model.RemoteConfigData;
import model.ServerConfig;
import model.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.github.shadowsocks.bg.Ms;

import com.google.android.gms.ads.initialization.InitializationStatus;

import model.AccountProfile;

import defaults.DefaultKeys;

import app.net.PageFetcher;

import remote.RemoteConfigFetcher;

import dialog.ConsentDialog;

import app.AppContext;

public class SplashActivity extends BaseActivity {

    /**
     * Null until fetchFirestoreConfig sets it to false. Both the Firestore listener and the
     * timeout lock on it and use it as a flag.
     */
    private Boolean connecting;
    /**
     * Replaced with a new object each time openMain runs.
     */
    public static Object launchToken;
    /**
     * Set to 1 when an app-open ad load is requested.
     */
    public static int adMode;
    /**
     * Probe URLs from the decrypted server list, each starting with http, in shuffled order. The
     * first entry is also used for the auth key.
     */
    ArrayList<String> serverHosts = new ArrayList<>();
    /**
     * Shared cursor into serverHosts or serverProfiles, depending on which list is being probed.
     * ConnectCallback increments it on failure.
     */
    int hostIndex = 0;
    /**
     * Filled from the decrypted JSON profile array in the Firestore config, then shuffled.
     */
    ArrayList<AccountProfile> serverProfiles = new ArrayList<>();
    boolean useProfiles = false;
    InterstitialAd interstitialAd;
    AppOpenAd appOpenAd = null;
    /**
     * Counts completed start-up steps: one for the ad step and one for the sync step.
     */
    int pendingSteps = 0;
    Boolean stepLock = false;
    /**
     * Set only when the start-ad switch is on. While it is false, showInterstitial shows nothing.
     */
    boolean adsEnabled = false;

    /**
     * The ad load has finished, whether it succeeded or failed. This counts the step and shows the
     * ad if the sync step is also done.
     */
    private void markAdStepDone() {
        synchronized (stepLock) {
            pendingSteps++;
        }
        maybeShowAd();
    }

    /**
     * Starts at most one ad load. Ad type 0 loads an AdMob app-open ad and type 1 a Facebook
     * interstitial; each returns early and counts its step later from its load callback. If the
     * start-ad switch is off, the type is neither, or setup throws, the step is counted at once
     * without calling maybeShowAd. The sync step makes that check when it completes.
     */
    private void loadInterstitialOrAppOpen() {
        MobileAds.initialize(this, SplashActivity::onAdsInitialized);

        try {
            if (ConfigStore.isStartAdOn()) {
                adsEnabled = true;

                if (ConfigStore.getAdType() == 0) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AppOpenAd.load(this, ConfigStore.getAdConfig().appOpenId, adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            appOpenAd = null;
                            markAdStepDone();
                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            markAdStepDone();
                        }
                    });
                    // Set as soon as the load is requested, before any callback arrives.
                    adMode = 1;
                    return;
                }
                if (ConfigStore.getAdType() == 1) {
                    interstitialAd = new InterstitialAd(this, ConfigStore.getAdConfig().getInterstitialId());
                    InterstitialAdListener adListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // For ad type 1, dismissing the interstitial is what moves the launch
                            // on to HomeActivity.
                            openMain();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A failed load still counts the step, so the launch is not held up.
                            // showInterstitial then finds no loaded ad and opens the main screen.
                            markAdStepDone();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            markAdStepDone();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    InterstitialAd.InterstitialLoadAdConfig adConfig = interstitialAd.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build();
                    interstitialAd.loadAd(adConfig);
                    return;
                }
            }
            // No ad is being loaded, so this step is done right away
            pendingSteps++;
        } catch (Exception e) {
            pendingSteps++;
        }
    }

    private void maybeShowAd() {
        // Example: the ad callback makes pendingSteps 1 and nothing happens; the sync step then
        // makes it 2, and the ad or HomeActivity is shown. The order in which the two steps finish
        // does not matter.
        if (pendingSteps > 1) {
            showInterstitial();
        }
    }

    /**
     * The initialization result is not used; ad loads start without waiting for it.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_layout_nav_item_fc);
        pendingSteps = 0;
        startFlow();
    }

    protected void startFlow() {
        // When a tun interface exists but the shadowsocks service is not running, the launch stops
        // at a non-cancelable ConsentDialog whose callback finishes this activity.
        if (!AppUtils.isShadowsocksRunning(context) && AppUtils.hasTunInterface()) {
            Dialog consentDialog = new ConsentDialog(context, this::finishActivity);
            consentDialog.setCancelable(false);
            consentDialog.show();
            return;
        }

        loadInterstitialOrAppOpen();

        // When VpnStatus.j() is true, the config fetch and the probes are skipped and the sync
        // step is counted at once. Otherwise the four ConfigStore switches are cleared before the
        // Firestore fetch can set them.
        if (VpnStatus.j()) {
            markSyncStepDone();
        } else {
            ConfigStore.setSafeMode(false);
            ConfigStore.setBvhEnabled(false);
            ConfigStore.setArcoEnabled(false);
            ConfigStore.setTunnelEnabled(false);
            fetchFirestoreConfig();
        }
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Timeout side of the race with the Firestore listener. If the listener has not already
     * claimed connecting, profile mode is switched off and connectNextHost runs on whatever config
     * is already stored.
     */
    private void onTimeoutOrReady() {
        synchronized (connecting) {
            if (context == null) return;
            if (!connecting) {
                connecting = true;
                ConfigStore.setArcoEnabled(false);
                connectNextHost();
            }
        }
    }

    /**
     * Final step of every path that leaves the splash this way; finish() keeps the splash off the
     * back stack.
     */
    private void openMain() {
        launchToken = new Object();
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Lower-cases the code and checks it against seven decoded substrings; any match returns true.
     * countryCode must not be null.
     */
    private boolean isRestrictedRegion(String countryCode) {
        String lower = countryCode.toLowerCase();
        return lower.contains(CryptoUtils.decodeString("")) ||
                lower.contains(CryptoUtils.decodeString("")) ||
                lower.contains(CryptoUtils.decodeString("")) ||
                lower.contains(CryptoUtils.decodeString("")) ||
                lower.contains(CryptoUtils.decodeString("")) ||
                lower.contains(CryptoUtils.decodeString("")) ||
                lower.contains(CryptoUtils.decodeString(""));
    }

    private void fetchFirestoreConfig() {
        // The 30-second timer and the query listener both check and set this flag under its lock,
        // so whichever runs first starts connecting and the other returns.
        connecting = false;
        new Handler().postDelayed(this::onTimeoutOrReady, 30000);

        try {
            // Stored in seconds, not milliseconds.
            ConfigStore.setFetchTime(System.currentTimeMillis() / 1000);
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings.Builder settings = new FirebaseFirestoreSettings.Builder();
            // With persistence off, documents are not served from a disk cache kept from earlier
            // launches.
            settings.setPersistenceEnabled(false);
            firestore.setFirestoreSettings(settings.build());
            firestore.collection("main")
                    .whereEqualTo("flag2", true)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (context == null) return;
                            synchronized (connecting) {
                                // The timeout already fired and started connecting, so this late
                                // result is dropped entirely.
                                if (connecting) return;
                                connecting = true;
                            }
                            // A failed query still reaches connectNextHost below, using whatever
                            // ConfigStore already holds.
                            if (task.isSuccessful()) {
                                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                                    // Two documents are read by id; any other document in the
                                    // result is ignored.
                                    if ("info_new".equals(doc.getId())) {
                                        Map<String, Object> data = doc.getData();
                                        RemoteConfigData configData = new RemoteConfigData();
                                        configData.serverList = (String) data.get("realserver_list");
                                        try {
                                            configData.updateMessage = (String) data.get("update_message");
                                            configData.updatePath = (String) data.get("update_path");
                                            configData.versionCode = (String) data.get("version_code");
                                            // Update info is saved to the session only when all
                                            // three values are present.
                                            if (!TextUtils.isEmpty(configData.updateMessage) && !TextUtils.isEmpty(configData.updatePath) && !TextUtils.isEmpty(configData.versionCode)) {
                                                SessionInfo info = new SessionInfo();
                                                info.setVersionCode(configData.versionCode);
                                                info.setMessage(configData.updateMessage);
                                                info.setPath(configData.updatePath);
                                                ConfigStore.setSessionInfo(info);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        // The decrypted text is a semicolon-separated list.
                                        // Entries that do not start with http are dropped, so an
                                        // entry such as "abc" is skipped. The kept list replaces
                                        // serverHosts, is shuffled and is saved as the backup
                                        // hosts.
                                        String decrypted = CryptoUtils.decrypt(configData.serverList);
                                        if (!TextUtils.isEmpty(decrypted)) {
                                            String[] hosts = decrypted.split(";");
                                            serverHosts = new ArrayList<>();
                                            for (String host : hosts) {
                                                if (!TextUtils.isEmpty(host) && host.startsWith("http")) {
                                                    serverHosts.add(host);
                                                }
                                            }
                                            Collections.shuffle(serverHosts);
                                            ConfigStore.setBackupHosts(serverHosts);
                                        }
                                        try {
                                            ConfigStore.setEmailAddress((String) data.get("ai_mm"));
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            ConfigStore.setNetworkNameValue((String) data.get("ai_pf"));
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            String displayName = (String) data.get("iac_k");
                                            if (!TextUtils.isEmpty(displayName)) {
                                                ConfigStore.setDisplayName(displayName);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Any failure in this block, such as a missing field or
                                        // malformed JSON, abandons the rest of it. Profiles parsed
                                        // before the error stay in serverProfiles unshuffled.
                                        try {
                                            ConfigStore.setAppList((String) data.get("t_list"));
                                            String safeMode = (String) data.get("ps_mode");
                                            String rawHosts = (String) data.get("");
                                            ConfigStore.updateAccount(rawHosts, "1".equals(safeMode), false);
                                            ConfigStore.setTunnelEnabled("1".equals((String) data.get("fb_mode")));
                                            // Empty decrypted text turns profile mode off;
                                            // otherwise each JSON object becomes an
                                            // AccountProfile.
                                            String decrypted2 = CryptoUtils.decrypt(rawHosts);
                                            if (TextUtils.isEmpty(decrypted2)) {
                                                ConfigStore.setArcoEnabled(false);
                                            } else {
                                                JSONArray profiles = new JSONArray(decrypted2);
                                                for (int j = 0; j < profiles.length(); j++) {
                                                    JSONObject obj = profiles.getJSONObject(j);
                                                    AccountProfile profile = new AccountProfile();
                                                    profile.setHost(obj.getString("p_i"));
                                                    profile.setRemotePort(obj.getInt("p_p"));
                                                    profile.setMethod(obj.getString("p_e"));
                                                    profile.setPassword(obj.getString("p_pw"));
                                                    profile.setLocalPort(obj.getInt("l_p"));
                                                    serverProfiles.add(profile);
                                                }
                                                Collections.shuffle(serverProfiles);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    } else if ("slist".equals(doc.getId())) {
                                        Map<String, Object> data = doc.getData();
                                        String defaultHosts = (String) data.get("kl1_1");
                                        String countryHosts = (String) data.get("kl2_1");
                                        String altHosts = (String) data.get("kl3_1");
                                        // Missing host strings are stored as empty, so
                                        // buildServerList never splits null.
                                        ConfigStore.setDefaultHosts(defaultHosts != null ? defaultHosts : "");
                                        ConfigStore.setCountryHosts(countryHosts != null ? countryHosts : "");
                                        ConfigStore.setAltHosts(altHosts != null ? altHosts : "");
                                        String appId = (String) data.get("a_i1");
                                        String bannerId1 = (String) data.get("b_11");
                                        String bannerId2 = (String) data.get("b_21");
                                        String bannerId3 = (String) data.get("b_31");
                                        String interstitialId1 = (String) data.get("i_11");
                                        String interstitialId2 = (String) data.get("i_21");
                                        String adType = (String) data.get("a_type1");
                                        String alias = (String) data.get("a_param");
                                        AppAdConfig config = new AppAdConfig();
                                        config.appId = appId;
                                        config.bannerId1 = bannerId1;
                                        config.bannerId2 = bannerId2;
                                        config.bannerId3 = bannerId3;
                                        config.interstitialId1 = interstitialId1;
                                        config.interstitialId2 = interstitialId2;
                                        // Anything other than the exact string "0", including a
                                        // missing value, selects ad type 1.
                                        config.adType = !"0".equals(adType) ? 1 : 0;
                                        ConfigStore.saveAdConfig(config);
                                        ConfigStore.setAlias(alias);
                                        // Builds candidate hosts from the default list right away;
                                        // proceed may rebuild them once the region is known.
                                        buildServerList(true);
                                    }
                                }
                            }
                            // Runs after success or failure, whichever documents were found.
                            connectNextHost();
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Entries have the form host:count. Each host is repeated count times and the list is then
     * shuffled, so counts act as weights. Example: "a:2,b:1" yields three entries, two of them
     * "a". When VPN mode is on, the alternative hosts replace either source. Entries with a bad or
     * missing count are skipped.
     */
    private void buildServerList(boolean addDefault) {
        String defaultHosts = ConfigStore.getDefaultHosts();
        String hosts = addDefault ? defaultHosts : ConfigStore.getCountryHosts();
        String source = ConfigStore.isVpnEnabled() ? ConfigStore.getAltHosts() : hosts;
        ArrayList<String> result = new ArrayList<>();
        for (String entry : source.split(",")) {
            if (TextUtils.isEmpty(entry)) continue;
            try {
                String[] parts = entry.split(":");
                if (!TextUtils.isEmpty(parts[0])) {
                    int count = Integer.parseInt(parts[1]);
                    for (int i = 0; i < count; i++) {
                        result.add(parts[0]);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        Collections.shuffle(result);
        ConfigStore.setCandidateHosts(result);
    }

    private void connectNextHost() {
        // Remote session config is fetched only when there is no tun interface and the stored
        // session has no address. A failed fetch still proceeds with the existing session.
        if (!AppUtils.hasTunInterface() && TextUtils.isEmpty(ConfigStore.getSession().getAddress())) {
            RemoteConfigFetcher.fetch(new PageFetcher.ConfigListener() {
                @Override
                public void onFailure() {
                    if (context == null) return;
                    proceed();
                }

                @Override
                public void onLoaded(ServerConfig response) {
                    if (context == null) return;
                    ConfigStore.resetSession(response);
                    ConfigStore.setLoggedIn(true);
                    proceed();
                }
            });
        } else {
            proceed();
        }
    }

    /**
     * Tunnel mode picks candidate hosts from the session's country and area, then counts the sync
     * step directly. Otherwise it probes profiles when profile mode is on and server hosts when it
     * is off. It falls back to the default host when the chosen list is empty.
     */
    private void proceed() {
        LoadingMessage.show(context, R.string.loading_text);
        if (ConfigStore.isTunnelEnabled()) {
            ConfigStore.setArcoEnabled(false);
            ServerConfig region = ConfigStore.getSession();
            ConfigStore.setVpnEnabled(false);
            ConfigStore.setProxyAlways(false);
            // Region fields are lower-cased and compared against decoded values. A country match
            // uses the default list, and a matching area also turns VPN mode on.
            if (region.country.toLowerCase().contains(CryptoUtils.decodeString(""))) {
                if (region.area.toLowerCase().contains(CryptoUtils.decodeString(""))) {
                    ConfigStore.setVpnEnabled(true);
                }
                buildServerList(true);
            } else if (!TextUtils.isEmpty(region.country)) {
                boolean restrictedData = region.country.toLowerCase().contains(CryptoUtils.decodeString(""));
                buildServerList(false);
                if (restrictedData) {
                    ConfigStore.setProxyAlways(true);
                }
            } else {
                buildServerList(true);
            }
            // Proxy mode depends only on the country code matching isRestrictedRegion.
            if (isRestrictedRegion(region.country.toLowerCase())) {
                ConfigStore.setProxyEnabled(true);
            } else {
                ConfigStore.setProxyEnabled(false);
            }
            // The first shuffled server host, or the default host when there is none, is encrypted
            // as the auth key.
            ConfigStore.setAuthKey(CryptoUtils.encryptWithKey(serverHosts.size() > 0 ? serverHosts.get(0) : DefaultKeys.getDefaultHost()));
            markSyncStepDone();
        } else {
            useProfiles = ConfigStore.isArcoEnabled();
            if (useProfiles && serverProfiles != null && serverProfiles.size() > 0) {
                hostIndex = 0;
                connectNextProfile();
            } else if (!useProfiles && serverHosts != null && serverHosts.size() > 0) {
                hostIndex = 0;
                checkServerHost();
            } else {
                fallbackConnect();
            }
        }
    }

    /**
     * Starts the profile at hostIndex, then probes the check host 1.2 seconds later through
     * ConnectCallback, which advances hostIndex or falls back. hostIndex must be within
     * serverProfiles.
     */
    void connectNextProfile() {
        String uid = AppUtils.getUniqueId();
        connectProfile(serverProfiles.get(hostIndex));
        String defaultHost = DefaultKeys.getDefaultHost();
        ConfigStore.setAuthKey(CryptoUtils.encryptWithKey(serverHosts == null || serverHosts.size() <= 0 ? defaultHost : serverHosts.get(0)));
        new Handler().postDelayed(() -> connectHost(uid), 1200);
    }

    private void connectHost(String uid) {
        if (context == null || isDestroyed()) return;
        // Skipped when the activity is gone, in which case no callback runs and no further step is
        // counted.
        PageFetcher.fetch(context, DefaultKeys.getCheckHost(), uid, new ConnectCallback(this));
    }

    /**
     * Also called from ConnectCallback and the probe listeners. The second counted step triggers
     * the ad or HomeActivity.
     */
    void markSyncStepDone() {
        synchronized (stepLock) {
            pendingSteps++;
        }
        maybeShowAd();
    }

    /**
     * A ProfileEvent is posted every time, but the profile is applied after 500 ms only while
     * profile mode is on.
     */
    public void connectProfile(AccountProfile profile) {
        EventBus.getDefault().post(new ProfileEvent());
        if (ConfigStore.isArcoEnabled()) {
            new Handler().postDelayed(() -> applyProfile(profile), 500);
        }
    }

    private void applyProfile(AccountProfile profile) {
        AppContext.ServerHolder.setCurrentServer(profile);
        ConfigStore.setTimeoutLimit(profile.getTimeoutLimit());
        // Starts the Ms service in the foreground after setting this profile as the current
        // server.
        ContextCompat.startForegroundService(context, new Intent(context, Ms.class));
    }

    /**
     * Last resort when the lists are empty or used up. Profile mode is turned off, the default
     * host's auth key is saved and the default host is probed. Success and failure both count the
     * sync step.
     */
    protected void fallbackConnect() {
        ConfigStore.setArcoEnabled(false);
        String uid = AppUtils.getUniqueId();
        String defaultHost = DefaultKeys.getDefaultHost();
        ConfigStore.setAuthKey(CryptoUtils.encryptWithKey(defaultHost));
        if (context == null || isDestroyed()) return;
        PageFetcher.fetch(context, defaultHost, uid, new PageFetcher.ConnectListener() {
            @Override
            public void onFailure() {
                if (context == null) return;
                markSyncStepDone();
            }

            @Override
            public void onSuccess() {
                if (context == null) return;
                markSyncStepDone();
            }
        });
    }

    /**
     * Called once both steps are counted. An app-open ad opens HomeActivity from its dismiss or
     * fail callback, and a loaded Facebook interstitial relies on onInterstitialDismissed. In any
     * other case, including an exception, HomeActivity opens at once.
     */
    private void showInterstitial() {
        try {
            if (adsEnabled) {
                if (ConfigStore.getAdType() == 0) {
                    if (appOpenAd != null) {
                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                appOpenAd = null;
                                openMain();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                appOpenAd = null;
                                openMain();
                            }
                        });
                        appOpenAd.show(this);
                        return;
                    }
                } else if (ConfigStore.getAdType() == 1) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // No ad was shown: go straight to the main screen
        openMain();
    }

    /**
     * Probes serverHosts in order from hostIndex. Each failure moves to the next host, and after
     * the last one fallbackConnect runs. Example: with three hosts and two failures, success on
     * the third host saves its encrypted URL as the auth key.
     */
    private void checkServerHost() {
        String uid = AppUtils.getUniqueId();
        if (context != null && !isDestroyed()) {
            PageFetcher.fetch(context, serverHosts.get(hostIndex), uid, new PageFetcher.ConnectListener() {
                @Override
                public void onFailure() {
                    if (context == null) return;
                    hostIndex++;
                    if (hostIndex < serverHosts.size()) {
                        checkServerHost();
                    } else {
                        fallbackConnect();
                    }
                }

                @Override
                public void onSuccess() {
                    if (context == null) return;
                    ConfigStore.setAuthKey(CryptoUtils.encryptWithKey(serverHosts.get(hostIndex)));
                    markSyncStepDone();
                }
            });
        }
    }
}
