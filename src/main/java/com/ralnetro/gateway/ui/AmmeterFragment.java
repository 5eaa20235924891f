/*
 * Shows the meters reported for one gateway in a pull-to-refresh list and opens the voltage screen
 * for a tapped meter. The gateway IMEI and the title are read from static fields. Each resume and
 * each pull gesture send an "ammeter_data" request carrying the IMEI. handleReq rebuilds
 * ammeterList from the reply's "data" array with Gson, ends the refresh animation and posts to
 * ammeterHandler, which refreshes the adapter. Tapping a row copies the IMEI, meter name and
 * config into VoltageFragment's static fields before switching to tab 59.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.Ammeter;
import com.ralnetro.gateway.ui.base.RefreshFragment;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmmeterFragment extends RefreshFragment implements View.OnClickListener {
    @BindView(R.id.left_icon)
    ImageView ivBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.listview)
    ListView mListView;
    /**
     * Static and read when building requests and the title; nothing here resets them, so they
     * persist across instances.
     */
    public static String imei;
    public static String name;
    private Unbinder unbinder;
    /**
     * Mutated only in handleReq; the adapter and the item click read it directly.
     */
    private List<Ammeter> ammeterList = new ArrayList<>();

    public AmmeterFragment() {
        super(R.layout.layout_ammeter);
    }

    @Override
    public void onCreateView(View v, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, v);
        initView(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, not just the first display.
        torefresh();
    }

    private void torefresh() {
        putAllReq("ammeter_data");
    }

    /**
     * Pull-to-refresh gesture sends the same request as a resume.
     */
    @Override
    public void LoadRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        torefresh();
    }

    private void initView(View v) {
        // Assigns the base class's refreshLayout, which handleReq completes after each reply.
        refreshLayout = v.findViewById(R.id.ivw_refresh);
        ivBack.setVisibility(View.VISIBLE);
        // A null name is shown as the text "null".
        mTitle.setText(name + "");
        initClick();
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot, null);
        mListView.setAdapter(adapter);
        // The footer is added as non-selectable, so it cannot trigger the item click below.
        mListView.addFooterView(footer, null, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoltageFragment.imei = imei;
                // position indexes ammeterList directly because no header view is added and the
                // footer sits after the data rows.
                VoltageFragment.name = ammeterList.get(position).getName();
                VoltageFragment.mConfig=ammeterList.get(position).getConfig();
                activity.setTab(59);
            }
        });
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                activity.back();
                break;
        }
    }

    private void initData() {
        adapter.notifyDataSetChanged();
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Yields ammeterList.size() in both branches; the footer row is counted by ListView,
            // not here.
            return ammeterList.size() == 0 ? 0 : ammeterList.size();
        }

        @Override
        public Object getItem(int position) {
            return ammeterList;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_ammeter_item, null);
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvThreshold = convertView.findViewById(R.id.tv_config);
                holder.tvCurrent = convertView.findViewById(R.id.tv_current);
                holder.tvStatus = convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (ammeterList.size() > 0) {
                Ammeter ammeter = ammeterList.get(position);
                // Each value is appended to "", so a null getter result displays as "null".
                holder.tvName.setText(ammeter.getName() + "");
                holder.tvThreshold.setText(ammeter.getConfig() + "");
                holder.tvCurrent.setText(ammeter.getData() + "");
                holder.tvStatus.setText(ammeter.getStatus() + "");
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvThreshold;
            TextView tvCurrent;
            TextView tvStatus;
        }
    };

    @Override
    public JSONObject getReq(String tag) throws Throwable {
        JSONObject object = new JSONObject();
        if (tag.equals("ammeter_data")) {
            // Only "ammeter_data" gets the IMEI; any other tag sends an empty object.
            object.put("imei", imei);
        }
        return object;
    }

    @Override
    public void handleReq(JSONObject backAct) {
        try {
            if (backAct.getString("act").equals("ammeter_data")) {
                JSONArray array = backAct.getJSONArray("data");
                // Cleared before refilling, so a reply replaces the rows rather than appending; an
                // empty array leaves no rows.
                ammeterList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    // Each element is cast to JSONObject and re-serialised so Gson can map it onto
                    // Ammeter.
                    Ammeter ammeter = new Gson().fromJson(object.toString(), Ammeter.class);
                    ammeterList.add(ammeter);
                }
                // Reached only after the whole array is read; if parsing throws, the catch below
                // skips it and the handler post.
                refreshLayout.refreshComplete();
                ammeterHandler.sendMessage(ammeterHandler.obtainMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Left empty; reloading goes through LoadRefreshBegin and onResume instead.
     */
    @Override
    public void refresh() {

    }

    private Handler ammeterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the looper of the thread that created the fragment, so
            // notifyDataSetChanged runs there whichever thread delivers handleReq.
            initData();
        }
    };
}
