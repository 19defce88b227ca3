// Stand-in for the speed test engine's settings (not served): "summary" names the tests to run
// (P ping, D download, U upload), "time_dl" and "time_ul" their seconds, "count_ping" the pings.
package speedconfig;

import org.json.JSONObject;

public class SpeedtestConfig {
    private final JSONObject json;

    public SpeedtestConfig(JSONObject json) {
        this.json = json;
    }

    public String getSummary() {
        return json.optString("summary", "PDU");
    }

    public double getDownloadSeconds() {
        return json.optDouble("time_dl", 2);
    }

    public double getUploadSeconds() {
        return json.optDouble("time_ul", 2);
    }

    public int getPingCount() {
        return json.optInt("count_ping", 5);
    }
}
