/*
 * Drives the ranking tab: it loads the first page of every ranking, shows one category, and pages
 * in more rows as the list is scrolled. onCreate must run before initView, because the list it
 * creates is handed to the adapter there, and initView fires the first request. Network results
 * arrive through the BaseModule callbacks. The "mine" and total callbacks fill a
 * RankCategoryDataController, which updateView(int) reads to rebuild the top three, the list and
 * the user's own row. Later pages are requested with the current category's last value and
 * appended only if that category is still selected.
 */
package com.galdevia.cn.rank;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdevia.cn.MainPageItem;
import com.galdevia.cn.R;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.rank.category.CategoryController;
import com.galdevia.cn.rank.category.Type;
import com.galdevia.cn.rank.mine.MineLayout;
import com.galdevia.cn.rank.more.RankMoreCallback;
import com.galdevia.cn.rank.rank.RankAdapter;
import com.galdevia.cn.rank.rank.RankCategoryData;
import com.galdevia.cn.rank.rank.RankCategoryDataController;
import com.galdevia.cn.rank.rank.RankItemData;
import com.galdevia.cn.rank.top.TopController;
import com.galdevia.cn.util.BaseModule;
import com.galdevia.cn.util.ParentInterface;
import com.galdevia.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankDelegate extends BaseModule implements View.OnClickListener{
    private CategoryController categoryController;
    private TopController topController;

    private ParentInterface mParent;
    private Utils mUtils;

    private XRecyclerView mRankListView;
    /**
     * Backs the adapter directly. It is cleared and refilled in place, then notifyDataSetChanged
     * is called, because the adapter holds this same list.
     */
    private ArrayList<RankItemData> mRankDataList;
    private RankAdapter mRankAdapter;
    private MineLayout mineLayout;
    private int mLastValue;
    private RankCategoryDataController dataController;

    public RankDelegate(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity,ParentInterface parent) {
        mParent = parent;
        mUtils = Utils.getInstance();
        mRankDataList = new ArrayList<>();
    }

    @Override
    public void initView(View layout) {
        super.initView(layout);
        categoryController = new CategoryController(mContext, layout, this);
        topController = new TopController(mContext, layout);

        mRankListView = layout.findViewById(R.id.mRankList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRankListView.setLayoutManager(layoutManager);
        mRankAdapter = new RankAdapter(mContext,mRankDataList,Type.RankTotal);
        mRankListView.setAdapter(mRankAdapter);
        // Only loading more is used here. Pull-to-refresh is off, so onRefresh is never triggered
        // by the user.
        mRankListView.setPullRefreshEnabled(false);
        mRankListView.setLoadingListener(new LoadingListener());
        // Load-more is requested when the list is scrolled to within two items of its end.
        mRankListView.setLimitNumberToCallLoadMore(2);
        mRankListView.setFootViewText(mContext.getString(R.string.loading_note), "   ");

        View mineLay = layout.findViewById(R.id.mRankMineLayout);
        mineLayout = new MineLayout(mContext, mineLay);
        dataController = new RankCategoryDataController();
        // The first request goes out as soon as the views exist. Its results come back through the
        // onRankInit… and onRankMine… callbacks.
        requestRankInitData();
    }

    /**
     * Rebuilds the screen for one category. The list shows only the "others" part of the stored
     * data, because the first three go to the top area. The user's own row is hidden when they are
     * already among those three, and otherwise filled from the stored mine data for that type.
     */
    public void updateView(int curRankType){
        Log.i("devtrace", "RankDelegate updateView type = " + curRankType);
        mRankDataList.clear();
        RankCategoryData rankCategoryData = dataController.getByType(curRankType);
        ArrayList<RankItemData> othersList = rankCategoryData.getOtherList();
        mRankDataList.addAll(othersList);
        mRankAdapter.notifyDataSetChanged();

        categoryController.handleView(curRankType);
        topController.updateView(rankCategoryData.getFirst(), rankCategoryData.getSecond(), rankCategoryData.getThird());
        if(rankCategoryData.isCurrentInTopThree()){
            mineLayout.hideView();
        }
        else{
            RankItemData mine = dataController.getMineData(curRankType);
            mineLayout.updateView(mine);
        }
    }

    /**
     * A page that arrives after the user has switched category is dropped. Otherwise it is added
     * both to the stored category data, so later getLastValue calls continue from it, and to the
     * visible list.
     */
    public void updateView(ArrayList<RankItemData> itemDataArrayList, int type){
        int currentType = categoryController.getCurrentType();
        if(type != currentType){
            Log.i("devtrace", "updateView type change type = " + type + "currentType = " + currentType);
            return;
        }

        dataController.addMoreData(itemDataArrayList, type);
        mRankDataList.addAll(itemDataArrayList);
        mRankAdapter.notifyDataSetChanged();
    }


    private void addData(ArrayList<RankItemData> dataArrayList, int type) {

    }

    /**
     * The initial request asks for 10 rows from the top: start is Long.MAX_VALUE and direct is 0.
     * It carries no rankType, so one reply can cover every category. Passing 0 to RankCallback
     * means failures show the network-error event.
     */
    private void requestRankInitData(){
        String url = mUtils.getApiCommonPart() + "top" + mUtils.getApiCommonParams(mContext);
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("limit", Integer.toString(10));
        paramMap.put("direct", Integer.toString(0));
        paramMap.put("start", Long.toString(Long.MAX_VALUE));
        paramMap.put("action", "init");
        url += mUtils.getQueryStr(paramMap);

        NetController.getInstance().AsynGet(url, new RankCallback(mContext, 0));
    }

    /**
     * start is the last value the controller holds for the selected category, so each request
     * continues where the previous page ended. The type is passed to RankMoreCallback so the reply
     * can be matched back to its category.
     */
    private void requestRankMoreData(){
        int currentType = categoryController.getCurrentType();
        String url = mUtils.getApiCommonPart() + "top" + mUtils.getApiCommonParams(mContext);
        Map<String,String> paramMap = new HashMap<>();

        paramMap.put("limit", Integer.toString(10));
        paramMap.put("direct", Integer.toString(0));
        paramMap.put("start", Integer.toString(dataController.getLastValue(currentType)));
        paramMap.put("rankType", Integer.toString(currentType));
        paramMap.put("action", "more");
        url += mUtils.getQueryStr(paramMap);

        NetController.getInstance().AsynGet(url, new RankMoreCallback(mContext, currentType));
    }

    class LoadingListener implements XRecyclerView.LoadingListener{

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            requestRankMoreData();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRankInitFlowerData(ArrayList<RankItemData> dataList) {
        super.onRankInitFlowerData(dataList);
        Log.i("devtrace", "onRankInitFlowerData " + dataList);
    }

    @Override
    public void onRankInitSpeechData(ArrayList<RankItemData> dataList) {
        super.onRankInitSpeechData(dataList);
        Log.i("devtrace", "onRankInitSpeechData " + dataList);
    }

    @Override
    public void onRankInitTotalData(ArrayList<RankItemData> dataList) {
        super.onRankInitTotalData(dataList);
        Log.i("devtrace", "onRankInitTotalData " + dataList);
        // Only the total ranking is stored in the controller here. The flower and speech lists are
        // only logged.
        dataController.setRankTotalData(new RankCategoryData(dataList, Type.RankTotal));
    }

    @Override
    public void onRankInitDataSucc() {
        super.onRankInitDataSucc();
        // Category 1 is the one shown once all initial data has arrived, and the parent is told
        // that this page was updated with it.
        int activeType = 1;
        updateView(activeType);
        mParent.onPageUpdated(activeType);
    }

    @Override
    public void onRankMineFlowerData(RankItemData itemData) {
        super.onRankMineFlowerData(itemData);
        dataController.setMineFlowerData(itemData);
    }

    @Override
    public void onRankMineTotalData(RankItemData itemData) {
        super.onRankMineTotalData(itemData);
        dataController.setMineTotalData(itemData);
    }

    @Override
    public void onRankMineSpeechData(RankItemData itemData) {
        super.onRankMineSpeechData(itemData);
        dataController.setMineSpeechData(itemData);
    }

    @Override
    public void onRankMineFinish() {
        super.onRankMineFinish();
    }

    @Override
    public void onRankMoreData(ArrayList<RankItemData> dataArrayList, int type){
        super.onRankMoreData(dataArrayList, type);
        updateView(dataArrayList, type);
        // Ends the footer's loading state whether or not the page was kept.
        mRankListView.refreshComplete();
        // fewer than a full page means the list is exhausted; a dropped stale page says nothing
        // of the shown category
        if(type == categoryController.getCurrentType() && dataArrayList.size() < 10){
            mRankListView.setNoMore(true);
        }
    }

    @Override
    public void onShow(MainPageItem lastItem){
        // The rankings are reloaded only when the previous page item asks for an update. Otherwise
        // the data loaded earlier stays.
        if(lastItem.needUpdate()){
            requestRankInitData();
        }
    }

    @Override
    public void onHide(){
        // Returns to the top, so the tab opens at the first row the next time it is shown.
        mRankListView.scrollToPosition(0);
    }

}
