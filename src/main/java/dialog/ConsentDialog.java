package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.zentetro.fastvpn.R;

/** Says that another VPN is active; its button runs the given action. */
public class ConsentDialog extends AlertDialog {
    public ConsentDialog(Context context, Runnable onOk) {
        super(context);
        setMessage(context.getString(R.string.consent_text));
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) -> onOk.run());
    }
}
