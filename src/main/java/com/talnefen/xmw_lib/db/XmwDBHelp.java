/*
 * Defines the table and column names of a local SQLite database and builds those tables through
 * SQLiteOpenHelper. onCreate builds all seven tables at the current schema on a fresh install.
 * onUpgrade brings an older database forward step by step, with each oldVersion check adding what
 * that version lacked. Code that reads and writes these tables shares the public constants, so
 * renaming one changes the schema for new installs but not for database files that already exist.
 */
package com.talnefen.xmw_lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XmwDBHelp extends SQLiteOpenHelper {

    public static final String LOG_TABLE_NAME = "log_exception";
    public static final String LOG_ID = "log_id";
    public static final String LOG_CONTENT = "log_content";

    public static final String URGENCY_LOG_TABLE_NAME = "urgency_log_exception";
    /**
     * This holds the same value as LOG_ID. onCreate builds both log tables with LOG_ID and
     * LOG_CONTENT, so these two constants name the urgency table's columns only because their
     * values match.
     */
    public static final String URGENCY_LOG_ID = "log_id";
    public static final String URGENCY_LOG_CONTENT = "log_content";


    public static final String TABLE_NAME = "xmw_wall1";
    public static final String XMW_ID = "xmw_id";
    public static final String XMW_TITLE = "xmw_title";
    public static final String XMW_DES = "xmw_des";
    public static final String XMW_IMAGS = "xmw_imags";
    public static final String XMW_ICON_URL = "xmw_icon_url";
    public static final String XMW_TRACKURL = "xmw_trackurl";


    public static final String ORDER_DES_TABLE = "order_des";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_JSON = "order_json";

    //登录信息表
    public static final String TABLE_LOGIN_INFO = "tit_login_info";
    public static final String LOGIN_NAME = "tit_name";
    public static final String LOGIN_PWD = "tit_pwd";


    public static final String TABLE_TIT_PAY_NAME = "tit_pay_type";
    public static final String TIT_PAY_TIME = "tit_pay_time";
    public static final String TIT_PAY_PID = "tit_pay_pid";
    public static final String TIT_PAY_STATE = "tit_pay_state";
    public static final String TIT_PAY_PRO_STATE = "tit_pay_pro_state";
    public static final String TIT_PAY_PR_ID = "tit_pay_pr_id";
    public static final String TIT_PAY_TOKEN = "tit_pay_token";
    public static final String TIT_PAY_PBGN = "tit_pay_pbgn";
    public static final String TIT_PAY_ORDER_ID = "tit_pay_order_id";
    public static final String TIT_PAY_USER_TYPE = "tit_pay_user_type";
    public static final String TIT_PAY_TYPE = "tit_pay_type";
    public static final String TIT_PAY_G_ORDER = "tit_pay_g_order";


    public static final String TABLE_TIT_PRODUCT = "table_tit_product";


    private static final String name = "xmw_info.db"; // 创建数据库的名字
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, passing its
     * stored version as oldVersion. Each schema change needs its own step in onUpgrade, and
     * onCreate must also describe the latest schema.
     */
    private static final int version = 7; // 数据库的版本号

    public XmwDBHelp(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The xmw_wall1 table has no primary key or unique constraint, so it can hold several rows
        // with the same xmw_id.
        db.execSQL("create table " + TABLE_NAME + " (" + XMW_ID + " text ," + XMW_TITLE + " text," + XMW_DES + " text," + XMW_ICON_URL
                + " text," + XMW_TRACKURL + " text," + XMW_IMAGS + " text)");//分别表示ID 标题 描述 图标 url  展示地址url

        // Both log tables get an autoincrement integer key, so SQLite numbers the rows as they are
        // inserted.
        db.execSQL("create table " + LOG_TABLE_NAME + " (" + LOG_ID
                + " integer primary key autoincrement," + LOG_CONTENT + " text)");
        db.execSQL("create table " + URGENCY_LOG_TABLE_NAME + " (" + LOG_ID
                + " integer primary key autoincrement," + LOG_CONTENT + " text)");

        db.execSQL("create table " + TABLE_LOGIN_INFO + " (" + LOGIN_NAME
                + " text," + LOGIN_PWD + " text)");

        db.execSQL("create table " + ORDER_DES_TABLE + " (" + ORDER_ID + " text,"
                + ORDER_JSON + " text)");


        // On a fresh install, tit_pay_type and tit_pay_g_order sit in the middle of this table. On
        // an upgraded database, ALTER TABLE appends them at the end. Code reading this table
        // should therefore look columns up by name, not by index.
        db.execSQL("create table " + TABLE_TIT_PAY_NAME + " (" + TIT_PAY_TIME
                + " long ," + TIT_PAY_PID + " text,"+ TIT_PAY_STATE + " integer,"+ TIT_PAY_PRO_STATE
                + " integer," + TIT_PAY_PR_ID +" text,"+ TIT_PAY_TOKEN + " text,"+ TIT_PAY_PBGN
                + " text," + TIT_PAY_ORDER_ID +" text," + TIT_PAY_G_ORDER +" text,"+ TIT_PAY_TYPE +" integer,"  + TIT_PAY_USER_TYPE + " integer"+ ")");


        db.execSQL("create table " + TABLE_TIT_PRODUCT + " (" + TIT_PAY_PID
                + " text," + TIT_PAY_USER_TYPE + " integer,"+ TIT_PAY_ORDER_ID + " text,"+ TIT_PAY_PR_ID
                + " text," + TIT_PAY_TYPE +" integer,"+ TIT_PAY_G_ORDER + " text," + TIT_PAY_TOKEN +  " text"  + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These checks are cumulative, not else-if. A database at version 3 runs the <4, <5, <6
        // and <7 blocks in order and ends with the same tables onCreate makes. Tables that a pre-4
        // database already has are left as they are.
        if (oldVersion < 4) {
            db.execSQL("create table " + ORDER_DES_TABLE + " (" + ORDER_ID + " text,"
                    + ORDER_JSON + " text)");
        }
        if (oldVersion < 5) {

            // This table is created without tit_pay_type and tit_pay_g_order because the <6 and <7
            // steps add them. Adding them here as well would make those ALTER TABLE statements
            // fail on a duplicate column.
            db.execSQL("create table " + TABLE_TIT_PAY_NAME + " (" + TIT_PAY_TIME + " long,"
                    + TIT_PAY_PID + " text,"  + TIT_PAY_STATE + " integer,"
                    + TIT_PAY_PRO_STATE + " integer,"  + TIT_PAY_PR_ID + " text,"
                    + TIT_PAY_TOKEN + " text,"  + TIT_PAY_PBGN + " text," + TIT_PAY_ORDER_ID + " text," + TIT_PAY_USER_TYPE + " integer"+ ")");

            db.execSQL("create table " + TABLE_TIT_PRODUCT + " (" + TIT_PAY_PID
                    + " text," + TIT_PAY_USER_TYPE + " integer,"+ TIT_PAY_ORDER_ID + " text,"+ TIT_PAY_PR_ID
                    + " text,"  + TIT_PAY_TOKEN + " text"  + ")");



        }


        // ADD COLUMN gives no default, so rows that already exist hold NULL in the new column.
        if (oldVersion < 6) {
            db.execSQL("Alter table " + TABLE_TIT_PRODUCT + " add column "  + TIT_PAY_TYPE + " integer ");
            db.execSQL("Alter table " + TABLE_TIT_PAY_NAME + " add column " + TIT_PAY_TYPE + " integer ");
        }

        if (oldVersion < 7) {
            db.execSQL("Alter table " + TABLE_TIT_PRODUCT + " add column "  + TIT_PAY_G_ORDER + " text ");
            db.execSQL("Alter table " + TABLE_TIT_PAY_NAME + " add column " + TIT_PAY_G_ORDER + " text ");
        }


    }

}
