package rm.aa.adremover;

import OooOO0.OooO00o_2;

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
        OooO00o_2 holder = OooO00o_2.OooO00o();
        holder.getClass();
        // Read an encoded asset, decode it and collect its JSON array entries into the shared holder
        try {
            InputStream open = getAssets().open(OooO00o.OooO00o_2.OooO0OO("", ""));
            StringBuffer stringBuffer = new StringBuffer();
            if (open != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                }
                open.close();
            }
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                JSONArray jSONArray = new JSONArray(OooO00o.OooO00o_2.OooO0OO(stringBuffer.toString(),
                        OooO00o.OooO00o_2.OooO0OO("", "")));
                for (int i = 0; i < jSONArray.length(); i++) {
                    holder.OooO00o.add(jSONArray.getString(i));
                }
            }
        } catch (Exception e) {
            Log.w(OooO00o.OooO00o_2.OooO0OO("", ""), OooO00o.OooO00o_2.OooO0OO("", "") + e);
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new OooO.OooO00o_2());
    }
}
