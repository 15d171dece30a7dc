/*
 * Holds a launch page name, its show limit and a shown count; only the count changes after
 * construction.
 */
package com.talnefen.xmw_lib.bean;

/**
 * A launch page with its show limit (num; -1 no limit) and how often it was shown.
 */
public class Launch {
    private String page;
    private int num;
    private int shown;

    public Launch(String page, int num, int shown) {
        this.page = page;
        this.num = num;
        this.shown = shown;
    }

    public String getPage() {
        return page;
    }

    public int getNum() {
        return num;
    }

    public int getShown() {
        return shown;
    }

    /**
     * Stores any value with no check against num; e.g. num 3 and shown 5 is kept as given.
     */
    public void setShown(int shown) {
        this.shown = shown;
    }

    @Override
    public String toString() {
        return "Launch{page=" + page + ", num=" + num + ", shown=" + shown + "}";
    }
}
