/*
 * Shows a list of rule text rows fetched from the server for one of two pages, chosen by the
 * "pagetype" intent extra (0 for user, 1 for private), which also sets the title. Each start
 * registers on EventBus and sends a "getrule" GET for that page type. The reply comes back as an
 * "event_rule_get" RuleMessageEvent whose item list replaces the adapter's backing list wholesale.
 * The layout is shared with a web-view screen but only the exit button, title and list are used.
 */
package com.galdevia.cn.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdevia.cn.R;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView       mSettingWebViewExit;
    private TextView        mSettingTitle;
    private Utils           mUtils;

    private XRecyclerView   mRuleListView;
    private RuleAdapter     mRuleAdapter;
    private ArrayList<RuleItem> mRuleListData;

    /**
     * Page types; the same value is sent as the request's "type" parameter.
     */
    private final int       PAGE_USER = 0;
    private final int       PAGE_PRIVATE = 1;
    private int             mPageType = PAGE_USER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUtils = Utils.getInstance();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_webview);
        // Any other value keeps the layout's default title but is still sent as the type.
        mPageType = getIntent().getIntExtra("pagetype", PAGE_USER);

        mSettingWebViewExit = (ImageView) findViewById(R.id.mSettingWebViewExit);
        mSettingTitle = (TextView) findViewById(R.id.mSettingTitle);
        if (mPageType == PAGE_USER) {
            mSettingTitle.setText(R.string.setting_user);
        } else if (mPageType == PAGE_PRIVATE) {
            mSettingTitle.setText(R.string.setting_private);
        }

        mSettingWebViewExit.setOnClickListener(this);

        mRuleListView = (XRecyclerView) findViewById(R.id.mRuleListView);

        // init RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRuleListView.setLayoutManager(layoutManager);
        // Refresh and paging are off; the whole list comes from the single request made in
        // onStart.
        mRuleListView.setLoadingMoreEnabled(false);
        mRuleListView.setPullRefreshEnabled(false);

        mRuleListData = new ArrayList<>();
        // The adapter holds this same list object, so the event handler changes it in place and
        // then notifies.
        mRuleAdapter = new RuleAdapter(this, mRuleListData, this);
        mRuleListView.setAdapter(mRuleAdapter);

        Log.i("appdebug", "ruleaCITIVYT");

        // analytics init
        YoumenController.getInstance().getYoumenObject()
                .addSource("default")
                .addType("pagetype_" + mPageType)
                .commit(this, "PageWebview");
    }

    /**
     * The URL is the common API part, then "mine", then the common params, then type and
     * action=getrule; is_refresh_callback is handed to RuleCallback.
     */
    private void requestRuleData(int count, int page, long enter_timestamp, int is_refresh_callback) {
        String prefixurl = mUtils.getApiCommonPart();
        String params = mUtils.getApiCommonParams(this);
        String url = prefixurl + "mine" + params;

        Map<String,Object> urlparams = new HashMap<>();
        urlparams.put("type", Integer.toString(mPageType));
        urlparams.put("action", "getrule");

        String urlpara = Utils.getInstance().getQueryStr(urlparams);
        String get_url = url + urlpara;
        RuleCallback ruleCallback = new RuleCallback(this, is_refresh_callback);
        NetController.getInstance().AsynGet(get_url, ruleCallback);

        Log.i ("appdebug", "url = " + get_url);
    }
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.mSettingWebViewExit) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so replies arriving after onStop are not shown; the
        // request follows the registration, so its reply always finds this screen.
        EventBus.getDefault().register(this);
        // Because this runs on every onStart, the list is fetched again each time the screen comes
        // back to the foreground.
        requestRuleData(10, 1, 0,
                0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RuleMessageEvent event) {

        switch (event.mType) {
            case "event_rule_get":
                // The payload is cast unchecked to a RuleItem list; it replaces the current rows
                // instead of being appended, and setNoMore marks the list as complete.
                ArrayList<RuleItem> itemList = (ArrayList<RuleItem>)event.mObject;

                mRuleListData.clear();
                mRuleListData.addAll(itemList);
                mRuleAdapter.notifyDataSetChanged();
                mRuleListView.setNoMore(true);
                break;
        }
    }

}
