/*
 * Shows one land page: a header titled from the launching intent's SkipData, a WebView loading a
 * detail address built from its id and type, and a bottom bar with a price and a buy button.
 * onCreate registers the shared LandMessageDispatcher on EventBus and gives it this activity as
 * its LandInterface; onDestroy unregisters it. The content, config and init-finish callbacks
 * update local state, and updateView recomputes the bottom bar each time. Buying launches
 * OrderActivity for a result, and a matching reply marks the course paid, refreshes the bar and
 * sets this activity's own result.
 */
package com.galdevia.cn.landpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdevia.cn.R;
import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.landpage.content.ContentAdapter;
import com.galdevia.cn.landpage.content.ContentItem;
import com.galdevia.cn.landpage.data.LandConfig;
import com.galdevia.cn.landpage.data.SkipData;
import com.galdevia.cn.landpage.message.LandMessageDispatcher;
import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LandPageActivity extends BaseActivity implements
        View.OnClickListener, LandInterface
{
    private WebView mLandContent;
    private View mBottomLayout;
    private TextView mLandTalk;
    private ImageView mHeaderExit;
    private TextView mHeaderTitle;
    /**
     * Built from the intent in onCreate and holds the id, type, title, course data and paid flag
     * read below.
     */
    private SkipData skipData;
    private ArrayList<ContentItem> itemListData;
    private ContentAdapter contentAdapter;
    /**
     * Stays null until onReceiveConfig runs, and while it is null updateView leaves the buy
     * button's visibility unchanged.
     */
    private LandConfig landConfig;
    private Utils utils;
    private TextView mPayTagPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landpage);

        mLandContent = (WebView) findViewById(R.id.mLandContent);
        mBottomLayout = findViewById(R.id.mBottomLayout);
        mLandTalk = (TextView) findViewById(R.id.mLandTalk);
        mHeaderExit = (ImageView) findViewById(R.id.mHeaderLeft);
        mHeaderTitle = (TextView) findViewById(R.id.mHeaderMid);
        mPayTagPrice= (TextView) findViewById(R.id.mPayTagPrice);
        mHeaderExit.setOnClickListener(this);
        mLandTalk.setOnClickListener(this);

        utils = Utils.getInstance();
        skipData = SkipData.Init(getIntent());
        mHeaderTitle.setText(skipData.getTitle());

        Log.i("appdebug", "LandPageActivity skipData = " + skipData);
        // Registers the singleton dispatcher rather than this activity. onDestroy undoes this
        // registration, so a later page can register the same instance again.
        EventBus.getDefault().register(LandMessageDispatcher.getInstance());
        LandMessageDispatcher.getInstance().setLandInterface(this);
        init();

        // JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
        mLandContent.getSettings().setJavaScriptEnabled(true);
        mLandContent.loadUrl(this.getUrl());

        // This first pass usually runs before any config arrives, so it sets only the bar's
        // visibility and price; onInitFinish runs it again.
        updateView();
    }


    private void init() {
        // The adapter keeps a reference to this same list, so onReceiveContents refills it in
        // place instead of replacing it.
        itemListData = new ArrayList<ContentItem>();
        contentAdapter = new ContentAdapter(this, itemListData);
        new LinearLayoutManager(this).setOrientation(LinearLayoutManager.VERTICAL);
    }

    //构建详情网页地址
    private String getUrl() {
        String type;
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("https://h5.landpage.example/detail?id=" + skipData.getId());
        sb.append("&action=");
        type = skipData.getType();
        // Switching on a null String throws NullPointerException, so a missing type is switched
        // as "". For example, id 12 with type "idiom" gives "...detail?id=12&action=idiom". Any
        // other type leaves action empty.
        switch (type == null ? "" : type)
        {
            case "course":
                sb.append("course");
                break;
            case "idiom":
                sb.append("idiom");
                break;
            case "proverb":
                sb.append("proverb");
                break;
            case "help":
                sb.append("help");
                break;
            default:
                break;
        }

        Log.i("appdebug", "url = " + sb.toString());

        return sb.toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(LandMessageDispatcher.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mLandTalk) {
            handleBuyCourse();
        } else if (v.getId() == R.id.mHeaderLeft){
            finish();
        }
    }

    @Override
    public void onReceiveContents(ArrayList<ContentItem> items) {
        // An empty list keeps the current items instead of clearing them.
        if (items.size() == 0)
            return;
        itemListData.clear();
        itemListData.addAll(items);
        Log.i("appdebug", "items: " + items);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVisitCourse(ArrayList<RoomData> datas) {
    }

    @Override
    public void onDiscussCourse(ArrayList<RoomData> datas) {
        // Hides the talk button, hands the room list back to the caller with result code 64, and
        // closes the page.
        mLandTalk.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("land_room_data", datas);
        setResult(64, intent);
        Log.i("appdebug", "onDiscussCourse");
        finish();
    }

    @Override
    public void onReceiveConfig(LandConfig config) {
        landConfig = config;
    }

    @Override
    public void onInitFinish() {
        updateView();
    }

    /**
     * The bar shows only when SkipData allows it. The price is getCoursePrice(true) rendered with
     * Float.toString, so 9.9 becomes "9.9". The buy button is hidden if the course is paid and
     * shown otherwise, but only once a config is known.
     */
    private void updateView(){
        if(skipData.isBottomLayoutCanShow()){
            mBottomLayout.setVisibility(View.VISIBLE);
            mPayTagPrice.setText(Float.toString(
                    skipData.getCourseData().getCoursePrice(true)));
            if(landConfig != null) {
                if(skipData.isCoursePayed()) {
                    mLandTalk.setVisibility(View.GONE);
                } else {
                    mLandTalk.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    private void handleBuyCourse(){
        Intent intent = new Intent();
        intent.setClass(this, OrderActivity.class);
        intent.putExtra("coursedetail", skipData.getCourseData());
        // Request code 69 is the value onActivityResult checks for.
        startActivityForResult(intent, 69);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 68 for request 69 counts as a completed purchase; any other result leaves
        // the page and its own result untouched.
        if(requestCode == 69 && resultCode == 68){
            skipData.setCoursePayed();
            updateView();
            setResult(63);
        }
    }
}
