/*
 * Keeps a foreground notification that shows the VPN state. onStartCommand goes foreground with a
 * notification built from VpnStatus.k(), registers stateReceiver for the SERVICE_ON and
 * SERVICE_OFF broadcasts, and registers with EventBus. Each broadcast rebuilds the notification
 * under the same ID. A VpnStopEvent, delivered on the main thread, removes the notification and
 * stops the service. onDestroy undoes both registrations.
 */
package com.rf.ovpn.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import de.blinkt.openvpn.core.VpnStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;

import events.VpnStopEvent;

import receivers.BroadcastReceiverFactory;

import notification.NotificationHelper;

public final class VpnNotificationService extends Service {

    /**
     * Built once in the constructor, so the same instance is registered in onStartCommand and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver stateReceiver;

    public VpnNotificationService() {
        stateReceiver = BroadcastReceiverFactory.create(new StateReceiver());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        // Failures are ignored because onDestroy can run when the registrations in onStartCommand
        // never happened or were cut short by an exception.
        try {
            EventBus.getDefault().unregister(this);

        } catch (Exception ignored) {
        }

        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(VpnStopEvent e) {
        try {
            // true also removes the notification, so nothing is left on screen after the stop.
            stopForeground(true);
            stopSelf();
        } catch (Exception ignored) {}

    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // StateReceiver uses the same id, so state changes replace this notification
            // instead of adding a second one.
            startForeground(NotificationHelper.ID, NotificationHelper.build(this, VpnStatus.k(), ""));
            registerReceiver(
                    stateReceiver,
                    new IntentFilter() {
                        {
                            addAction("com.zentetro.fastvpn.SERVICE_ON");
                            addAction("com.zentetro.fastvpn.SERVICE_OFF");
                        }
                    }
            );
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {}
        // Asks the system to recreate the service if it is killed, which keeps the notification
        // present.
        return START_STICKY;
    }

    /**
     * Implemented as a Kotlin two-argument function so BroadcastReceiverFactory can wrap it;
     * invoke casts the arguments and forwards them to onStateChanged.
     */
    private final class StateReceiver extends Lambda implements Function2 {
        StateReceiver() {
            super(2);
        }

        public final void onStateChanged(Context context, Intent intent) {
            try {
                // Any action other than SERVICE_ON, which here means SERVICE_OFF, builds the
                // off-state notification.
                boolean isOn = "com.zentetro.fastvpn.SERVICE_ON".equals(intent.getAction());
                Notification notification = NotificationHelper.build(VpnNotificationService.this, isOn, "");
                startForeground(NotificationHelper.ID, notification);
            } catch (Exception ignored) {

            }
        }

        @Override
        public Object invoke(Object context, Object intent) {
            onStateChanged((Context) context, (Intent) intent);
            // Kotlin functions must return a value; Unit.INSTANCE stands for no result.
            return Unit.INSTANCE;
        }
    }


}
