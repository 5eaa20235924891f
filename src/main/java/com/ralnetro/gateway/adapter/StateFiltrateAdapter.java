/*
 * Shows a list of strings as tappable rows from layout_filtrate_item and reports taps through
 * IRecycleViewItemOnclick, restyling rows when isReset is set. Each bind stores the holder in the
 * public mViewHolder, sets the row text, and, when a listener is registered, attaches the click
 * handler and applies fontcolor4 with shape_filtrate if isReset is true. setReset only stores the
 * flag without refreshing, so visible rows change only when they are next bound.
 */
package com.ralnetro.gateway.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnetro.gateway.R;

import java.util.ArrayList;
import java.util.List;

public class StateFiltrateAdapter extends RecyclerView.Adapter<StateFiltrateAdapter.FiltraViewHolder> {

    private List<String> mDatas;
    public FiltraViewHolder mViewHolder;
    private Context mContext;
    private int index = -1;
    private boolean isReset = false;

    public StateFiltrateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setmDatas(String[] mDatas) {
        this.mDatas = new ArrayList<>();
        for (int i = 0; i < mDatas.length; i++) {
            this.mDatas.add(mDatas[i]);

        }
        notifyDataSetChanged();
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    @Override
    public FiltraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_filtrate_item, parent, false);
        return new FiltraViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(FiltraViewHolder mViewHolder, int position) {
        // Stored before the helpers run, since initData and setListener read the holder from this
        // field.
        this.mViewHolder = mViewHolder;
        initData(position);
        setListener(position);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @SuppressLint("NewApi")
    private void initData(int position) {

        mViewHolder.mTvItem.setText(mDatas.get(position));
    }

    @SuppressLint("NewApi")
    private void setListener(final int position) {

        // Without a listener, rows get neither a click handler nor the reset styling.
        if (itemOnclick != null) {

            mViewHolder.mTvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("StateFiltrateAdapter", "position->" + position + "我被点击了");
                    itemOnclick.onStateRecycleClick((TextView) view, position);
                }
            });

            //当点击重置后，点击其他的就不会变神色了
            if (isReset) {
                mViewHolder.mTvItem.setTextColor(mContext.getColor(R.color.fontcolor4));
                mViewHolder.mTvItem.setBackground(mContext.getDrawable(R.drawable.shape_filtrate));
            }
        }
    }

    /**
     * Public, so callers can also set or read the listener directly instead of going through
     * setStateItemOnclick.
     */
    public IRecycleViewItemOnclick itemOnclick;

    public void setStateItemOnclick(IRecycleViewItemOnclick itemOnclick) {

        this.itemOnclick = itemOnclick;

    }

    //做一个接口
    public interface IRecycleViewItemOnclick {
        public void onStateRecycleClick(TextView mTvItem, int position);
    }


    @Override
    public int getItemCount() {

        // mDatas must be set by setmDatas before the RecyclerView first asks for the count.
        return mDatas.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the position; RecyclerView only uses item ids when stable ids are enabled, which
        // nothing here does.
        return i;
    }

    public class FiltraViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvItem;

        public FiltraViewHolder(View itemView) {

            super(itemView);
            mTvItem = itemView.findViewById(R.id.tv_item);

        }
    }
}
