/*
 * Covers ServerListActivity and FilterActivity through their ServerAdapter. A first open builds 12
 * entries: an automatic one followed by 11 with distinct ids. The entries are stored in
 * ConfigStore and reused later. The selection tests use the shared AppContext.ServerHolder, whose
 * current server decides what a pick keeps or replaces.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetro.fastvpn.ui.FilterActivity;
import com.zentetro.fastvpn.ui.HomeActivity;
import com.zentetro.fastvpn.ui.ServerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import adapters.ServerAdapter;
import app.AppContext;
import app.config.ConfigStore;
import model.AccountProfile;

public class ServersTest extends AppTest {
    /**
     * Assumes both list screens put a ServerAdapter on the RecyclerView with id recyclerView.
     */
    private static ServerAdapter adapter(Activity activity) {
        return (ServerAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static ServerListActivity openList() {
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // Three seconds of looper time let the delayed load finish before the list is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return list;
    }

    private static void pick(ServerListActivity list, int index) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // Measuring and laying out at 480 by 800 creates holders for the rows that fit.
        // findViewHolderForAdapterPosition returns null for any other row, so index must be one of
        // those.
        view.measure(480, 800);
        view.layout(0, 0, 480, 800);
        view.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @Test
    public void listIsBuiltWhenNoneIsStoredAndReloaded() {
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // On a first open a dialog shows, and the adapter stays empty until loading ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, adapter(list).getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(12, adapter(list).getItemCount());
        assertTrue(adapter(list).getItem(0).isAuto());
        Set<Integer> ids = new HashSet<>();
        for (int i = 1; i < 12; i++) ids.add(adapter(list).getItem(i).getId());
        assertEquals(11, ids.size());
        // The built list is also saved to ConfigStore, with all 12 entries.
        assertEquals(12, ConfigStore.getProfiles().size());
        shadowOf(list).clickMenuItem(R.id.action_reload);
        // Reloading clears the adapter at once and refills it after the same delay.
        assertEquals(0, adapter(list).getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(12, adapter(list).getItemCount());
        // A fresh list shows 12 entries without any idling, so a stored list is used without
        // loading again.
        assertEquals(12, adapter(Robolectric.buildActivity(ServerListActivity.class).setup().get()).getItemCount());
    }

    @Test
    public void pickFromHomeChangesItsServer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView server = (TextView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        server.performClick();
        // The screen opened from home is checked by class only. openList then builds a separate
        // instance.
        assertEquals(ServerListActivity.class.getName(), nextActivity().getComponent().getClassName());
        ServerListActivity list = openList();
        AccountProfile third = adapter(list).getItem(3);
        pick(list, 3);
        assertTrue(list.isFinishing());
        // The adapter's own object becomes the current server, and home's label follows it.
        assertSame(third, AppContext.ServerHolder.getCurrentServer());
        assertEquals("Server: " + third.getName(), server.getText().toString());
    }

    @Test
    public void selectionRules() {
        ServerListActivity list = openList();
        pick(list, 0);
        assertTrue(list.isFinishing());
        // Picking automatic when no server is set finishes the list and leaves the holder null.
        assertNull(AppContext.ServerHolder.getCurrentServer());

        AccountProfile auto = new AccountProfile().withType(1);
        AppContext.ServerHolder.setCurrentServer(auto);
        pick(list = openList(), 0);
        assertTrue(list.isFinishing());
        // When an automatic profile is already current, picking automatic keeps that same object.
        assertSame(auto, AppContext.ServerHolder.getCurrentServer());

        list = openList();
        AccountProfile current = new AccountProfile();
        // The row's id is reused with a different name, so a match here must come from comparing
        // ids.
        current.set(adapter(list).getItem(2).getId(), "same id", "");
        AppContext.ServerHolder.setCurrentServer(current);
        pick(list, 2);
        assertTrue(list.isFinishing());
        // A current server with the picked row's id is kept as it is.
        assertSame(current, AppContext.ServerHolder.getCurrentServer());

        pick(list = openList(), 0);
        assertTrue(AppContext.ServerHolder.getCurrentServer().isAuto());
        // Picking automatic while a real server is current changes that same object in place, so
        // current itself now reports isAuto.
        assertTrue(current.isAuto());
    }

    @Test
    public void searchNarrowsTheStoredServers() throws Exception {
        // Opening the list stores the 12 servers that FilterActivity reads.
        openList();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        runUntil(() -> adapter(filter).getItemCount() == 12);
        // The options menu is inflated into a hand-made MenuBuilder so that the SearchView can be
        // reached.
        MenuBuilder menu = new MenuBuilder(filter);
        filter.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.app_search).getActionView();
        search.setQuery("JAP", false);
        // Matching ignores case: JAP leaves only Japan, and the empty query restores all 12.
        runUntil(() -> adapter(filter).getItemCount() == 1);
        assertEquals("Japan", adapter(filter).getItem(0).getName());
        search.setQuery("", false);
        runUntil(() -> adapter(filter).getItemCount() == 12);
    }
}
