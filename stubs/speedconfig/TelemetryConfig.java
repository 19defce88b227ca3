// Stand-in for the speed test engine's telemetry settings: kept, and nothing is reported.
package speedconfig;

import org.json.JSONObject;

public class TelemetryConfig {
    final JSONObject json;

    public TelemetryConfig(JSONObject json) {
        this.json = json;
    }
}
