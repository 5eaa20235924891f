/*
 * Base for list screens, adding list wiring on top of RefreshFragment. Its view always comes from
 * main_refresh_list. onCreateView binds the ListView, fills the empty-state ScrollView with the
 * caller's layout and adds a footer. checkEmptyView then switches between the list and the empty
 * state. The screen starts on the empty state until a subclass passes an adapter that has items.
 */
package com.ralnetro.gateway.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralnetro.gateway.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen built on main_refresh_list. The `emptyid` layout is placed inside refresh2's
 * ScrollView, and checkEmptyView shows either listContainer or that empty layout.
 */
public abstract class ListFragment extends RefreshFragment {
    public List list = new ArrayList();
    /**
     * Read only in onCreateView.
     */
    private int emptyid;
    public PtrClassicFrameLayout empty;
    public View listContainer;
    public LinearLayout indicator;
    public ListFragment(int emptyid) {
        super(R.layout.main_refresh_list);
        this.emptyid = emptyid;
    }

    public ListView listView;

    @Override
    public void onCreateView(View v, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's setup runs before the list views are bound.
        super.onCreateView(v, inflater, container, savedInstanceState);
        listView = v.findViewById(R.id.list);
        empty = v.findViewById(R.id.refresh2);
        ScrollView scrollView = empty.findViewById(R.id.scrollView);
        View emptyView = inflater.inflate(emptyid, null);
        scrollView.addView(emptyView);
        View footerview = inflater.inflate(R.layout.list_foot, null);
        // The footer reuses list_foot; its empty click listener takes the tap, so tapping it does
        // nothing.
        listView.addFooterView(footerview);
        footerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        listContainer = v.findViewById(R.id.view1);
        // A null adapter forces the empty state, so the screen starts there.
        checkEmptyView(null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns, so empty is already bound when it is handed to
        // initListView.
        initListView(empty);

    }

    @Override
    public void doErrorBack(String string) {
        super.doErrorBack(string);
        // On a failed request both refresh layouts are completed, so neither keeps showing its
        // refresh state.
        isHead = true;
        refreshLayout.refreshComplete();
        empty.refreshComplete();
    }

    public void checkEmptyView(BaseAdapter adapter) {
        // With BaseAdapter's default isEmpty this is a count check: count 0 shows the empty layout
        // and count 3 shows listContainer.
        if (adapter == null || (adapter.isEmpty() && adapter.getCount() == 0)) {
            listContainer.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }

    }


}
