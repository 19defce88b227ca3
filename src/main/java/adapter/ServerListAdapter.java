package adapter;

import android.app.Activity;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

import adapters.ServerAdapter;
import app.config.ConfigStore;
import model.AccountProfile;

/**
 * The stored server profiles, narrowed by a search on their names.
 */
public class ServerListAdapter extends ServerAdapter implements Filterable {
    private volatile ArrayList<AccountProfile> all = new ArrayList<>();

    public ServerListAdapter(Activity activity) {
        super(activity, new ArrayList<>());
    }

    /** Reads the stored profiles on the calling thread and shows them on the main thread. */
    public void loadItems(Activity activity) {
        ArrayList<AccountProfile> profiles = ConfigStore.getProfiles();
        activity.runOnUiThread(() -> {
            all = profiles;
            setItems(profiles);
        });
    }

    /** Keeps the rows whose name contains the query, case aside; an empty query keeps all. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                String wanted = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
                ArrayList<AccountProfile> kept = new ArrayList<>();
                for (AccountProfile profile : all) {
                    if (nameOf(profile).toLowerCase(Locale.ROOT).contains(wanted)) kept.add(profile);
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                setItems((ArrayList<AccountProfile>) results.values);
            }
        };
    }
}
