/*
 * The main screen, built in code from one centered TextView that names the current server from
 * AppContext.ServerHolder and opens ServerListActivity when tapped. The label is refreshed
 * whenever a ServerSelectedEvent arrives through the event bus. The static Companion starts this
 * screen and supplies the id of the notification channel for VPN state.
 */
package com.zentetro.fastvpn.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zentetro.fastvpn.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AppContext;
import app.util.ServerSelectedEvent;
import model.AccountProfile;

/**
 * The main screen: shows the current server, the automatic choice when none is set. Tapping it
 * opens the server list.
 */
public class HomeActivity extends BaseActivity {
    public static final Companion COMPANION = new Companion();

    TextView serverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverView = new TextView(this);
        serverView.setGravity(Gravity.CENTER);
        serverView.setTextSize(20);
        serverView.setOnClickListener(v -> ServerListActivity.launch(this));
        setContentView(serverView);
        // The label is filled once here; later changes come only through onMessageEvent.
        showServer();
        registerEventBus();
    }

    private void showServer() {
        AccountProfile server = AppContext.ServerHolder.getCurrentServer();
        // When no server is chosen yet, or the automatic entry is chosen, the label shows the
        // automatic name string.
        String name = server == null || server.isAuto() ? getString(R.string.server_auto) : server.getName();
        serverView.setText(getString(R.string.current_server, name));
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServerSelectedEvent event) {
        showServer();
    }

    public static final class Companion {
        public void start(Context context) {
            context.startActivity(new Intent(context, HomeActivity.class));
        }

        /** The id of the VPN state notification channel, created on Android 8 and later. */
        public String getChannel(Context context) {
            String id = "vpn_state";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                // Creating a channel that already exists does not add a second one, so this can
                // run on every call.
                manager.createNotificationChannel(new NotificationChannel(id,
                        context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW));
            }
            return id;
        }
    }
}
