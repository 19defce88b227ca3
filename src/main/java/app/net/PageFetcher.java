/*
 * Runs HTTP requests on a new thread per call and delivers the outcome on the main thread. request
 * is the core: read does the GET or form POST and returns the body, any failure becomes null, and
 * the listener gets the text through a main-looper Handler. fetch and sendFeedback turn that text
 * into onSuccess or onFailure by way of answer.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zentetro.fastvpn.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.AppContext;
import model.ServerConfig;

/**
 * HTTP calls of the app. Each runs on a thread of its own and answers on the main thread.
 */
public class PageFetcher {
    public interface ConnectListener {
        void onSuccess();

        void onFailure();
    }

    public interface ConfigListener {
        void onFailure();

        void onLoaded(ServerConfig response);
    }

    public interface TextListener {
        /** The answer's text, or null when the call failed. */
        void onText(String text);
    }

    /** Asks the host whether it answers for this device; any 2xx answer is success. */
    public static void fetch(Context context, String host, String uid, ConnectListener listener) {
        // Adds the uid as an encoded query parameter, so host x/check with uid 7 gives
        // x/check?uid=7.
        fetch(Uri.parse(host).buildUpon().appendQueryParameter("uid", uid).toString(), listener);
    }

    public static void fetch(String url, ConnectListener listener) {
        // Only whether a body came back matters; its content is ignored.
        request(url, null, text -> answer(text != null, listener));
    }

    /** Posts the feedback form to the feedback address. */
    public static void sendFeedback(String desc, String email, ConnectListener listener) {
        try {
            String form = "desc=" + URLEncoder.encode(desc, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8");
            request(AppContext.context.getString(R.string.feedback_url), form, text -> answer(text != null, listener));
        } catch (IOException e) {
            // On this path the listener is called at once on the caller's thread, not later on the
            // main thread.
            answer(false, listener);
        }
    }

    private static void answer(boolean ok, ConnectListener listener) {
        if (ok) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /** GETs the address, or POSTs the form when there is one. */
    public static void request(String url, String form, TextListener listener) {
        new Thread(() -> {
            String text;
            try {
                text = read(url, form);
            } catch (Exception e) {
                text = null;
            }
            // Copied into a variable assigned only once so the lambda can capture it.
            String answer = text;
            new Handler(Looper.getMainLooper()).post(() -> listener.onText(answer));
        }).start();
    }

    private static String read(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows ten seconds to connect and ten to read; a timeout throws and becomes a null
            // answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                // Enabling output makes HttpURLConnection send a POST with the form as its body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Any code outside 2xx throws, so request reports null, just as it does for a network
            // error.
            if (code < 200 || code > 299) throw new IOException("HTTP " + code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // At the end of the body, read returns -1, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
