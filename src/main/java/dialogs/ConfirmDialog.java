package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.zentetro.fastvpn.R;

/** Asks whether to disconnect the VPN. Confirming calls onConfirm; either button closes it, and closing calls onDismiss. */
public class ConfirmDialog extends AlertDialog {
    public interface ConfirmDialogListener {
        void onConfirm();

        void onDismiss();
    }

    public ConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context);
        setMessage(context.getString(R.string.stop_vpn_text));
        setButton(BUTTON_POSITIVE, context.getString(R.string.disconnect), (dialog, which) -> listener.onConfirm());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> { });
        setOnDismissListener(dialog -> listener.onDismiss());
    }
}
