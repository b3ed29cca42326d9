/*
 * Callbacks for download progress, for success, and for failure with its causing exception.
 */
package com.galdevia.cn.network;

public interface NetFileDownListener {
    void onDownloading(int progress);
    void onDownloadSucc();
    void onDownloadFailed(Exception e);
}
