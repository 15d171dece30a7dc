/*
 * Callback pair through which a login reports either the user or a failure code with its message.
 */
package com.talnefen.xmw_lib.login.interfac;

import com.talnefen.xmw_lib.login.bean.TitUseInfo;

public interface OnTitLoginInterface {
    void success(TitUseInfo info);

    void fail(int code, String msg);
}
