/*
 * Base for the app's screens. It stores the activity as context in onCreate. On every resume it
 * starts VpnNotificationService as a foreground service when the service is not in the running
 * list. onStart runs onStartHook, which subclasses can override. It records EventBus registration
 * and each receiver added through listenForAction so that onDestroy can undo them. It also
 * provides shared helpers for a loading dialog, the action bar and fade transitions.
 */
package com.zentetro.fastvpn.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dialogs.LoadingDialog;

import com.zentetro.fastvpn.R;
import com.rf.ovpn.service.VpnNotificationService;

import org.greenrobot.eventbus.EventBus;

import callbacks.BroadcastCallback;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    Handler handler = new Handler();
    protected Context context;

    /**
     * Holds every receiver added by listenForAction; onDestroy unregisters them all and then
     * clears the list.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Set only by registerEventBus, so activities that never subscribed are not unregistered in
     * onDestroy.
     */
    boolean registered = false;
    /**
     * Created lazily by showLoading and reused afterward; it stays null until the first call.
     */
    LoadingDialog loadingDialog;


    void onStartCommon () {
        onStartHook();
    }

    public void hideKeyboard() {
        // The content root's window token identifies this window to the input method; the check
        // skips the call when no content view is found.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The dismiss happens one second later. showing is checked again inside the runnable because
     * the dialog may already have been closed during the wait.
     */
    protected void dismissLoadingDelayed() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }, 1000);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same fade pair as startActivity, so entering and leaving screens look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Compares the fully qualified class name with each entry from ActivityManager;
     * Integer.MAX_VALUE places no cap on the number of entries returned.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        context = null;
        if (registered) {
            EventBus.getDefault().unregister(this);
        }

        if (receivers != null) {
            for (BroadcastReceiver b : receivers) {
                try {
                    // A failed unregister is only logged, so the remaining receivers are still
                    // processed.
                    this.unregisterReceiver(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receivers.clear();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A service started this way must call startForeground soon after; VpnNotificationService
        // does this in onStartCommand.
        if (!isServiceRunning(VpnNotificationService.class)) ContextCompat.startForegroundService(this, new Intent(this, VpnNotificationService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartCommon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    protected void registerEventBus () {
        EventBus.getDefault().register(this);
        registered = true;
    }

    public void listenForAction (String action, final BroadcastCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each call registers a separate receiver, so listening twice for the same action
                // runs the callback twice for each broadcast.
                if (intent.getAction().equals(action)) {
                    callback.onReceive(intent);
                }
            }
        };

        this.receivers.add(receiver);
        this.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Empty by default and package-private, so only subclasses in this package can override it.
     */
    void onStartHook () {

    }

    @Override
    public void startActivity(Intent newIntent) {
        super.startActivity(newIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void setTitleOnly(String title) {

        ActionBar actionBar = getSupportActionBar();
        // Unlike setupActionBar, this always turns on the title and the up button.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);
    }

    public void setupActionBar(String title, boolean showNavigation) {
        ActionBar actionBar = getSupportActionBar();
        if (showNavigation) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        actionBar.setTitle(title);
    }

    protected void showLoading() {
        try {
            // The dialog cannot be cancelled, so it stays until dismissLoadingDelayed closes it;
            // the isShowing check keeps a second call from showing it again.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception ignored) {}
    }
}
