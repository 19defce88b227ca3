/*
 * Shows a list of app entries from ConfigStore in a vertical RecyclerView; the static start method
 * opens this screen from any Context.
 */
package com.rf.bu.ui;

import adapter.MoreAppsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetro.fastvpn.R;
import com.zentetro.fastvpn.ui.BaseActivity;

import app.config.ConfigStore;

import java.util.ArrayList;

import model.HostEntry;

public class Mo extends BaseActivity {

    protected RecyclerView recyclerView;
    private MoreAppsAdapter adapter;

    private void setupList() {
        recyclerView = findViewById(R.id.recyclerView);
        setupActionBar(getString(R.string.more_app),true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and is attached first, so the list stays valid and empty if
        // reading ConfigStore throws below.
        adapter = new MoreAppsAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        try {
            ArrayList<HostEntry> items = ConfigStore.getAppList();
            adapter.setItems(items);
        } catch (Exception ignored) {
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, Mo.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_navigation_item_ls_n);
        setupList();
    }
}
