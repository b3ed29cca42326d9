/*
 * Callback for a login attempt: success delivers the Userinfo, and failure carries no data.
 */
package com.galdevia.cn.setting;

import com.galdevia.cn.login.Userinfo;

public interface LoginInterface {
    void onLoginSucc(Userinfo userinfo);
    void onLoginFail();
}
