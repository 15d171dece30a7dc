/*
 * Receives the TitpayListInfo.DataBean item that was clicked in a list.
 */
package com.talnefen.xmw_lib.listener;

import com.talnefen.xmw_lib.bean.TitpayListInfo;

public interface OnGoodListListener {
    void onItemClick(TitpayListInfo.DataBean item);
}
