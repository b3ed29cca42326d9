/*
 * Shows a settings sub-page chosen by the int "page" extra. Only value 21, the about page, is
 * handled, and 21 is also the default when the extra is missing. For that page the about layout is
 * made visible and given the app version name. The only click handled is the exit button, which
 * finishes the activity.
 */
package com.galdevia.cn.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galdevia.cn.R;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;

/**
 * 关于
 */
public class CommonSetActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mCommonSetExit;
    private TextView mCommonSetTitle;
    //设置中所有的的页面为一个Activity，21表示关于页面
    private int mCurrentShowContent;
    private View mCommonAboutLayout;
    private TextView mAboutVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_set);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        mCommonSetExit = (ImageView) findViewById(R.id.mCommonSetExit);
        mCommonSetTitle = (TextView) findViewById(R.id.mCommonSetTitle);
        mCommonSetExit.setOnClickListener(this);

        mCommonAboutLayout = findViewById(R.id.mCommonAboutLayout);
        mAboutVersion = (TextView) findViewById(R.id.mAboutVersion);

        // When the extra is missing the value falls back to 21; any other value leaves the about
        // layout as the XML declares it.
        mCurrentShowContent = getIntent().getIntExtra("page",21);
        updateView();
        // The visit is committed as PageAbout whatever the page value is.
        YoumenController.getInstance().getYoumenObject().add("source", "default").commit(this,"PageAbout");
    }

    //刷新界面显示內容
    private void updateView()
    {
        if(mCurrentShowContent == 21)
            showAboutPage();
    }

    //打开关于页面
    private void showAboutPage()
    {
        mCommonAboutLayout.setVisibility(View.VISIBLE);
        // The text is "Version " followed by the name from Utils, so a version name of 2.1 shows
        // as "Version 2.1".
        String version = "Version "+Utils.getInstance().getAppVersionName(this);
        mAboutVersion.setText(version);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mCommonSetExit)
        {
            finish();
        }
    }
}
