package com.zenletia.sdk.ads;

/**
 * TitAd实例的状态值
 */
public enum AdState {

    /**
     * 未开始
     */
    EMPTY,

    /**
     * 正在加载
     */
    LOADING,

    /**
     * 等待加载
     */
    PENDING,

    /**
     * 准备就绪可以展示
     */
    READY,

}
