/*
 * Runs the three-tab bottom navigation bar as a BaseModule. onCreate looks up each tab's icon,
 * label and layout from the activity, sends all their clicks to this class, and highlights tab 0.
 * A click on any view of a tab highlights that tab and asks the parent to switch to the page with
 * the same index (0 home, 1 rank, 2 mine). The icon and label arrays must keep this order. onHide
 * hides the bar container; onShow only logs.
 */
package com.galdevia.cn.bar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.MainPageItem;
import com.galdevia.cn.R;
import com.galdevia.cn.util.BaseModule;
import com.galdevia.cn.util.ParentInterface;

public class BottomBar extends BaseModule implements View.OnClickListener {

    private ParentInterface mParent;
    /**
     * Parallel to mBottomTexts: index 0 home, 1 rank, 2 mine, matching the page indices passed to
     * switchPage.
     */
    private ImageView[] mBottomIcons;
    private TextView[] mBottomTexts;


    private View mHmHomeLayout;
    private TextView mHmHome;

    private View mHmRankLayout;
    private TextView mHmRank;

    private View mHmMineLayout;
    private TextView mHmMine;
    private View mSyDibar;

    public BottomBar(Context context) {
        super(context);
    }

    /**
     * The tab highlighted when onCreate runs; the parent is not asked to switch pages for it.
     */
    private final int DefaultPage = 0;

    @Override
    public void onCreate(Activity activity, ParentInterface parent) {
        // onCreate must run before any click or setButtonSelected call, since it fills the view
        // arrays both rely on.
        mSyDibar = activity.findViewById(R.id.mSyDibar);
        mHmHomeLayout = activity.findViewById(R.id.mHmHomeLayout);
        mHmHome = (TextView) activity.findViewById(R.id.mHmHome);
        mHmRankLayout = activity.findViewById(R.id.mHmRankLayout);
        mHmRank = (TextView) activity.findViewById(R.id.mHmRank);
        mHmMineLayout = activity.findViewById(R.id.mHmMineLayout);
        mHmMine = (TextView) activity.findViewById(R.id.mHmMine);
        mBottomIcons = new ImageView[3];
        mBottomIcons[0] = (ImageView) activity.findViewById(R.id.mHmHomeIcon);
        mBottomIcons[1] = (ImageView) activity.findViewById(R.id.mHmRankIcon);
        mBottomIcons[2] = (ImageView) activity.findViewById(R.id.mHmMineIcon);
        mBottomIcons[0].setOnClickListener(this);
        mBottomIcons[1].setOnClickListener(this);
        mBottomIcons[2].setOnClickListener(this);
        mBottomTexts = new TextView[3];
        // These are the same TextViews as mHmHome, mHmRank and mHmMine, so registering those below
        // sets the same listener again.
        mBottomTexts[0] = (TextView) activity.findViewById(R.id.mHmHome);
        mBottomTexts[1] = (TextView) activity.findViewById(R.id.mHmRank);
        mBottomTexts[2] = (TextView) activity.findViewById(R.id.mHmMine);
        // Label activation is set only here; setButtonSelected changes labels by colour alone and
        // activates icons only.
        mBottomTexts[0].setActivated(true);
        mBottomTexts[0].setOnClickListener(this);
        mBottomTexts[1].setOnClickListener(this);
        mBottomTexts[2].setOnClickListener(this);
        mHmHome.setOnClickListener(this);
        mHmRank.setOnClickListener(this);
        mHmMine.setOnClickListener(this);
        mHmHomeLayout.setOnClickListener(this);
        mHmRankLayout.setOnClickListener(this);
        mHmMineLayout.setOnClickListener(this);
        // Called before mParent is assigned, which works because setButtonSelected does not use
        // mParent.
        setButtonSelected(DefaultPage);
        mParent = parent;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onShow(MainPageItem showPage) {
        Log.i("zhangsan","BottomBarShow");
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onHide() {
        Log.i("zhangsan","BottomBarHide");
        mSyDibar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View view) {
        // The label, icon and enclosing layout of one tab all lead to the same branch, so a tap
        // anywhere on the tab counts.
        if (view.getId() == R.id.mHmMine ||
                view.getId() == R.id.mHmMineIcon ||
                view.getId() == R.id.mHmMineLayout) {
            setButtonSelected(2);
            mParent.switchPage(2);

        } else if (view.getId() == R.id.mHmRank ||
                view.getId() == R.id.mHmRankIcon ||
                view.getId() == R.id.mHmRankLayout) {
            setButtonSelected(1);
            mParent.switchPage(1);

        } else if (view.getId() == R.id.mHmHome ||
                view.getId() == R.id.mHmHomeIcon ||
                view.getId() == R.id.mHmHomeLayout) {
            mParent.switchPage(0);
            setButtonSelected(0);
        }
    }

    /**
     * After the superclass call, the loop activates the selected icon and colours its label with
     * the accent colour, while every other icon is deactivated and greyed. For selected 1, icons 0
     * and 2 go grey and icon 1 is activated. A value outside 0 to 2 leaves all three unselected.
     */
    @Override
    public  void setButtonSelected(int selected){
        super.setButtonSelected(selected);
        for (int index = 0; index < mBottomIcons.length; index++) {
            if (index != selected) {
                mBottomIcons[index].setActivated(false);
                mBottomTexts[index].setTextColor(mContext.getColor(R.color.rgb_C0BAAE));
            } else {
                mBottomIcons[index].setActivated(true);
                mBottomTexts[index].setTextColor(mContext.getColor(R.color.rgb_03B098));
            }
        }
    }
}
