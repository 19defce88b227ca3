/*
 * Reads an asset whose name and content pass through TextDecoder, parses the decoded text as a
 * JSON array of strings, and adds each one to the shared BlockedActivities holder before
 * registering an ActivityBlocker for activity lifecycle events.
 */
package rm.aa.adremover;

import android.text.TextUtils;
import android.util.Log;

import com.github.shadowsocks.MyApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class RMApplication extends MyApp {

    @Override
    public final void onCreate() {
        super.onCreate();
        BlockedActivities holder = BlockedActivities.getInstance();
        // Read an encoded asset, decode it and collect its JSON array entries into the shared holder
        try {
            InputStream input = getAssets().open(TextDecoder.decode("", ""));
            StringBuffer stringBuffer = new StringBuffer();
            if (input != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined without separators, so line breaks in the asset are dropped
                    // before decoding.
                    stringBuffer.append(readLine);
                }
                input.close();
            }
            // Empty asset content skips parsing and leaves classNames unchanged.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                JSONArray names = new JSONArray(TextDecoder.decode(stringBuffer.toString(),
                        TextDecoder.decode("", "")));
                for (int i = 0; i < names.length(); i++) {
                    holder.classNames.add(names.getString(i));
                }
            }
        } catch (Exception e) {
            // A read, decode or JSON failure is only logged, so names added before the failure
            // stay, and the callbacks below are still registered.
            Log.w(TextDecoder.decode("", ""), TextDecoder.decode("", "") + e);
            e.printStackTrace();
        }
        // Registering after loading means the holder is filled before any activity callback runs.
        registerActivityLifecycleCallbacks(new ActivityBlocker());
    }
}
