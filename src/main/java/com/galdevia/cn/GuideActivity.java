package com.galdevia.cn;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.SharedController;

/**
 * First-install guide, started by MainActivity for request 22. The start button stores
 * "not_first_install" and returns 23; back returns no result, and MainActivity then finishes.
 * Runs before Utils and GlobalStatus are initialised, so it uses neither.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGuideStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mGuideStart = (TextView) findViewById(R.id.mGuideStart);
        mGuideStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mGuideStart) {
            SharedController.getInstance().storeBoolean("not_first_install", true);
            setResult(23);
            finish();
        }
    }
}
