// Stand-in for the VPN engine's service: no tunnel is opened (the TUN device and the proxy engine
// are not rebuilt). Started, the VPN counts as connected; bound, setRunning(false) disconnects it.
package com.github.shadowsocks.bg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import aidl.IVpnService;
import events.VpnStopEvent;

public class Ms extends Service {
    public static volatile boolean connected;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connected = true;
        sendBroadcast(new Intent("com.zentetro.fastvpn.SERVICE_ON"));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IVpnService.Stub() {
            @Override
            public void setRunning(boolean running) {
                if (running) return;
                connected = false;
                sendBroadcast(new Intent("com.zentetro.fastvpn.SERVICE_OFF"));
                EventBus.getDefault().post(new VpnStopEvent());
                stopSelf();
            }
        };
    }
}
