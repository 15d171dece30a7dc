/*
 * Receives the position of a clicked item as a plain int index.
 */
package com.talnefen.xmw_lib.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
