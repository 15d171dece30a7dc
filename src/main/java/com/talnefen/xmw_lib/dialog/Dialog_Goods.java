/*
 * Lists purchasable goods from a TitpayListInfo in a cancelable dialog and reports the item the
 * user taps. onCreate chooses a three-column grid or a single-column list from the first item's
 * type. The adapter's click callback forwards the tapped item to the caller's OnGoodListListener
 * and then closes the dialog.
 */
package com.talnefen.xmw_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnefen.xmw_lib.bean.TitpayListInfo;
import com.talnefen.xmw_lib.listener.OnGoodListListener;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.view.TitItemDecoration;
import com.talnefen.xmw_lib.view.adapter.TitGoodsAdapter;

public class Dialog_Goods extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    /**
     * ricycleview 显示类型 1显示列表 2 显示3列
     */
    private int showType = 0;
    private TitpayListInfo mInfo;
    private int mType;
    private OnGoodListListener mListner;

    public Dialog_Goods(Context context, int type, TitpayListInfo info, OnGoodListListener listner) {
        super(context, ResUtils.style(context, "XMW_Dialog"));
        mContext = context;
        setCancelable(true);
        mType = type;
        mListner = listner;
        mInfo = info;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        rootView = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(), "tit_dialog_goos"), null, false);
        win.setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(rootView);

        // The first item decides the layout for the whole list, so items of other types are shown
        // in its style. The data list must hold at least one item, or get(0) throws.
        showType = mInfo.getData().get(0).getType();
        RecyclerView recyclerView = rootView.findViewById(ResUtils.getId(mContext, "tit_recycleview"));
        // Type 2 gives a three-column grid with decoration mode 0. Any other value, such as 1,
        // gives a vertical list with mode 1.
        if (showType == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.addItemDecoration(new TitItemDecoration(mContext, 0));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new TitItemDecoration(mContext, 1));
        }
        recyclerView.setAdapter(new TitGoodsAdapter(mContext, mInfo.getData(), showType, new OnGoodListListener() {
            @Override
            public void onItemClick(TitpayListInfo.DataBean data) {
                // The caller is notified before the dialog closes, so its handler runs while the
                // dialog is still showing.
                mListner.onItemClick(data);
                Dialog_Goods.this.cancel();
            }
        }));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
