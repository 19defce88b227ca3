/*
 * Tries the stored backup hosts one at a time, in random order, until a fetch succeeds. It then
 * saves that host as the auth key, encrypted with CryptoUtils.encryptWithKey. Each path through
 * start and loadNext ends in a call to the listener's onDone.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;

import app.config.ConfigStore;
import app.net.PageFetcher;

public class PageLoader {

    int index = 0;
    ArrayList<String> pages;
    LoadListener listener;

    private void loadNext() {
        PageFetcher.fetch(pages.get(index), new PageFetcher.ConnectListener() {
            @Override
            public void onSuccess() {
                ConfigStore.setAuthKey(CryptoUtils.encryptWithKey(pages.get(index)));
                listener.onDone();
            }

            @Override
            public void onFailure() {
                // After a failure the index advances. Once the last host has failed, the listener
                // is told it is done and no auth key is saved.
                if (++index < pages.size()) {
                    loadNext();
                } else {
                    listener.onDone();
                }
            }
        });
    }

    public static String getDecodedConstant() {
        return CryptoUtils.decodeString(
            ""
        );
    }

    public void start(LoadListener listener) {
        this.listener = listener;

        if (!ConfigStore.isBvhEnabled()) {
            listener.onDone();
            return;
        } else {
            // The flag is cleared before any fetch, so later calls finish at once unless something
            // sets the flag again.
            ConfigStore.setBvhEnabled(false);
        }

        pages = ConfigStore.getBackupHosts();
        if (pages.size() == 0) {
            listener.onDone();
            return;
        } else {
            Collections.shuffle(pages);
        }

        loadNext();
    }

    public interface LoadListener {
        void onDone();
    }
}
