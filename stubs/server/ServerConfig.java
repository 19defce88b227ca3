// Stand-in for the speed test engine's server entry (not served): the JSON keys of the same names.
package server;

import org.json.JSONObject;

public class ServerConfig {
    private final String host, city, path, region, key;

    public ServerConfig(JSONObject json) {
        host = json.optString("host");
        city = json.optString("city");
        path = json.optString("path");
        region = json.optString("region");
        key = json.optString("key");
    }

    public String getHost() {
        return host;
    }

    public String getCity() {
        return city;
    }

    public String getPath() {
        return path;
    }

    public String getRegion() {
        return region;
    }

    public String getKey() {
        return key;
    }
}
