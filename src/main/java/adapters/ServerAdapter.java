/*
 * Lists AccountProfile rows as single-line text, each named by nameOf, and reports taps through an
 * optional OnItemClickListener with the row's current position. setItems replaces the rows with a
 * copy and redraws; ServerListAdapter builds on this class and uses nameOf for its search.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetro.fastvpn.R;

import java.util.ArrayList;

import model.AccountProfile;

/**
 * Rows with each server profile's name; the automatic entry (type 1) is named by a string.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    protected final Context context;
    private ArrayList<AccountProfile> items;
    private OnItemClickListener listener;

    public ServerAdapter(Context context, ArrayList<AccountProfile> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<AccountProfile> items) {
        // Copies the list, so later changes by the caller don't reach the rows without another
        // setItems.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public AccountProfile getItem(int index) {
        return items.get(index);
    }

    /**
     * Empties the list the adapter holds, which is the constructor's own list until setItems has
     * been called and a copy after that.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    protected String nameOf(AccountProfile profile) {
        return profile.isAuto() ? context.getString(R.string.server_auto) : profile.getName();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, which is why onBindViewHolder can cast
        // itemView.
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(nameOf(items.get(position)));
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time rather than the bound one, since rows can move after
            // binding.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
