/*
 * Gson matches each JSON key to a field of exactly the same name, so the fields keep the reply's
 * underscored names. Only the "data" object has a field here, and the reply's status and msg are
 * skipped. Under it, channel objects s_1 to s_4 pair unit ids u_n with weights w_n, beside cache
 * times, app ids, sort lists and scalar settings. A key absent from the JSON leaves its field at
 * the Java default, so readers see 0, 0f or null rather than an error.
 */
package com.talnefen.xmw_lib.bean;

import java.util.List;

/**
 * The init reply {"status", "msg", "data"} (also the bundled wads_data asset), read with Gson.
 */
public class InitAdInfo {
    /**
     * Null when the reply has no "data" key, so callers must check before reading any setting.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Field names are the JSON keys; renaming a field raises no error, it just leaves that field
     * at its default on every parse.
     */
    public static class DataBean {
        /**
         * A missing "version" key parses as 0, which differs from the -1 that
         * InitInfoSharedPre.getVersion returns before any config is stored.
         */
        private int version;
        private int dg;
        private String ad_type;
        private String w_ad_type;
        private S1Bean s_1;
        private S2Bean s_2;
        private S3Bean s_3;
        private S4Bean s_4;
        /**
         * Null when the reply has no cache_time object, so a chain like getCache_time().getU_1()
         * needs a check first.
         */
        private CacheTimeBean cache_time;
        private AsBean as;
        /**
         * Each element is built as a Launch from its page, num and shown keys; an element without
         * shown starts at 0.
         */
        private List<Launch> q_sort;
        private List<String> w_sort;
        private AdfBean adf;
        private KochavaBean kochava;
        private String godzilla_id;
        private List<Integer> ad_login;
        private int enter_type;
        private int native_type;
        private String native_url;
        private int native_mode;
        private int w_native_mode;
        private int w_show_type;
        private String w_native_url;
        private int w_native_type;
        /**
         * The seven load times are floats, so a value such as 2.5 keeps its fraction; absent ones
         * read 0f.
         */
        private float pb_load_time;
        private float pn_load_time;
        private float cp_load_time;
        private float banner_load_time;
        private float interstitial_load_time;
        private float native_load_time;
        private float reward_load_time;
        private int err_log;
        /**
         * A missing key reads 0 here, while InitInfoSharedPre.getErrorLogSize falls back to
         * LogCollectionProcess.LOG_NUM when nothing was stored.
         */
        private int err_log_size;
        private int click_range_native;
        private String twitter_key;
        private String twitter_token;

        /**
         * DataBean has no setters; its fields are filled only by reflection during parsing, so
         * each getter returns the parsed value or the Java default.
         */
        public int getVersion() { return version; }
        public int getDg() { return dg; }
        public String getAd_type() { return ad_type; }
        public String getW_ad_type() { return w_ad_type; }
        public S1Bean getS_1() { return s_1; }
        /**
         * S2Bean adds nothing, and Gson also reads inherited fields, so s_2 takes the same u_n and
         * w_n keys as s_1.
         */
        public S2Bean getS_2() { return s_2; }
        public S3Bean getS_3() { return s_3; }
        public S4Bean getS_4() { return s_4; }
        public CacheTimeBean getCache_time() { return cache_time; }
        public AsBean getAs() { return as; }
        public List<Launch> getQ_sort() { return q_sort; }
        public List<String> getW_sort() { return w_sort; }
        public AdfBean getAdf() { return adf; }
        public KochavaBean getKochava() { return kochava; }
        public String getGodzilla_id() { return godzilla_id; }
        public List<Integer> getAd_login() { return ad_login; }
        public int getEnter_type() { return enter_type; }
        public int getNative_type() { return native_type; }
        public String getNative_url() { return native_url; }
        public int getNative_mode() { return native_mode; }
        public int getW_native_mode() { return w_native_mode; }
        public int getW_show_type() { return w_show_type; }
        public String getW_native_url() { return w_native_url; }
        public int getW_native_type() { return w_native_type; }
        public float getPb_load_time() { return pb_load_time; }
        public float getPn_load_time() { return pn_load_time; }
        public float getCp_load_time() { return cp_load_time; }
        public float getBanner_load_time() { return banner_load_time; }
        public float getInterstitial_load_time() { return interstitial_load_time; }
        public float getNative_load_time() { return native_load_time; }
        public float getReward_load_time() { return reward_load_time; }
        public int getErr_log() { return err_log; }
        public int getErr_log_size() { return err_log_size; }
        public int getClick_range_native() { return click_range_native; }
        public String getTwitter_key() { return twitter_key; }
        public String getTwitter_token() { return twitter_token; }

        /**
         * AdMob (s_1): unit ids u_n and their weights w_n.
         */
        public static class S1Bean {
            /**
             * Slot 6 has no field, so a "u_6" or "w_6" key in s_1 or s_2 is dropped without error.
             */
            private String u_1, u_2, u_3, u_4, u_5, u_7, u_8;
            private int w_1, w_2, w_3, w_4, w_5, w_7, w_8;

            public String getU_1() { return u_1; }
            public String getU_2() { return u_2; }
            public String getU_3() { return u_3; }
            public String getU_4() { return u_4; }
            public String getU_5() { return u_5; }
            public String getU_7() { return u_7; }
            public String getU_8() { return u_8; }
            public int getW_1() { return w_1; }
            public int getW_2() { return w_2; }
            public int getW_3() { return w_3; }
            public int getW_4() { return w_4; }
            public int getW_5() { return w_5; }
            public int getW_7() { return w_7; }
            public int getW_8() { return w_8; }
        }

        /**
         * Audience Network (s_2), same keys as s_1.
         */
        public static class S2Bean extends S1Bean {
        }

        /**
         * Unity (s_3).
         */
        public static class S3Bean {
            /**
             * Slot 4 has a weight w_4 but no unit id, and slots 7 and 8 are absent.
             */
            private String u_1, u_2, u_3, u_5;
            private int w_1, w_2, w_3, w_4, w_5;

            public String getU_1() { return u_1; }
            public String getU_2() { return u_2; }
            public String getU_3() { return u_3; }
            public String getU_5() { return u_5; }
            public int getW_1() { return w_1; }
            public int getW_2() { return w_2; }
            public int getW_3() { return w_3; }
            public int getW_4() { return w_4; }
            public int getW_5() { return w_5; }
        }

        /**
         * Vungle (s_4).
         */
        public static class S4Bean {
            /**
             * Only slots 2 to 4 carry unit ids, while weights exist for slots 1 to 5.
             */
            private String u_2, u_3, u_4;
            private int w_1, w_2, w_3, w_4, w_5;

            public String getU_2() { return u_2; }
            public String getU_3() { return u_3; }
            public String getU_4() { return u_4; }
            public int getW_1() { return w_1; }
            public int getW_2() { return w_2; }
            public int getW_3() { return w_3; }
            public int getW_4() { return w_4; }
            public int getW_5() { return w_5; }
        }

        /**
         * Cache times in seconds: u_1 banner, u_2 interstitial, u_3 reward, u_4 native, u_6 wall.
         */
        public static class CacheTimeBean {
            private int u_1, u_2, u_3, u_4, u_6;

            public int getU_1() { return u_1; }
            public int getU_2() { return u_2; }
            public int getU_3() { return u_3; }
            public int getU_4() { return u_4; }
            public int getU_6() { return u_6; }
        }

        /**
         * App ids of the channels.
         */
        public static class AsBean {
            /**
             * Holds s_1, s_3 and s_4 only; an "s_2" key under "as" is ignored.
             */
            private String s_1, s_3, s_4;

            public String getS_1() { return s_1; }
            public String getS_3() { return s_3; }
            public String getS_4() { return s_4; }
        }

        public static class AdfBean {
            /**
             * The key is the camel-case adfJsonStr, unlike its siblings, and must hold a JSON
             * string; Gson fails the whole parse if it finds an object there.
             */
            private String adfJsonStr;

            public String getAdfJsonStr() { return adfJsonStr; }
        }

        public static class KochavaBean {
            private String app_guid;

            public String getApp_guid() { return app_guid; }
        }
    }
}
