/*
 * Immutable holder of one login result, passed to OnTitLoginInterface.success; the constructor
 * sets all four fields and the getters only read them.
 */
package com.talnefen.xmw_lib.login.bean;

/**
 * The logged-in user: the server's uid, name and player id, and the login's plat_type.
 */
public class TitUseInfo {
    private String uid;
    private String uName;
    private String pId;
    /**
     * Holds the plat_type exactly as given; nothing here checks its value.
     */
    private int type;

    public TitUseInfo(String uid, String uName, String pId, int type) {
        this.uid = uid;
        this.uName = uName;
        this.pId = pId;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getuName() {
        return uName;
    }

    public String getpId() {
        return pId;
    }

    public int getType() {
        return type;
    }
}
