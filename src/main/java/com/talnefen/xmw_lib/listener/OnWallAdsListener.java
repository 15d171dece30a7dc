/*
 * Delivers a fetched list of WallAdsInfo entries on success, or a bare failure signal that carries
 * no cause.
 */
package com.talnefen.xmw_lib.listener;

import com.talnefen.xmw_lib.bean.WallAdsInfo;

import java.util.List;

public interface OnWallAdsListener {
    /**
     * 获取积分墙列表
     * @param adsList 积分墙列表
     */
    void success(List<WallAdsInfo> adsList);

    /**
     * 获取列表失败
     */
    void fail();
}
