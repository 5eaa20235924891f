/*
 * Shows a list of strings as tappable rows from layout_filtrate_item and reports taps through
 * IRecycleViewItemOnclick, restyling rows when isReset is set. Each bind stores the holder in
 * mViewHolder, sets the text from mDatas, and, when a listener is registered, attaches the click
 * handler and applies fontcolor4 with shape_filtrate if isReset is true. The holder also looks up
 * an ll_root layout alongside the text view.
 */
package com.ralnetro.gateway.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnetro.gateway.R;

import java.util.ArrayList;
import java.util.List;

public class TypeFiltrateAdapter extends RecyclerView.Adapter<TypeFiltrateAdapter.FiltraViewHolder>{

    private List<String> mDatas;
    private FiltraViewHolder mViewHolder;
    private Context mContext;
    private int index = -1;
    private boolean isReset = false;

    public TypeFiltrateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isReset() {
        return isReset;
    }

    /**
     * Only stores the flag; rows on screen pick it up when they are next bound.
     */
    public void setReset(boolean reset) {
        isReset = reset;
    }

    public List<String> getmDatas() {
        return mDatas;
    }

    /**
     * Copies each element into a fresh list, so later changes to the caller's array are not seen,
     * then refreshes all rows.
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
    private void initData(int position){

        mViewHolder.mTvItem.setText(mDatas.get(position));

    }

    @SuppressLint("NewApi")
    private void setListener(final int position) {
        if (itemOnclick != null) {

            mViewHolder.mTvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener runs before the log call, so an exception thrown by it skips
                    // the log line.
                    itemOnclick.onTypeRecycleClick((TextView) view, position);
                    Log.e("TypeFiltrateAdapter","position->"+position+"我被点击了");

                }
            });

            //当点击重置后，点击其他的就不会变神色了
            if (isReset){
                mViewHolder.mTvItem.setTextColor(mContext.getColor(R.color.fontcolor4));
                mViewHolder.mTvItem.setBackground(mContext.getDrawable(R.drawable.shape_filtrate));
            }
        }
    }

    IRecycleViewItemOnclick itemOnclick;
    public void setTypeItemOnclick(IRecycleViewItemOnclick itemOnclick){

        this.itemOnclick = itemOnclick;

    }

    //做一个接口
    public interface IRecycleViewItemOnclick {
        public void onTypeRecycleClick(TextView mTvItem, int position);
    }


    @Override
    public int getItemCount() {
        // Reads mDatas directly, so setmDatas must have been called before the first count; an
        // empty list gives 0.
        if (mDatas.size() <= 0)
            return 0;
        return mDatas.size();
    }

    public class FiltraViewHolder  extends RecyclerView.ViewHolder{

        private TextView mTvItem;
        private LinearLayout mLlRoot;

        public FiltraViewHolder(View itemView) {

            super(itemView);
           mTvItem= itemView.findViewById(R.id.tv_item);
            mLlRoot= itemView.findViewById(R.id.ll_root);


        }
    }

}
