/*
 * RecyclerView adapter over a goods list. Each row is inflated from the tit_item_goods layout,
 * looked up by name through ResUtils, and binding only attaches a click handler that gives that
 * row's item to OnGoodListListener. The list is held by reference, so its size and contents are
 * read afresh on every call.
 */
package com.talnefen.xmw_lib.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnefen.xmw_lib.bean.TitpayListInfo;
import com.talnefen.xmw_lib.listener.OnGoodListListener;
import com.talnefen.xmw_lib.utils.ResUtils;

import java.util.List;

/**
 * The goods of Dialog_Goods, one tit_item_goods view each; a tap hands the item to the listener.
 * showType (1 list, 2 grid) is laid out by the dialog's layout manager.
 */
public class TitGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<TitpayListInfo.DataBean> mData;
    private final OnGoodListListener mListener;

    public TitGoodsAdapter(Context context, List<TitpayListInfo.DataBean> data, int showType, OnGoodListListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResUtils.getlayout(mContext, "tit_item_goods"), parent, false);
        // An anonymous holder is enough because no child views are looked up.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is captured at bind time, so a click reports the item the view was last bound
        // to.
        final TitpayListInfo.DataBean item = mData.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is called with no null check, so the adapter needs a non-null
                // listener.
                mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
