package com.galdevia.cn.setting.advise;

/**
 * Results the dispatcher delivers to the feedback screen, on the UI thread.
 */
public interface AdviseNetworkInterface {
    public void onAdviseSucc();
    public void onAdviseFail();
    public void picUploadSucc(String path);
    public void picUploadFail(String fileName);
}
