/*
 * Single callback that receives the tapped View from a tips dialog.
 */
package com.talnefen.xmw_lib.listener;

import android.view.View;

public interface OnTipsDialogListener {
    /**
     * 点击取消或者确定
     *
     * @param view
     */
    void onClick(View view);

}
