/*
 * Keeps the app's settings in the private SharedPreferences file "config", reached through
 * AppContext.context, so MyApp.onCreate must have run before any call. Strings and flags go in
 * directly, while Serializable objects are written with Java serialization and stored as Base64
 * text. getObject reads these back and gives null on any failure, so the typed getters can
 * substitute an empty default. The app list and the speed test server are kept as JSON text and
 * parsed on read. Every write uses apply, so it returns before the data reaches disk.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Scanner;

import app.AppContext;
import model.AccountProfile;
import model.AppAdConfig;
import model.HostEntry;
import model.ServerConfig;
import model.SessionInfo;

/**
 * The app's settings, kept in SharedPreferences. Objects are stored serialized, lists of entries as
 * the JSON text they came in.
 */
public class ConfigStore {
    /**
     * The single instance handed out by getStore, for the instance methods getValue and putValue;
     * everything else is static.
     */
    private static final ConfigStore STORE = new ConfigStore();

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static String get(String key) {
        // A missing key reads as an empty string, not null.
        return prefs().getString(key, "");
    }

    private static void putFlag(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static boolean flag(String key) {
        // A flag never set reads as false.
        return prefs().getBoolean(key, false);
    }

    private static void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes before they are read out.
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes with the same flag.
            put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A failed write is only logged, and the old stored value stays.
            e.printStackTrace();
        }
    }

    /** The stored object, or null when there is none or it can't be read. */
    @SuppressWarnings("unchecked")
    private static <T> T getObject(String key) {
        String text = get(key);
        // With nothing stored yet, this returns null without trying to deserialize.
        if (TextUtils.isEmpty(text)) return null;
        // Any failure to decode the Base64 or to deserialize, such as a class that changed shape
        // since it was stored, falls to the catch and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return (T) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static ConfigStore getStore() {
        return STORE;
    }

    public String getValue(String key) {
        return get(key);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public static void setDefaultHosts(String hosts) {
        // Stored under the key "last_host"; each setter and getter pair below uses its own key as
        // written.
        put("last_host", hosts);
    }

    public static String getDefaultHosts() {
        return get("last_host");
    }

    public static void setCountryHosts(String hosts) {
        put("token", hosts);
    }

    public static String getCountryHosts() {
        return get("token");
    }

    public static void setAltHosts(String hosts) {
        put("alt_host", hosts);
    }

    public static String getAltHosts() {
        return get("alt_host");
    }

    public static void saveAdConfig(AppAdConfig config) {
        putObject("ad_config", config);
    }

    public static AppAdConfig getAdConfig() {
        AppAdConfig config = getObject("ad_config");
        // Without a stored config, a fresh AppAdConfig gives adType 0 and null ids.
        return config != null ? config : new AppAdConfig();
    }

    public static int getAdType() {
        return getAdConfig().adType;
    }

    public static void setAppList(String json) {
        put("app_list", json);
    }

    /** The app list as entries; unreadable or missing data gives an empty list. */
    public static ArrayList<HostEntry> getAppList() {
        ArrayList<HostEntry> entries = new ArrayList<>();
        try {
            // A missing key yields an empty string, which the JSON parser rejects, so this ends in
            // the catch with an empty list.
            JSONArray array = new JSONArray(get("app_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Each item needs both "name" and "package"; if either is missing, this throws.
                entries.add(new HostEntry(item.getString("name"), item.getString("package")));
            }
        } catch (Exception e) {
            // Drops the entries read before the failure, so a partly broken list gives no entries
            // rather than some.
            entries.clear();
        }
        return entries;
    }

    public static void saveServerConfig(String host, String city, String path, String region, String key) {
        try {
            // The five values are kept as one JSON object, which getServerConfig reads back.
            put("speed_server", new JSONObject().put("host", host).put("city", city).put("path", path)
                    .put("region", region).put("key", key).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The speed test server of the last finished test; before one, the first of assets/ServerList.json; null if unreadable. */
    public static server.ServerConfig getServerConfig() {
        try {
            String stored = get("speed_server");
            if (TextUtils.isEmpty(stored)) {
                // The \A delimiter makes the whole asset one token, so next returns the full file
                // text.
                try (Scanner list = new Scanner(AppContext.context.getAssets().open("ServerList.json")).useDelimiter("\\A")) {
                    // Only the first entry of the array is used; an empty array throws and gives
                    // null.
                    return new server.ServerConfig(new JSONArray(list.next()).getJSONObject(0));
                }
            }
            return new server.ServerConfig(new JSONObject(stored));
        } catch (Exception e) {
            // Any exception, whether from reading the asset, parsing the JSON or building
            // server.ServerConfig, gives null.
            return null;
        }
    }

    public static void resetSession(ServerConfig session) {
        putObject("session", session);
    }

    public static ServerConfig getSession() {
        ServerConfig session = getObject("session");
        // A default ServerConfig has empty strings, so callers need no null check.
        return session != null ? session : new ServerConfig();
    }

    public static void setSessionInfo(SessionInfo info) {
        putObject("session_info", info);
    }

    public static void setProfiles(ArrayList<AccountProfile> profiles) {
        putObject("profiles", profiles);
    }

    public static ArrayList<AccountProfile> getProfiles() {
        ArrayList<AccountProfile> profiles = getObject("profiles");
        // With no stored list, each call returns a new empty list that callers may add to.
        return profiles != null ? profiles : new ArrayList<>();
    }

    public static void setBackupHosts(ArrayList<String> hosts) {
        putObject("backup_hosts", hosts);
    }

    public static ArrayList<String> getBackupHosts() {
        ArrayList<String> hosts = getObject("backup_hosts");
        return hosts != null ? hosts : new ArrayList<>();
    }

    public static void setCandidateHosts(ArrayList<String> hosts) {
        // Joined with commas into one string, so hosts a and b are stored as "a,b".
        put("candidate_hosts", TextUtils.join(",", hosts));
    }

    public static void updateAccount(String account, boolean safeMode, boolean loggedIn) {
        // Writes the account and then the two flags as three separate edits.
        put("account", account);
        setSafeMode(safeMode);
        setLoggedIn(loggedIn);
    }

    public static void setAuthKey(String key) {
        put("auth_key", key);
    }

    public static void setEmailAddress(String email) {
        put("email", email);
    }

    public static void setNetworkNameValue(String name) {
        put("network_name", name);
    }

    public static void setDisplayName(String name) {
        put("display_name", name);
    }

    public static void setAlias(String alias) {
        put("alias", alias);
    }

    public static void setFetchTime(long seconds) {
        prefs().edit().putLong("total_bytes", seconds).apply();
    }

    public static void setTimeoutLimit(long limit) {
        prefs().edit().putLong("timeout_limit", limit).apply();
    }

    public static void setSafeMode(boolean on) {
        putFlag("safe_mode", on);
    }

    public static void setLoggedIn(boolean on) {
        putFlag("logged_in", on);
    }

    public static void setProxyAlways(boolean on) {
        putFlag("proxy_always", on);
    }

    public static void setProxyEnabled(boolean on) {
        putFlag("proxy", on);
    }

    public static void setArcoEnabled(boolean on) {
        putFlag("arco", on);
    }

    public static boolean isArcoEnabled() {
        return flag("arco");
    }

    public static void setBvhEnabled(boolean on) {
        putFlag("bvh", on);
    }

    public static boolean isBvhEnabled() {
        return flag("bvh");
    }

    public static void setTunnelEnabled(boolean on) {
        putFlag("tunnel", on);
    }

    public static boolean isTunnelEnabled() {
        return flag("tunnel");
    }

    public static void setVpnEnabled(boolean on) {
        putFlag("vpn", on);
    }

    public static boolean isVpnEnabled() {
        return flag("vpn");
    }

    public static boolean isStartAdOn() {
        // No method of this class writes "option_v", so this reads false until other code stores
        // it.
        return flag("option_v");
    }

    public static boolean isTestEndAdOn() {
        return flag("option_w");
    }

    public static boolean isPrimaryBannerOn() {
        return flag("primary_option");
    }

    public static boolean isSecondaryBannerOn() {
        return flag("secondary_option");
    }
}
