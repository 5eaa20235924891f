/*
 * Shows the devices linked to one gateway, identified by the imei given to the constructor. On
 * every resume and every pull-to-refresh it sends "list_device" with that imei, and handleReq
 * turns the reply's "data" array into LinkDevice entries in the base class's list. The adapter
 * draws each row with name, signal, id and position, plus a status picked from the device's
 * weight. Row icons come from a cache keyed by icon URL, which ImageTask fills before it makes the
 * list rebind. Tapping a row passes its imei to DevDetileFragment through a static field and
 * switches the tab.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.LinkDevice;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.ui.base.ListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DevListFragment extends ListFragment {
    /**
     * Gateway imei set once by the constructor and sent as the only field of every request.
     */
    private String imei;
    public DevListFragment(String imei) {
        // The base class gets R.layout.empty; onCreateView then fills the base fields title, left
        // and listView.
        super(R.layout.empty);
        this.imei = imei;
    }
    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, inflater, container, savedInstanceState);
        title.setText("设备列表");
        left.setVisibility(View.VISIBLE);
        // Each status code maps to a bitmap decoded here; they hold memory until onDestroy
        // recycles them.
        statusBitmaps.put(-3, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_details_page_call_the_police));
        statusBitmaps.put(-2, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_list_of_associated_devices_off_line));
        statusBitmaps.put(-1, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_list_normal));
        statusBitmaps.put(1, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_details_page_cut_off));
        statusBitmaps.put(2, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_details_page_low_power));
        statusBitmaps.put(3, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_details_power_off_of_equipment));
        statusBitmaps.put(6, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_details_page_charge));

        statusBitmaps.put(0, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gateway_list_fault));

        // adapter is a field initialised when the fragment is built, so it already exists here and
        // reads the base list.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The item comes through the parent's adapter, so position indexes list directly; an
              // empty imei leaves the tab unchanged.
              DevDetileFragment.imei = ((LinkDevice) parent.getAdapter().getItem(position)).getImei();
                if (!TextUtils.isEmpty(DevDetileFragment.imei))
               activity.setTab(15);
            }
        });
    }
    String[] strings = {"硬件故障", "电源断开","电池电量低","未接电池","通讯出错","移位开关弹起","正在充电","模块损坏",};
    /**
     * Keys go in as boxed Integer codes from -3 to 6.
     */
    private Map<Object,Bitmap> statusBitmaps = new HashMap<>();

    BaseAdapter adapter = new BaseAdapter() {
        // Holds the seven child views of one dev_item row in the row's tag, so a recycled row
        // skips findViewById.
        class Hold {
            TextView name;
            TextView desc;
            TextView status_text;
            TextView gprs;
            TextView wgid;
            ImageView status;
            ImageView type;
        }

        @Override
        public int getCount() {
            // Reads list directly, so any change to list must be followed by notifyDataSetChanged.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids don't stay with a device across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hold hold;
            // Inflates only when no recycled row is passed in; otherwise the holder saved in the
            // tag is reused.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.dev_item, null);
                hold = new Hold();
                hold.name = convertView.findViewById(R.id.name);
                hold.desc = convertView.findViewById(R.id.desc);
                hold.gprs = convertView.findViewById(R.id.gprs);
                hold.wgid = convertView.findViewById(R.id.wgid);
                hold.status_text = convertView.findViewById(R.id.status_text);
                hold.status = convertView.findViewById(R.id.status);
                hold.type = convertView.findViewById(R.id.type);
                convertView.setTag(hold);
            } else
                hold = (Hold) convertView.getTag();
            LinkDevice dev = (LinkDevice) getItem(position);

                if(!TextUtils.isEmpty(dev.getIconUrl())) {
                    // On a cache miss an ImageTask starts for this device, and the icon shows only
                    // after the task fills the cache and resets the adapter.
                    if (StaticManager.dev_image.get(dev.getIconUrl()) == null) {
                        new DevListFragment.ImageTask().execute(dev);
                        hold.type.setTag(dev);
                    } else
                        hold.type.setImageDrawable(StaticManager.dev_image.get(dev.getIconUrl()));
                }
                hold.name.setText(dev.getName());
                // A null rssi shows "无". Offline devices (online 0) get fontcolor3 whatever the
                // signal; online ones get fontcolor7 for "强" and fontcolor8 for any other value.
                hold.gprs.setText(dev.getRssi() == null ? "无" : dev.getRssi());
                hold.gprs.setTextColor(ContextCompat.getColor(getContext(), dev.getOnline() == 0 ? R.color.fontcolor3 : ("强".equals(dev.getRssi()) ? R.color.fontcolor7 : R.color.fontcolor8)));
                hold.wgid.setText(dev.getImei());
                // A null or empty position shows the placeholder text instead.
                hold.desc.setText(TextUtils.isEmpty(dev.getPosition())? "暂未设置报警器位置":dev.getPosition());
            // Weights above 32 use the alarm text and icon; 32 and below go to the ranges below,
            // e.g. 33 takes this branch and 32 the else.
            if(dev.getWeight() > 32) {
                if (dev.getAlarmStatus() != null) {
                    if (dev.getAlarmStatus() != null)
                        hold.status_text.setText(dev.getAlarmStatus());
                    else if (dev.getDeviceStatus() != null)
                        hold.status_text.setText(dev.getDeviceStatus());
                    // Picasso shows the police icon as a placeholder and loads the alarm icon into
                    // status asynchronously.
                    if (dev.getAlarmStatusIcon() != null)
                        Picasso.with(getActivity()).load(dev.getAlarmStatusIcon()).placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(hold.status);
                }
            }else{
                // Each range takes its lowest weight: 2..3 gives low power, 4..7 the switch text,
                // 8..15 offline, 16..31 fault. Weights 0 and 1 fall through to "状态正常", unless the
                // device is offline. Nothing here runs without a device status icon.
                if(dev.getDeviceStatusIcon() !=null) {
                    if (dev.getDeviceStatus() != null) {
                        // The offline test runs first, so a device with online 0 shows offline
                        // even at weight 20.
                        if (dev.getOnline() == 0 || (dev.getWeight() >= 8 && dev.getWeight() < 16)) {
                            hold.status_text.setText("设备离线");
                            hold.status.setImageResource(R.mipmap.bg_gateway_details_off_line);
                        }else if(dev.getWeight() >= 16 && dev.getWeight() < 32){
                            hold.status_text.setText("设备故障");
                            hold.status.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
                        }else if(dev.getWeight() < 8 && dev.getWeight() >= 4){
                            hold.status_text.setText("移位开关弹起");
                            hold.status.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
                        }
                        else if(dev.getWeight() >= 2 && dev.getWeight() < 4){
                            hold.status_text.setText("电量低");
                            hold.status.setImageResource(R.mipmap.bg_gateway_details_fault);
                        }
                        else {
                            hold.status_text.setText("状态正常");
                            hold.status.setImageResource(R.mipmap.bg_gateway_details_normal);
                        }
                    }
                    // The status icon loads asynchronously into the same ImageView and replaces
                    // the image set above when it arrives.
                    Picasso.with(getActivity()).load(dev.getDeviceStatusIcon()).placeholder(R.mipmap.ic_list_of_associated_devices_off_line).into(hold.status);
                    hold.status_text.setText(""+dev.getDeviceStatus());
                }
            }
            return convertView;
        }
    };

    /**
     * Runs one icon download per device: doInBackground on a worker thread, onPostExecute on the
     * UI thread.
     */
    class ImageTask extends AsyncTask<LinkDevice, Void, BitmapDrawable> {
        private LinkDevice dev;
        @Override
        protected BitmapDrawable doInBackground(LinkDevice... params) {
            // Only the first device passed in is used; it is kept in a field so downloadImage can
            // read its URL.
            dev = params[0];
            Bitmap bitmap = downloadImage();
            try {
                BitmapDrawable drawable =new BitmapDrawable(getResources(),bitmap);
                // Checks the cache again, since another task for the same URL may have filled it;
                // the drawable stored first is kept.
                if(StaticManager.dev_image.get(dev.getIconUrl())==null)
                 StaticManager.dev_image.put(dev.getIconUrl(), drawable) ;
                return drawable;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BitmapDrawable drawable) {
            // Setting null and then the adapter again rebinds every visible row, so getView now
            // finds the drawable in the cache.
            listView.setAdapter(null);
            listView.setAdapter(adapter);
        }

        private Bitmap downloadImage() {
            Bitmap bmp = null;
            HttpURLConnection con = null;
            try {
                URL url = new URL(dev.getIconUrl());
                con = (HttpURLConnection) url.openConnection();
                // Connect timeout 5 s, read timeout 10 s. Any error is printed and gives null, and
                // decodeStream also returns null for data it cannot decode.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(10 * 1000);
                bmp = BitmapFactory.decodeStream(con.getInputStream());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Disconnects on both success and failure once a connection was opened.
                if (con != null) {
                    con.disconnect();
                }
            }

            return bmp;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows a loading dialog and reloads, so coming back from the detail screen
        // shows fresh data.
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取设备列表...", null);
        refresh();
    }
    @Override
    public JSONObject getReq(String action) throws Throwable {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imei", imei);
        return jsonObject;
    }

    @Override
    public void PostCodeCallBack(String result) {

    }

    @Override
    public void LoadRefreshBegin(final PtrFrameLayout frame) {
        // Pull-to-refresh sends the same request as a resume.
        Refresh();
    }

    @Override
    public void Refresh() {
        // Sends action "list_device", whose body comes from getReq.
        putAllReq("list_device");
    }

    @Override
    public void refresh() {
        Refresh();
    }

    @Override
    public void handleReq(JSONObject jsonObject) {
        try {
            // Clearing first means a bad reply leaves an empty list, not the old rows.
            list.clear();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // "data" is read as text and parsed again as an array; e.g. a two-object array gives
            // two LinkDevice rows, and a non-array throws into the catch.
            JsonArray jArray = parser.parse(jsonObject.getString("data")).getAsJsonArray();
            for (JsonElement obj: jArray) {
                LinkDevice device = gson.fromJson(obj, LinkDevice.class);
                list.add(device);
            }
            adapter.notifyDataSetChanged();
            isHead = true;
            refreshLayout.refreshComplete();
            checkEmptyView(adapter);
        } catch (Throwable throwable) {
            // The list is already cleared: the rows and the empty view must show that.
            adapter.notifyDataSetChanged();
            checkEmptyView(adapter);
            refreshLayout.refreshComplete();
            throwable.printStackTrace();
        }
        // Runs after either path, so the pull indicator and the empty view's indicator always
        // stop.
        refreshLayout.refreshComplete();
        empty.refreshComplete();
    }
    @Override
    public void onDestroy() {
        // Recycles every decoded status bitmap before super; after this they can no longer be
        // drawn.
        for (Bitmap bitmap : statusBitmaps.values()) {
            bitmap.recycle();
        }


        super.onDestroy();
    }
}
