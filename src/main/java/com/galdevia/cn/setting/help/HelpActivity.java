/*
 * The app's help screen: onCreate binds the header, the advise row and a list that shows
 * mHelpItemList through HelpAdapter, then registers the shared HelpMessageDispatcher on EventBus,
 * points it at this activity and sends one GET. HelpCallback parses the reply and posts a
 * HelpMessageEvent, which the dispatcher passes on the main thread to onHelpReceived; that method
 * appends the items and refreshes the list. Row clicks come back to onClick through the adapter
 * and open LandPageActivity with the id and title stored on the row.
 */
package com.galdevia.cn.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.landpage.LandPageActivity;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.setting.advise.AdviseActivity;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HelpActivity extends BaseActivity implements View.OnClickListener, HelpNetworkInterface {

    private ImageView mHeaderLeft;
    private TextView mHeaderMid;
    private View mHelpAdviseLayout;
    private ListView mHelpContentList;
    private HelpAdapter mHelpAdapter;
    private ArrayList<HelpDataItem> mHelpItemList;
    private Utils mUtils;
    /**
     * Sent as the "type" query value in requestHelpContents.
     */
    private final int TypeHelp = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        mHeaderLeft = (ImageView) findViewById(R.id.mHeaderLeft);
        mHeaderMid = (TextView) findViewById(R.id.mHeaderMid);
        mHelpAdviseLayout = findViewById(R.id.mHelpAdviseLayout);
        mHelpContentList = (ListView) findViewById(R.id.mHelpContentList);
        // The adapter keeps this same list object, so items added in onHelpReceived appear once
        // notifyDataSetChanged is called; passing this as its listener routes row clicks to
        // onClick.
        mHelpItemList = new ArrayList<>();
        mHelpAdapter = new HelpAdapter(this, mHelpItemList, this);
        mHelpContentList.setAdapter(mHelpAdapter);

        mHeaderMid.setText(R.string.setting_help);

        mHelpAdviseLayout.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);

        mUtils = Utils.getInstance();

        // Registration and the receiver are set before the request goes out, because EventBus
        // drops an event that has no subscriber.
        EventBus.getDefault().register(HelpMessageDispatcher.getInstance());
        HelpMessageDispatcher.getInstance().setHelpNetworkInterface(this);

        requestHelpContents();
    }

    /**
     * Builds the URL from the common API part, "mine", the common params and a query made from
     * action=getrule and type=3. The result arrives later through EventBus, not as a return value.
     */
    public void requestHelpContents() {
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(this);

        // Raw Map so one map can hold both a String and an Integer value.
        Map map = new HashMap<>();
        map.put("action", "getrule");
        map.put("type", TypeHelp);
        String query = mUtils.getQueryStr(map);

        String newUrl = url + query;
        NetController.getInstance().AsynGet(newUrl, new HelpCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(HelpMessageDispatcher.getInstance());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.mHeaderLeft) {
            finish();
        } else if (viewId == R.id.mHelpAdviseLayout) {
            Intent intent = new Intent();
            intent.setClass(this, AdviseActivity.class);
            startActivity(intent);
            // The help screen closes once the advise screen is opened.
            finish();
        } else if (viewId == R.id.mHelpContentItemLayout) {
            // Both tags are set by HelpAdapter.getView, keyed by string resource ids; the title
            // tag holds the item's content text.
            Long bannerId = (Long) v.getTag(R.string.setting_help_id);
            String bannerTitle = (String) v.getTag(R.string.setting_help_title);
            skipToLandpage(bannerId, bannerTitle);
        }
    }

    /**
     * banner_id is always 0 and banner_type is always "help"; the help item's own id travels as
     * banner_land_id.
     */
    private void skipToLandpage(Long id, String title) {
        Intent intent = new Intent();
        intent.setClass(this, LandPageActivity.class);
        intent.putExtra("banner_id", 0);
        intent.putExtra("banner_type", "help");
        intent.putExtra("banner_land_id", id);
        // The cast picks the Parcelable overload of putExtra for the null value.
        intent.putExtra("coursedetail", (Parcelable) null);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onHelpReceived(ArrayList<HelpDataItem> helpContents) {
        Log.i("devlog", "HelpActivity onHelpReceived contents = " + helpContents);
        mHelpItemList.addAll(helpContents);
        mHelpAdapter.notifyDataSetChanged();
    }
}
