/*
 * Reads this device's location from the IP info address. A failed request, bad JSON or a missing
 * field calls onFailure; otherwise onLoaded gets a ServerConfig. Both calls happen on the main
 * thread.
 */
package remote;

import com.zentetro.fastvpn.R;

import org.json.JSONObject;

import app.AppContext;
import app.net.PageFetcher;
import model.ServerConfig;

/**
 * Asks the IP info address where this device is.
 */
public class RemoteConfigFetcher {
    public static void fetch(PageFetcher.ConfigListener listener) {
        PageFetcher.request(AppContext.context.getString(R.string.ip_info_url), null, text -> {
            ServerConfig config;
            try {
                JSONObject info = new JSONObject(text);
                config = new ServerConfig(info.getString("address"), info.getString("country"), info.getString("area"));
            } catch (Exception e) {
                listener.onFailure();
                return;
            }
            // Called outside the try, so an exception in onLoaded is not turned into onFailure.
            listener.onLoaded(config);
        });
    }
}
