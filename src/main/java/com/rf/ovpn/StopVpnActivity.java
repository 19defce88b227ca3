/*
 * Asks the user to confirm stopping the VPN, or stops it without asking when launched with a true
 * "param" extra, and closes in either case. Each resume binds to the Ms service and keeps the
 * IVpnService proxy in vpnService, and each pause unbinds it. A stop waits 300 ms, which gives the
 * bind started in onResume time to deliver the proxy. It then calls setRunning(false) and switches
 * the notification to its off state; if no proxy has arrived yet, the activity only finishes.
 */
package com.rf.ovpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.github.shadowsocks.bg.Ms;

import de.blinkt.openvpn.core.VpnStatus;

import aidl.IVpnService;

import app.AppContext;

import notification.NotificationHelper;

import dialogs.ConfirmDialog;

public class StopVpnActivity extends Activity {
    boolean stopRequested = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bind in onResume, so every resume and pause cycle makes its own binding.
        unbindService(this.serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(StopVpnActivity.this, Ms.class);
        intent.setAction("com.zentetro.fastvpnSTART_SERVICE");
        bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

        // When true, the confirmation dialog is skipped and the stop runs straight away.
        boolean param = getIntent().getBooleanExtra("param", false);
        stopRequested = param;

        if (param) {
            stopVpnAndFinish();
        } else {
            Dialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    stopVpnAndFinish();
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });

            // The user must choose; the confirm and dismiss callbacks both end the activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    private void stopVpnAndFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // vpnService is null until onServiceConnected runs, or after the service
                // disconnects; in that case nothing is stopped but the activity still finishes.
                if (vpnService != null) {
                    try {
                        vpnService.setRunning(false);
                        NotificationHelper.update(AppContext.instance, false);
                    } catch (RemoteException e) {
                        VpnStatus.logException(e);
                    }
                }
                finish();
            }
        }, 300);
    }

    private IVpnService vpnService;
    /**
     * Fills vpnService once the bind completes and clears it on disconnect, so stopVpnAndFinish
     * only sees a live proxy or null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IVpnService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };
}
