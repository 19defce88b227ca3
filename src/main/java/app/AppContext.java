package app;

import android.app.Application;
import android.content.Context;

import model.AccountProfile;

/**
 * The application and its context for code that has none, and the profile in use.
 */
public class AppContext {
    public static Context context;
    public static Application instance;

    public static class ServerHolder {
        private static AccountProfile current;

        public static AccountProfile getCurrentServer() {
            return current;
        }

        public static void setCurrentServer(AccountProfile profile) {
            current = profile;
        }
    }
}
