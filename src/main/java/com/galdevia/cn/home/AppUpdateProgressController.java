/*
 * Shows, hides and fills a download progress bar inside a given root view, and hides the whole
 * root once the reported progress reaches 100.
 */
package com.galdevia.cn.home;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.galdevia.cn.R;

public class AppUpdateProgressController {
    private View rootView;

    private ProgressBar mMainDownloadBar;

    public AppUpdateProgressController(Context context, View rootView) {
        this.rootView = rootView;

        mMainDownloadBar = this.rootView.findViewById(R.id.mMainDownloadBar);
    }

    public void updateProgress(int progress) {
        mMainDownloadBar.setProgress(progress);

        // Only the exact value 100 triggers the hide.
        if (progress == 100) {
            hide();
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
