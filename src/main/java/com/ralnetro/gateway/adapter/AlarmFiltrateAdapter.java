/*
 * Shows a list of strings as tappable rows from layout_filtrate_item and reports taps through
 * IRecycleViewItemOnclick, with an isReset flag controlling row styling. Each bind stores the
 * holder in mViewHolder, sets its text, and, when a listener is registered, attaches the click
 * handler and applies the reset look if isReset is set. The no-argument setReset sets the flag and
 * refreshes every row; setReset(boolean) only stores the flag, so its effect appears at the next
 * bind.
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

public class AlarmFiltrateAdapter extends RecyclerView.Adapter<AlarmFiltrateAdapter.FiltraViewHolder>{

    private List<String> mDatas;
    private FiltraViewHolder mViewHolder;
    private Context mContext;
    private int index = -1;
    /**
     * Once true, each row bound while a listener is registered gets fontcolor4 and shape_filtrate;
     * nothing in this class sets it back except setReset(false).
     */
    private boolean isReset = false;

    public AlarmFiltrateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<String> getmDatas() {
        return mDatas;
    }

    public void setmDatas(String[] mDatas) {
        this.mDatas = new ArrayList<>();
        for (int i = 0;i<mDatas.length;i++){
            this.mDatas.add(mDatas[i]);

        }
        notifyDataSetChanged();
    }

    public boolean isReset() {
        return isReset;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their styling until they
     * are rebound.
     */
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
    private void setListener(final int position){

        // Without a listener, rows get neither a click handler nor the reset styling.
        if (itemOnclick != null){

            mViewHolder.mTvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("StateFiltrateAdapter","position->"+position+"我被点击了");
                    itemOnclick.onAlarmRecycleClick((TextView) view, position);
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

    public void setAlarmItemOnclick(IRecycleViewItemOnclick itemOnclick){

        this.itemOnclick = itemOnclick;

    }

    //做一个接口
    public interface IRecycleViewItemOnclick {
        public void onAlarmRecycleClick(TextView mTvItem, int position);
    }


    @Override
    public int getItemCount() {
        // Reads mDatas directly, so setmDatas must have been called before the RecyclerView asks
        // for a count; an empty list gives 0.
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

    //点击了重置后，点击其他的tv item，tv_item不应该变色
    @SuppressLint("NewApi")
    public void setReset(){

        // Sets the isReset flag and rebinds every row, so each bound row is restyled as unselected.
        isReset = true;
        notifyDataSetChanged();

    }
}
