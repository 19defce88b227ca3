/*
 * Reads two addresses from string resources through AppContext.context, which must already be set.
 */
package defaults;

import com.zentetro.fastvpn.R;

import app.AppContext;

/** The built-in addresses, from the settings. */
public class DefaultKeys {
    public static String getDefaultHost() {
        return AppContext.context.getString(R.string.default_host);
    }

    public static String getCheckHost() {
        return AppContext.context.getString(R.string.check_host);
    }
}
