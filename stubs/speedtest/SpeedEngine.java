// Stand-in for the speed test engine (not served): really measures ping and jitter, download and
// upload over HTTP against the selected server, at its host and path + "ping", "download?bytes=N"
// and "upload". setListener starts the run on a thread of its own; callbacks come from it.
package speedtest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ServerConfig;
import speedconfig.SpeedtestConfig;
import speedconfig.TelemetryConfig;

public class SpeedEngine {
    private static final int CHUNK = 256 * 1024;

    public abstract static class Listener {
        public abstract void onDownloadProgress(double speed, double progress);

        public abstract void onUploadProgress(double speed, double progress);

        public abstract void onPingProgress(double ping, double jitter, double progress);

        public abstract void onServerInfo(String name, String clientIP);

        public abstract void onStatus(String status);

        public abstract void onTestFinished();

        public abstract void onError(String error);
    }

    private SpeedtestConfig speedtestConfig = new SpeedtestConfig(new JSONObject());
    private TelemetryConfig telemetryConfig;
    private ServerConfig[] servers = new ServerConfig[0];
    private ServerConfig server;
    private volatile boolean stopped;

    public void setSpeedtestConfig(SpeedtestConfig config) {
        speedtestConfig = config;
    }

    public void setTelemetryConfig(TelemetryConfig config) {
        telemetryConfig = config;
    }

    /** Reads a JSON array of servers; false when it can't be read or is empty. */
    public boolean loadServersFromJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ServerConfig[] list = new ServerConfig[array.length()];
            for (int i = 0; i < list.length; i++) list[i] = new ServerConfig(array.getJSONObject(i));
            servers = list;
            return list.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void setServers(ServerConfig[] servers) {
        this.servers = servers;
    }

    public ServerConfig[] getServers() {
        return servers;
    }

    public void selectServer(ServerConfig server) {
        this.server = server;
    }

    /** Starts the run; the listener hears its progress, then onTestFinished or onError. */
    public void setListener(Listener listener) {
        new Thread(() -> {
            try {
                if (server == null) throw new IOException("no server selected");
                String base = server.getHost() + server.getPath();
                String summary = speedtestConfig.getSummary();
                if (summary.contains("P")) ping(base + "ping", listener);
                if (summary.contains("D")) {
                    transfer(base + "download?bytes=" + CHUNK, false, speedtestConfig.getDownloadSeconds(), listener);
                }
                if (summary.contains("U")) transfer(base + "upload", true, speedtestConfig.getUploadSeconds(), listener);
                if (!stopped) listener.onTestFinished();
            } catch (Exception e) {
                if (!stopped) listener.onError(String.valueOf(e));
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }

    /** Ping is the shortest round trip in ms, jitter the mean change between successive ones. */
    private void ping(String url, Listener listener) throws IOException {
        int count = speedtestConfig.getPingCount();
        double best = Double.MAX_VALUE, jitter = 0, last = 0;
        for (int i = 1; i <= count && !stopped; i++) {
            long start = System.nanoTime();
            request(url, false);
            double ms = (System.nanoTime() - start) / 1e6;
            if (i > 1) jitter += (Math.abs(ms - last) - jitter) / (i - 1);
            last = ms;
            best = Math.min(best, ms);
            listener.onPingProgress(best, jitter, (double) i / count);
        }
    }

    /** Moves data for the given seconds; the speed is in Mbit/s, reported about every 100 ms. */
    private void transfer(String url, boolean upload, double seconds, Listener listener) throws IOException {
        long start = System.nanoTime(), bytes = 0, reported = 0;
        for (double elapsed = 0; elapsed < seconds && !stopped; ) {
            bytes += request(url, upload);
            long now = System.nanoTime();
            elapsed = (now - start) / 1e9;
            if (now - reported > 100_000_000L || elapsed >= seconds) {
                reported = now;
                double speed = bytes * 8 / elapsed / 1e6, progress = Math.min(1, elapsed / seconds);
                if (upload) {
                    listener.onUploadProgress(speed, progress);
                } else {
                    listener.onDownloadProgress(speed, progress);
                }
            }
        }
    }

    /** One request; the bytes sent (upload) or received. */
    private static long request(String url, boolean upload) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            byte[] buffer = new byte[CHUNK];
            long count = 0;
            if (upload) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(CHUNK);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(buffer);
                }
                count = CHUNK;
            }
            if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (!upload) count += n;
                }
            }
            return count;
        } finally {
            connection.disconnect();
        }
    }
}
