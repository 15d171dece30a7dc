/*
 * Maps only each item's type; other item keys are skipped during parsing.
 */
package com.talnefen.xmw_lib.bean;

import java.util.List;

/**
 * A goods list (Gson bean); the first item's type picks how Dialog_Goods lays the list out.
 */
public class TitpayListInfo {
    /**
     * Null without a "data" key; an empty list has no first item whose type can choose the layout.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1 list, 2 three-column grid.
         */
        private int type;

        public int getType() {
            return type;
        }
    }
}
