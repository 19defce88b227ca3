/*
 * Walks SplashActivity through its shuffled server profiles after each failed check, falls back to
 * its default-host connect once the list is used up, and counts the sync step as done on success.
 */
package com.zentetro.fastvpn.ui;

import app.net.PageFetcher;

class ConnectCallback implements PageFetcher.ConnectListener {

    final SplashActivity activity;

    ConnectCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        if (activity.context == null) return;
        activity.hostIndex++;
        if (activity.hostIndex < activity.serverProfiles.size()) {
            activity.connectNextProfile();
        } else {
            activity.fallbackConnect();
        }
    }

    @Override
    public void onSuccess() {
        if (activity.context == null) return;
        activity.markSyncStepDone();
    }
}
