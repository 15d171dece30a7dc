/*
 * Application entry point that, on start, obtains an id either from a bundled asset or from stored
 * init data. When the stored version is -1, the asset text is converted by CommonUtils.str2str and
 * parsed by Gson into InitAdInfo. Otherwise the id comes from InitInfoSharedPre. Any exception
 * here is caught and printed, so startup continues.
 */
package com.talnefen.xmw_lib.app;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.savegame.SavesRestoringPortable;
import com.talnefen.xmw_lib.bean.InitAdInfo;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Wads_Application extends XMWapplication {
    @Override
    public void onCreate() {
        // Runs before super.onCreate, so it executes ahead of the parent's ad-data, analytics,
        // crash-handler and lifecycle setup.
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        try {
            String wads_Id = "";
            if (InitInfoSharedPre.getVersion(this)==-1){
                String json = getJson();
                if (json!=null&&!json.isEmpty()){
                    String str=CommonUtils.str2str(json);
                    Gson gson = new Gson();
                    InitAdInfo initAdInfo = gson.fromJson(str, InitAdInfo.class);
                    wads_Id = initAdInfo.getData().getGodzilla_id();
                }
            }else {
                wads_Id = InitInfoSharedPre.getgodzilla_id(this);
            }
            if (wads_Id!=null){
                if (!wads_Id.equals("")) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the whole asset with its lines joined without line breaks, or null if the asset
     * can't be opened or read.
     */
    private String getJson() {
        StringBuilder buffer = new StringBuilder();
        String json = null;
        try {
            AssetManager asset = this.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    asset.open("wads_data")));
            String line;
            while ((line = bf.readLine()) != null) {
                buffer.append(line);
            }
            bf.close();
            json = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
