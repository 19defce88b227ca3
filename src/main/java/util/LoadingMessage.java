/*
 * Shows a short toast for a string resource by passing it to ToastUtils.showMessage.
 */
package util;

import android.content.Context;

public class LoadingMessage {
    public static void show(Context context, int resId) {
        ToastUtils.showMessage(context, resId);
    }
}
