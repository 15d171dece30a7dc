/*
 * Mutable holder for one campaign; XMW_DB_Manager.replaceWallAds copies each field into its own
 * column of the wall-ads table.
 */
package com.talnefen.xmw_lib.bean;

import java.util.List;

/**
 * One wall-ads campaign.
 */
public class WallAdsInfo {
    /**
     * Written unchanged to the XMW_ID column.
     */
    private String ids;
    private String title;
    private String icon_url;
    private String trackurl;
    private String appdesc;
    /**
     * Written as JSON array text by replaceWallAds, e.g. two names become ["a","b"]; a null list
     * leaves the column null.
     */
    private List<String> imgs;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTrackurl() {
        return trackurl;
    }

    public void setTrackurl(String trackurl) {
        this.trackurl = trackurl;
    }

    public String getAppdesc() {
        return appdesc;
    }

    public void setAppdesc(String appdesc) {
        this.appdesc = appdesc;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
