/*
 * Receives an InitAdInfo on success, or a no-argument notice on error.
 */
package com.talnefen.xmw_lib.listener;

import com.talnefen.xmw_lib.bean.InitAdInfo;

public interface InitAdInfoLinstener {

    void getInitAdInfoSuccess(InitAdInfo initAdInfo);

    void getInitAdInfoError();
}
