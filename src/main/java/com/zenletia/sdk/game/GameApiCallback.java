/*
 * Wraps a caller's ApiCallback so that each failed response is first recorded through
 * LogCollectionProcess under the request name, using TitGame's stored context, and then passed on;
 * a null wrapped callback is skipped.
 */
package com.zenletia.sdk.game;

import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.listener.ApiCallback;
import com.talnefen.xmw_lib.utils.LogCollectionProcess;

class GameApiCallback implements ApiCallback {

    private String name;
    private ApiCallback ext;

    GameApiCallback(String name, ApiCallback ext) {
        this.name = name;
        this.ext = ext;
    }

    @Override
    public void onApiData(ApiData data) {
        if (!data.isSuccess()) {
            LogCollectionProcess.getInstance().collectApiLog(TitGame.getInstance().getContext(), name, data);
        }

        if (null != ext) ext.onApiData(data);
    }
}
