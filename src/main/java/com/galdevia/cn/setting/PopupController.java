/*
 * Runs one full-screen PopupWindow holding a titled list, reused for SettingActivity's filter,
 * polish-step, polish-factor, whiten and sharpen choices. Each show method builds a
 * PopupListAdapter with its own type number, shows the window at the bottom and sets the title to
 * 更改 followed by a string resource. A tapped row carries that type number as its tag, and
 * onItemClick uses it to choose which SettingInterface method receives the row position, then
 * closes the window. A tap on the gray cover closes the window without a selection.
 */
package com.galdevia.cn.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdevia.cn.R;

public class PopupController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context mContext;
    private ListView mSettingPopupListView;
    private View mLayoutView;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    private SettingInterface mInterface;
    private TextView mSettingPopupTitle;
    private PopupWindow mPopupWindow;
    private ImageView mSettingGrayCover;

    /**
     * The activity must be both the click listener and the SettingInterface that receives
     * selections; the layout is inflated once here and reused by every show method.
     */
    public PopupController(SettingActivity settingActivity)
    {
        mContext = settingActivity;
        mInflater = settingActivity.getLayoutInflater();
        mListener = settingActivity;
        mInterface = settingActivity;

        // Inflated with no parent because the PopupWindow provides its own container.
        mLayoutView = mInflater.inflate(R.layout.setting_popup_listview,null,false);
        mSettingPopupTitle = (TextView) mLayoutView.findViewById(R.id.mSettingPopupTitle);
        mSettingPopupListView = (ListView) mLayoutView.findViewById(R.id.mSettingPopupListView);
        mSettingGrayCover = (ImageView) mLayoutView.findViewById(R.id.mSettingGrayCover);
        mSettingPopupListView.setOnItemClickListener(this);
        mSettingGrayCover.setOnClickListener(this);

        // The window fills the screen; setting it focusable lets it take key input, so the back
        // key can close it.
        mPopupWindow = new PopupWindow(mLayoutView,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    //显示滤镜框
    public void showFilterView(String[] filterArr){
        // Type 0 marks filter rows; the current index is passed as 0 because the adapter reads it
        // only for type 3.
        PopupListAdapter adapter = new PopupListAdapter(mContext,filterArr,mInflater,0,0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView,Gravity.BOTTOM, 0,0);
        mSettingPopupTitle.setText("更改"+mContext.getString(R.string.setting_filter_note));
    }

    //显示美颜-磨皮步骤
    public void showPolishStepView(String[] array)
    {
        // Type 1 rows are routed to onPolishStepSelected when tapped.
        PopupListAdapter adapter = new PopupListAdapter(mContext,array,mInflater,1,0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView,Gravity.BOTTOM, 0,0);
        mSettingPopupTitle.setText("更改"+mContext.getString(R.string.setting_beauti_polish_step_note));
    }

    //显示美颜-磨皮滤镜因子
    public void showPolishFactorView(String[] array)
    {
        // Type 2 rows are routed to onPolishFactorSelected when tapped.
        PopupListAdapter adapter = new PopupListAdapter(mContext,array,mInflater,2,0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView,Gravity.BOTTOM, 0,0);
        mSettingPopupTitle.setText("更改"+mContext.getString(R.string.setting_beauti_polish_factor_note));
    }

    //显示美颜-美白
    public void showWhitenView(String[] array,int current)
    {
        // current is the row to highlight, so current 2 colours the third row rgb_F7941D and the
        // others rgb_555555.
        PopupListAdapter adapter = new PopupListAdapter(mContext,array,mInflater,3,current);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView,Gravity.BOTTOM, 0,0);
        mSettingPopupTitle.setText("更改"+mContext.getString(R.string.setting_whiten));
        // Only this show method makes the gray cover visible; the others leave it as it was.
        mSettingGrayCover.setVisibility(View.VISIBLE);
    }

    //显示美颜-锐化
    public void showSharpenView(String[] array)
    {
        // Type 4 rows are routed to onSharpenSelected when tapped.
        PopupListAdapter adapter = new PopupListAdapter(mContext,array,mInflater,4,0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView,Gravity.BOTTOM, 0,0);
        mSettingPopupTitle.setText("更改"+mContext.getString(R.string.setting_beauti_sharpen_note));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag set in PopupListAdapter.getView is unboxed to int; rows from that adapter carry
        // 0 to 4.
        int type = (int) view.getTag();//1表示美颜磨皮步骤，2表示美颜磨皮滤镜因子
        switch (type)
        {
            case 1://美颜-磨皮步骤
                mInterface.onPolishStepSelected(position);
                break;
            case 2://美颜-磨皮滤镜因子
                mInterface.onPolishFactorSelected(position);
                break;
            case 3://美颜-美白
                // The tapped whiten row gets the highlight colour just before the popup closes.
                TextView textView = (TextView) view.findViewById(R.id.mSettingFilterName);
                textView.setTextColor(mContext.getResources().getColor(R.color.rgb_F7941D));
                mInterface.onWhitenSelected(position);
                break;
            case 4://美颜-锐化
                mInterface.onSharpenSelected(position);
                break;
            // Tag 0, and any tag not listed above, is treated as a filter choice.
            default://滤镜选择
                mInterface.onFilterSelected(position);
                break;
        }
        // Every selection closes the popup and hides the gray cover. position is the index into
        // the array that was shown.
        mPopupWindow.dismiss();
        mSettingGrayCover.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Reached from the gray cover; it closes the popup without calling any SettingInterface
        // method.
        mPopupWindow.dismiss();
        mSettingGrayCover.setVisibility(View.INVISIBLE);
    }
}
