/*
 * One-method callback that is handed only an Intent, with no Context.
 */
package callbacks;

import android.content.Intent;

public interface BroadcastCallback {
    void onReceive(Intent intent);
}
