package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function2;

public class BroadcastReceiverFactory {
    /** A receiver that hands each broadcast's context and intent to the function. */
    public static BroadcastReceiver create(Function2<Object, Object, ?> onReceive) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceive.invoke(context, intent);
            }
        };
    }
}
