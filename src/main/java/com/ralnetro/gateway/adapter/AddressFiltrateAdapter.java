/*
 * Shows a list of strings as tappable rows inflated from layout_filtrate_item and reports taps
 * through IRecycleViewItemOnclick. setmDatas copies an array into a fresh list and triggers a full
 * refresh; getItemCount and initData read that list, so it must be set before the adapter is
 * attached. On each bind the holder is stored in mViewHolder first, and initData and setListener
 * then work on that stored holder rather than on a parameter.
 */
package com.ralnetro.gateway.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnetro.gateway.R;

import java.util.ArrayList;
import java.util.List;

public  class  AddressFiltrateAdapter extends RecyclerView.Adapter<AddressFiltrateAdapter.FiltraViewHolder>{

    private List<String> mDatas;
    /**
     * Holder of the row currently being bound; it is only meaningful during onBindViewHolder.
     */
    private FiltraViewHolder mViewHolder;
    private Context mContext;
    private boolean isAddress = false;
    private boolean isType = false;
    private boolean isState = false;
    private boolean isWarming = false;
    private int index = -1;

    public AddressFiltrateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AddressFiltrateAdapter(Context mContext,boolean isAddress,boolean isType,boolean isState,boolean isWarming) {
        this.mContext = mContext;
        this.isAddress = isAddress;
        this.isType=isType;
        this.isState=isState;
        this.isWarming=isWarming;
    }

    public List<String> getmDatas() {
        return mDatas;
    }

    /**
     * Copies element by element, so later changes to the caller's array do not show in the list.
     */
    public void setmDatas(String[] mDatas) {
        this.mDatas = new ArrayList<>();
        for (int i = 0;i<mDatas.length;i++){
            this.mDatas.add(mDatas[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public FiltraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_filtrate_item, parent, false);
        return new FiltraViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(FiltraViewHolder mViewHolder, int position) {
        // Must be assigned before the two helpers run, since both read this field.
        this.mViewHolder = mViewHolder;
        initData(position);
        setListener(position);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @SuppressLint("NewApi")
    private void initData(int position){

        mViewHolder.mTvItem.setText(mDatas.get(position));

    }

    @SuppressLint("NewApi")
    private void setListener(final int position) {
        // Rows get the click handler, and the selected colour and background, only when a listener
        // is set.
        if (itemOnclick != null) {
            mViewHolder.mTvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the one captured at bind time; the view is cast to TextView
                    // because the listener is only ever set on mTvItem.
                    itemOnclick.onAddressRecycleClick((TextView) view, position);
                }
            });
            // Context.getColor and getDrawable belong to API 23 and API 21; the NewApi suppression
            // keeps lint from flagging them.
            mViewHolder.mTvItem.setTextColor(mContext.getColor(R.color.fontcolor6));
            mViewHolder.mTvItem.setBackground(mContext.getDrawable(R.drawable.btn_screen_select));
        }
    }

    IRecycleViewItemOnclick itemOnclick;
    public void setAddressItemOnclick(IRecycleViewItemOnclick itemOnclick){

        this.itemOnclick = itemOnclick;

    }

    //做一个接口
    public interface IRecycleViewItemOnclick {
        public void onAddressRecycleClick(TextView mTvItem, int position);
    }


    @Override
    public int getItemCount() {
        if (mDatas.size() <= 0)
            return 0;
        return mDatas.size();
    }

    class FiltraViewHolder  extends RecyclerView.ViewHolder{

        private TextView mTvItem;
        public FiltraViewHolder(View itemView) {

            super(itemView);
           mTvItem= itemView.findViewById(R.id.tv_item);

        }
    }

}
