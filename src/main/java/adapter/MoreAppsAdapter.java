/*
 * Shows HostEntry rows in a RecyclerView using the platform's two-line item layout, with the name
 * in text1 and the package in text2; ServerAdapter.Holder serves only as a plain wrapper for each
 * inflated row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.ServerAdapter;
import model.HostEntry;

/**
 * Rows of the "more apps" list: each app's name over its package.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<ServerAdapter.Holder> {
    private final Context context;
    private ArrayList<HostEntry> items;

    public MoreAppsAdapter(Context context, ArrayList<HostEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setItems(ArrayList<HostEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ServerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the list's layout params and leaves
        // adding it to RecyclerView.
        return new ServerAdapter.Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ServerAdapter.Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position).name);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(items.get(position).packageName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
