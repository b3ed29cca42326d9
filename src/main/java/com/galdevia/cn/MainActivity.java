/*
 * Hosts the app's main screen: a three-page content pager (home, rank and mine delegates) with a
 * bottom bar, a full-screen image gallery overlay, a network-error banner, an app-update download
 * and install flow, and a start animation with music. onCreate either sends a first-time user to
 * the guide screen for request 22 and runs init only when it returns result 23, or runs init at
 * once. init binds the views, creates the delegates and hands them and this activity to
 * MessageDispatcher, which is registered on EventBus only between onStart and onStop. Per-page
 * staleness lives in MainPageItemController: networkRefresh marks the shown page stale and
 * re-shows its delegate, and onResume calls it when the activity was away longer than
 * PauseRefreshGap.
 */
package com.galdevia.cn;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.airbnb.lottie.LottieAnimationView;
import com.galdevia.cn.bar.BottomBar;
import com.galdevia.cn.home.AppUpdateController;
import com.galdevia.cn.home.AppUpdateManager;
import com.galdevia.cn.home.AppUpdateProgressController;
import com.galdevia.cn.home.Appinfo;
import com.galdevia.cn.home.BindPushIdCallback;
import com.galdevia.cn.home.HomeDelegate;
import com.galdevia.cn.learnroom.LiveManager;
import com.galdevia.cn.learnroom.sound.SoundController;
import com.galdevia.cn.login.LoginActivity;
import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.mine.MineDelegate;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.rank.RankDelegate;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.BaseModule;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.MessageEvent;
import com.galdevia.cn.util.ParentInterface;
import com.galdevia.cn.util.SharedController;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.umeng.message.PushAgent;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements ParentInterface,OnClickListener,OnPageChangeListener {
	private static String []PERMISSIONS_CAMERA_AND_STORAGE={
		Manifest.permission.READ_EXTERNAL_STORAGE
	};
	private View mMainProgressLayout;
	private View mMainNet;
	private TextView mMainNetRefresh;
	private TextView mGalleryPos;
	/**
	 * Written by onPageSelected, so it follows both swipes and programmatic switches; switchPage
	 * compares against it.
	 */
	private int mCurrentPage=0;
	private View mMainGalleryLayout;
	private ProgressBar mMainDownloadBar;
	private ViewPager mMainGallery;
	private ViewPager mContentPager;
	private AppUpdateController mUpdateController;
	private AppUpdateProgressController mUpdateProgressController;
	private Appinfo mUpdateAppinfo;
    private LayoutInflater mInflater;
	private HomeDelegate mHomeDelegate;
	private RankDelegate mRankDelegate;
	private MineDelegate mMineDelegate;
	private BottomBar mBottomBar;
    /**
     * Replaced by the launching intent's "source" extra when present, then reported to
     * YoumenController under "PageMain".
     */
    private String mPageSource="default";
	/**
	 * Array order fixes the page indexes (0 home, 1 rank, 2 mine); the switches in switchPage,
	 * getCurrentModule and instantiateItem rely on the same order.
	 */
	private int [] mLayoutIds={R.layout.home,R.layout.rank,R.layout.mine};
    private MainPageItemController pageItemController;
    /**
     * Milliseconds of the last pause; onResume refreshes only when more than PauseRefreshGap (6000
     * ms) has passed, e.g. a 7000 ms gap refreshes and exactly 6000 ms does not.
     */
    private long pauseTimeStamp=0;
    private final long PauseRefreshGap=6000;
    private boolean isPaused=false;
	private SoundController soundController;
	/**
	 * Stays true until onStartAnimationFinish hides the start overlay.
	 */
	private boolean isAnimExist=true;
	private LottieAnimationView mMainAnimLeft;
	private LottieAnimationView mMainAnimMid;
	private LottieAnimationView mMainAnimRight;
	private View mMainStartAnim;
	/**
	 * Runs on its own thread, sleeps 3.5 seconds, then posts "event_start_animation_end" on
	 * EventBus; if interrupted during the sleep, nothing is posted.
	 */
	public class StartAnimationRunnable implements Runnable{

		@Override
		public void run() {
			try {
				Thread.sleep(3500);
				EventBus.getDefault().post(
						new MessageEvent(
								"event_start_animation_end",
								null
						)
				);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Waits 500 ms on its own thread, then posts "event_start_free_music"; an interruption skips
	 * the post.
	 */
	public class StartPlayMusicRunnable implements Runnable{

		@Override
		public void run() {
			try {
				Log.i("debugtag","StartPlayMusicRunnable");
				Thread.sleep(500);
				EventBus.getDefault().post(
						new MessageEvent(
								"event_start_free_music",
								null
						)
				);
			} catch (InterruptedException e) {
				Log.i("debugtag","StartPlayMusicRunnable exception = "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	/**
	 * Global services are set up before the first-install check; SharedController must be
	 * initialised before its flag is read.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar actionbar=getSupportActionBar();
		if(actionbar!=null){
			actionbar.hide();
		}
		mInflater=getLayoutInflater();
		PushAgent.getInstance(this).onAppStart();
        SharedController.getInstance().init(this);
        boolean isNotFirstInstall=SharedController.getInstance().getBoolean("not_first_install");

		WebChat.getInstance().registWx(this);
		LiveManager.getInstance().init(new ZegoLiveRoom());
		LiveManager.getInstance().setInitStatus(true);
		// On first install the screen stays unbound until the guide returns; onActivityResult case
		// 22 then calls init or finishes.
		if(!isNotFirstInstall){
			Intent intent=new Intent();
			intent.setClass(this,GuideActivity.class);
			this.startActivityForResult(intent,22);
		}else{
			init();
		}
        // Stamping here makes the first onResume gap close to zero, so a fresh launch does not
        // trigger networkRefresh.
        pauseTimeStamp=Calendar.getInstance().getTimeInMillis();
	}
	/**
	 * Must run exactly once per activity, either from onCreate or after the guide returns result
	 * 23.
	 */
	private void init(){
        mMainProgressLayout=findViewById(R.id.mMainProgressLayout);
		mMainDownloadBar=(ProgressBar)findViewById(R.id.mMainDownloadBar);
        mMainProgressLayout.setOnClickListener(this);

		mMainNet=findViewById(R.id.mMainNet);
		mMainNetRefresh=(TextView)findViewById(R.id.mMainNetRefresh);
		mMainNetRefresh.setOnClickListener(this);

		mMainGalleryLayout=findViewById(R.id.mMainGaleryLayout);
		mMainGallery= (ViewPager)findViewById(R.id.mMainGallery);
		mGalleryPos=(TextView)findViewById(R.id.mGalleryPos);

		mMainStartAnim=findViewById(R.id.mMainStartAnim);
		mMainAnimLeft=(LottieAnimationView)findViewById(R.id.mMainAnimLeft);
		mMainAnimMid=(LottieAnimationView)findViewById(R.id.mMainAnimMid);
		mMainAnimRight=(LottieAnimationView)findViewById(R.id.mMainAnimRight);

		View updateView=findViewById(R.id.mMainUpdateLayout);
		mUpdateController=new AppUpdateController(this,updateView,this);
		// Looks up the same view as mMainProgressLayout above, so the progress controller drives
		// the layout whose click comes to onClick.
		View progressView=findViewById(R.id.mMainProgressLayout);
		mUpdateProgressController=new AppUpdateProgressController(this,progressView);

		// Utils and GlobalStatus are initialised before the delegates are built, since the
		// delegates are created right after.
		Utils.getInstance().init(this);
		GlobalStatus.getInstance().init();

		mMineDelegate=new MineDelegate(this);
		mHomeDelegate=new HomeDelegate(this);
		mRankDelegate=new RankDelegate(this);
		mBottomBar=new BottomBar(this);
		// The dispatcher gets every delegate and this activity before any of their onCreate calls
		// run.
		MessageDispatcher.getInstance().setHomeDelegate(mHomeDelegate);
		MessageDispatcher.getInstance().setMineDelegate(mMineDelegate);
		MessageDispatcher.getInstance().setRankDelegate(mRankDelegate);
		MessageDispatcher.getInstance().setParentInterface(this);
		mMineDelegate.onCreate(this,this);
		mHomeDelegate.onCreate(this,this);
		mRankDelegate.onCreate(this,this);
		mBottomBar.onCreate(this,this);

		// The adapter is set only after the delegates exist, because instantiateItem calls
		// initView on them as pages are built.
		mContentPager=(ViewPager)findViewById(R.id.mContentPager);
		mContentPager.setAdapter(new PageAdapter());
		mContentPager.addOnPageChangeListener(this);
		mContentPager.setCurrentItem(0);
        Intent intent=getIntent();
        if(intent!=null){
            String source=intent.getStringExtra("source");
            if(source!=null){
                mPageSource=source;
            }
        }
		soundController=new SoundController(this);
		// Page items are keyed 0, 1 and 2, matching the indexes in mLayoutIds.
		pageItemController=new MainPageItemController(0,1,2);
        YoumenController.getInstance().getYoumenObject().add("source",mPageSource).commit(this,"PageMain");
        // Every page is flagged stale before any delegate is shown.
        pageItemController.allPageNeedUpdate();

		// Both timers run off the UI thread and reach the screen only through EventBus events.
		new Thread(new StartAnimationRunnable()).start();
		new Thread(new StartPlayMusicRunnable()).start();
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Swipes reach only this method, which moves the bottom bar selection but calls no delegate
	 * onShow or onHide.
	 */
	@Override
	public void onPageSelected(int position) {
		Log.i("debugtag","onPageSelected position = "+position);
		mCurrentPage=position;
		mBottomBar.setButtonSelected(position);
	}
	private void test(){
		String path=AppUpdateManager.getInstance().getFileDownloadPath(this);
		String version= Utils.getInstance().getSystemVersion();
		String company=Utils.getInstance().getDeviceBrand();
		String module=Utils.getInstance().getSystemModel();
		Log.i("debugtag","version = "+version);
		Log.i("debugtag","company = "+company);
		Log.i("debugtag","module = "+module);
		DisplayMetrics metrics=getResources().getDisplayMetrics();
		Log.i("debugtag","density = "+metrics.density);
		Log.i("debugtag","screenwidth = "+metrics.widthPixels);
		Log.i("debugtag","HEIGHT = "+metrics.heightPixels);
		Log.i("debugtag","scaledDensity = "+metrics.scaledDensity);
		Log.i("debugtag","xdpi = "+metrics.xdpi);
		Log.i("debugtag","ydpi = "+metrics.ydpi);
		Log.i("debugtag","destDpi = "+metrics.densityDpi);
	}
	/**
	 * Fades the gallery in over 300 ms with a fresh adapter. Old listeners are cleared so that
	 * only one PicPageScrollListener, sized to this url list, writes into mGalleryPos. The start
	 * position is set after the adapter.
	 */
	@Override
	public void showImagePager(ArrayList<String> urls, int position) {
		mMainGalleryLayout.setVisibility(View.VISIBLE);
		AlphaAnimation showAnim=new AlphaAnimation(0,1);
		showAnim.setFillAfter(false);
		showAnim.setDuration(300L);
		mMainGalleryLayout.startAnimation(showAnim);
		PicPagerAdapter adapter=new PicPagerAdapter(this,mInflater,urls,this);
		mMainGallery.setAdapter(adapter);
		mMainGallery.clearOnPageChangeListeners();
		mMainGallery.addOnPageChangeListener(new PicPageScrollListener(mGalleryPos,urls.size()));
		mMainGallery.setCurrentItem(position);
	}

	@Override
	public void hideImagePager() {
		AlphaAnimation showAnim=new AlphaAnimation(1,0);
		showAnim.setFillAfter(false);
		showAnim.setDuration(300L);
		// The overlay is hidden immediately with GONE.
		mMainGalleryLayout.setVisibility(View.GONE);

	}

	/**
	 * Switches only when the target differs from the current page: the pager scrolls, the target
	 * delegate is shown with its page item, then the previous one is hidden. For example, from
	 * page 0, switchPage(2) shows mine and hides home. The statistic is recorded even when nothing
	 * changes. Indexes outside 0 to 2 match no case.
	 */
	@Override
	public void switchPage(int page) {
		// Captured before setCurrentItem, because ViewPager calls onPageSelected during that call
		// and overwrites mCurrentPage.
		int lastPage=mCurrentPage;
		StaticsController.getInstance().mainPageSwitch(this,page);
		Log.i("debugtag","destPage = "+page+" lastPage = "+lastPage+"mCurrentPage = "+mCurrentPage);
		if(page!=mCurrentPage){
			mContentPager.setCurrentItem(page,true);
			switch(page){
				case 0:
					mHomeDelegate.onShow(pageItemController.getByPage(0));
					break;
				case 1:
					mRankDelegate.onShow(pageItemController.getByPage(1));
					break;
				case 2:
					mMineDelegate.onShow(pageItemController.getByPage(2));
			}
			switch(lastPage){
				case 0:
					mHomeDelegate.onHide();
					break;
				case 1:
					mRankDelegate.onHide();
					break;
				case 2:
					mMineDelegate.onHide();
			}
		}

	}

	@Override
	public void skipToActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void skipToActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent,requestCode);
	}
	/**
	 * Each request code acts only on one expected result code; any other result is ignored, except
	 * that case 22 finishes the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			// Only the home delegate refreshes here, not the current page.
			case 2:
				if(resultCode==3){
					mHomeDelegate.networkRefresh();
				}
				break;
			case 5:
				// back from the login page
				if(resultCode==12){
                    pageItemController.allPageNeedUpdate();
					networkRefresh();
				}
				break;
			case 54:
				// back from the unknown-sources settings
				if(resultCode==Activity.RESULT_OK){
					install();
				}else if(resultCode== Activity.RESULT_CANCELED){
					showInstallDialog();
				}
				break;
			// Like the login return, this marks all pages stale before refreshing the shown one;
			// cases 57, 62 and 65 refresh only the shown page.
			case 19:
				if(resultCode==20){
                    pageItemController.allPageNeedUpdate();
					networkRefresh();
				}
				break;
			case 57:
				if(resultCode==57){
					networkRefresh();
				}
				break;
			case 62:
				Log.i("debugtag","request course land");
				if(resultCode==63){
					networkRefresh();
				}
				break;
			case 22:
				// back from the guide page
				if(resultCode==23){
					init();
				}else{
					finish();
				}
				break;
			case 65:
				Log.i("debugtag","request order resultCode = "+resultCode);
				if(resultCode==68){
					Log.i("debugtag","MainActivity order payed");
					networkRefresh();
				}
				break;
			// Only the mine delegate's user info is reloaded; no page is marked stale.
			case 13:
				if(resultCode==14){
					mMineDelegate.updateUserInfo();
				}
				break;
		}
	}

	/**
	 * Returns true only when already logged in. Otherwise it toasts, opens the login screen and
	 * returns false; the outcome arrives later in onActivityResult case 5.
	 */
	@Override
	public boolean checkAndHandleUserLogin() {
		boolean canDo=false;
		if(GlobalStatus.mLoginStatus){
			canDo=GlobalStatus.mLoginStatus;
		}else{
			Toast.makeText(this,R.string.home_unlogin_note,Toast.LENGTH_SHORT).show();
			canDo=requestLoginPage();
		}
		return canDo;
	}

	@Override
	public boolean requestLoginPage(){
		Intent intent=new Intent();
		intent.setClass(this,LoginActivity.class);
		this.skipToActivityForResult(intent,5);
		return false;
	}

	/**
	 * The stored appinfo gates the download callbacks and is read by requestDownloadFile.
	 */
	@Override
	public void showNewAppDialog(Appinfo appinfo) {
		mUpdateController.showUpdateDialog(appinfo);
		mUpdateAppinfo=appinfo;
	}

	private void showInstallDialog(){
		mUpdateController.showInstallDialog();
	}
	/**
	 * Cannot be dismissed by back or an outside tap; its only button leads to
	 * applyInstallPermission.
	 */
	private void showForceInstallDialog(){
		new AlertDialog.Builder(this)
				.setTitle(R.string.update_force_install_note)
				.setPositiveButton(R.string.update_install, new InstallDialogListener())
				.setCancelable(false)
				.show();
	}
	class InstallDialogListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if(which==DialogInterface.BUTTON_POSITIVE){
				applyInstallPermission();
			}
		}
	}
	/**
	 * Builds a list dialog titled from appInfo; the adapter's count and items are read from
	 * appInfo.getChanges() on each call.
	 */
	private AlertDialog.Builder getAlertDialogBuilder(final Appinfo appInfo){
		LayoutInflater inflater=getLayoutInflater();

		class DialogAdapter extends BaseAdapter{
			private LayoutInflater mInflater;
			public DialogAdapter(LayoutInflater inflater){
				mInflater=inflater;
			}
			@Override
			public int getCount() {
				return appInfo.getChanges().length;
			}

			@Override
			public Object getItem(int position) {
				return appInfo.getChanges()[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		}
		DialogAdapter adapter=new DialogAdapter(inflater);
		return new AlertDialog.Builder(this).setAdapter(adapter,null).setTitle(appInfo.getTitle());
	}
	private void showProgressDialog(){
		mUpdateProgressController.show();
	}
	private void hideProgressDialog(){
		mUpdateProgressController.hide();
	}
	/**
	 * On API 26 and above without install permission, opens the unknown-sources settings page for
	 * this package with request 54, which onActivityResult answers by installing or re-showing the
	 * install dialog. In every other case it installs at once.
	 */
	private void applyInstallPermission(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&(!getPackageManager().canRequestPackageInstalls())){
			Intent intent=new Intent();
			intent.setData(Uri.parse("package:"+getPackageName()));
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
				intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				this.startActivityForResult(intent,54);
			}else{
				install();
			}
		}else{
			install();
		}
	}
	/**
	 * Opens the downloaded package file with the system installer.
	 */
	private void install(){
		Intent intent=new Intent(Intent.ACTION_VIEW);
		String path=AppUpdateManager.getInstance().getFileDownloadPath(this);
		File file=new File(path);
		Log.i("debugtag","file = "+path);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri=FileProvider.getUriForFile(this, "com.galdevia.cn.fileProvider", file);
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
		}else{
			Uri uri=Uri.fromFile(file);
			Log.i("debugtag","uri = "+uri.toString());
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);

	}
	/**
	 * Ignored unless an update dialog supplied appinfo; otherwise the progress is shown full and
	 * the install flow starts.
	 */
	@Override
	public void onDownloadSucc() {
		if(mUpdateAppinfo==null)return;
		mUpdateProgressController.updateProgress(100);
		applyInstallPermission();

	}

	@Override
	public void onDownloading(int process) {
		if(mUpdateAppinfo==null)return;
		mUpdateProgressController.updateProgress(process);
	}

	/**
	 * Hides both progress views and reports the exception whether or not appinfo is set.
	 */
	@Override
	public void onDownloadFailed(Exception e) {
		hideProgressDialog();
		mMainDownloadBar.setVisibility(View.INVISIBLE);
		YoumenController.getInstance().reportErr(this,e);
		if(mUpdateAppinfo==null)return;
	}

	/**
	 * Needs mUpdateAppinfo to be set. The new version is stored as soon as the async download
	 * starts, before any result arrives.
	 */
	private void requestDownloadFile(){
		NetController.getInstance().AsynDownloadFile(mUpdateAppinfo.getUrl(),
				AppUpdateManager.getInstance().getFileDownloadDir(this),
				Utils.APP_DOWNLOADING_NAME,
				Utils.APP_DOWNLOAD_NAME,
				mUpdateAppinfo.getForce(),
				this,
				mUpdateAppinfo.getSize()
		);
		AppUpdateManager.getInstance().storeAppVersion(mUpdateAppinfo.getVersion());
	}

	/**
	 * Returns true only when both read and write storage are granted. Otherwise, on API 23 and
	 * above, it requests both with code 53 and returns false; the grant later starts the download
	 * in onRequestPermissionsResult.
	 */
	public boolean checkExtStoragePermission() {
		int storagePermission=this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission=this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(storagePermission== PackageManager.PERMISSION_GRANTED&&writePermission==PackageManager.PERMISSION_GRANTED){
			return true;
		}else{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				requestPermissions(
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
						53
				);
			}
		}
		return false;
	}

	/**
	 * Same pattern for camera and microphone, using the caller's request code, so the result is
	 * forwarded to the current page's module.
	 */
	@Override
	public boolean checkAndApplyPermission(int requestCode) {
		int camera=checkSelfPermission(Manifest.permission.CAMERA);
		int micro=checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		if(camera==PackageManager.PERMISSION_GRANTED&&micro==PackageManager.PERMISSION_GRANTED){
			return true;
		}else{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},requestCode);
			}
		}
		return false;
	}

	/**
	 * Builds the URL from the common API part, "home", the common params, and a query with pushid
	 * and action=bindpushid, then sends an async GET answered by BindPushIdCallback.
	 */
	@Override
	public void bindPushId() {
		String commonPart= Utils.getInstance().getApiCommonPart();
		commonPart+="home"+Utils.getInstance().getApiCommonParams(this);
		Map<String,Object>params=new HashMap<>();
		params.put("pushid",GlobalStatus.mPushId);
		params.put("action","bindpushid");
		String append= Utils.getInstance().getQueryStr(params);
		NetController.getInstance().AsynGet(commonPart+append,new BindPushIdCallback(this));
	}

	@Override
	public void showNetErr() {
		mMainNet.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNetErr() {
		mMainNet.setVisibility(View.GONE);
	}

	/**
	 * Records that a delegate finished loading its page, clearing that page's stale state in the
	 * controller.
	 */
	@Override
	public void onPageUpdated(int page) {
		pageItemController.setPageUpdated(page);
	}

	/**
	 * Clearing the flag keeps onResume from hiding the overlay again.
	 */
	@Override
	public void onStartAnimationFinish() {
		Log.i("debugtag","MainActivityOnStartAnimationFinish");
		mMainStartAnim.setVisibility(View.GONE);
		isAnimExist=false;
	}

	@Override
	public void onStartPlayFreeMusic() {
		Log.i("debugtag","onStartPlayFreeMusic");
		soundController.playFree(true);
	}

	@Override
	protected void onPause(){
		super.onPause();
        pauseTimeStamp=Calendar.getInstance().getTimeInMillis();
		Log.i("debugtag","MainActivityOnPause");
		isPaused=true;
	}
	/**
	 * If a pause happened while the start overlay was still up, it is hidden here, since the end
	 * event may have arrived while the dispatcher was unregistered.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		Log.i("debugtag","MainActivityOnResume");
		if(isPaused&&isAnimExist){
			onStartAnimationFinish();
		}
		long currentTimeStamp=Calendar.getInstance().getTimeInMillis();
		long gap=currentTimeStamp-pauseTimeStamp;
		if(gap>PauseRefreshGap){
			Log.i("debugtag","before refresh");
			networkRefresh();
		}
		Log.i("debugtag","gap = "+gap);
	}
	/**
	 * A RuntimeException from the check counts as not granted. With applyPermission false it only
	 * reports. Otherwise it requests calendar write and read with code 51 and returns false; that
	 * result reaches the current page's module.
	 */
	@Override
	public boolean checkCalendarPermission(boolean applyPermission) {
		int permission=0;
		try {
			permission= ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_CALENDAR);
		}catch(RuntimeException e){
			e.printStackTrace();
			return false;
		}
		if(permission== PackageManager.PERMISSION_GRANTED){
			return true;
		}else{
			if(!applyPermission)return false;
			ActivityCompat.requestPermissions(
					this,
					new String[]{Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR},
					51
			);
		}
		return false;
	}

	/**
	 * Code 53 is handled here as the storage request for the update download. Every other code
	 * goes to the module of the page shown now, if any.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==53){
			boolean isGranted=grantResults.length>0;
			// Every entry must be granted; one denial, or an interrupted request with no entries,
			// skips the download.
			for(int i=0;i<grantResults.length;i++){
				if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
					isGranted=false;
				}
			}
			if(isGranted){
				if(requestCode==53){
					requestDownloadFile();
				}
			}
		}else{
			BaseModule currentModule=getCurrentModule();
			if(currentModule!=null){
				currentModule.onPermissionFinish(requestCode,permissions,grantResults);
			}
		}
	}

	@Override
	public void refresh() {
	}

	/**
	 * The update button's tag must be an Integer, since it is cast and unboxed. The tag
	 * UpdateTypeUpdate starts the download, shows progress and hides the dialog; any other tag
	 * goes straight to the install permission step.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.mMainPicLayout){
			hideImagePager();
		}else if(v.getId()==R.id.mMainNetRefresh){
			hideNetErr();
			networkRefresh();
		}else if(v.getId()==R.id.mMainUpdate){
			int status=(Integer)v.getTag();
			if(status==AppUpdateController.UpdateTypeUpdate){
				requestDownloadFile();
				showProgressDialog();
				mUpdateController.hide();
			}else{
				applyInstallPermission();
			}
		}else if(v.getId()==R.id.mMainUpdateClose){
			mUpdateController.hide();
			mUpdateController.updateFinish();
		}
	}
	/**
	 * Reads the pager's own current item rather than mCurrentPage, and returns null for an index
	 * outside 0 to 2.
	 */
	private BaseModule getCurrentModule(){
		int currentPage=mContentPager.getCurrentItem();
		BaseModule baseModule=null;
		switch(currentPage){
			case 0:
				baseModule=mHomeDelegate;
				break;
			case 1:
				baseModule=mRankDelegate;
				break;
			case 2:
				baseModule=mMineDelegate;
				break;
				default:
		}
		return baseModule;
	}
	/**
	 * Needs init to have run. It marks only the shown page stale, then calls its delegate's onShow
	 * with that page item.
	 */
	private void networkRefresh(){
		int currentPage=mContentPager.getCurrentItem();
		pageItemController.getByPage(currentPage).setNeedUpdate();
		getCurrentModule().onShow(pageItemController.getByPage(currentPage));
	}
	/**
	 * Back first closes the gallery, is swallowed while the update controller reports an update in
	 * progress, and otherwise falls through to the default behaviour.
	 */
	public void onBackPressed(){
		if(mMainGalleryLayout.getVisibility()==View.VISIBLE){
			hideImagePager();
		}else{
			if(mUpdateController.isUpdating()){
				return;
			}else{
				super.onBackPressed();
			}
		}
		
	}
	/**
	 * Each page's view is also its key object. instantiateItem inflates a fresh layout every time
	 * and binds it through the matching delegate's initView, so a page that ViewPager destroyed
	 * and rebuilt is bound again.
	 */
	class PageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mLayoutIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view==o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=mInflater.inflate(mLayoutIds[position],null);
			container.addView(view);
			switch(position){
				case 0:
					mHomeDelegate.initView(view);
					break;
				case 1:
					mRankDelegate.initView(view);
					break;
				case 2:
					mMineDelegate.initView(view);
					break;
			}
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
	@Override
	protected void onStart(){
		// The dispatcher receives EventBus posts only while the activity is started; events posted
		// with post while it is stopped are not delivered to it.
		super.onStart();
		EventBus.getDefault().register(MessageDispatcher.getInstance());
	}
	@Override
	protected void onStop(){
		EventBus.getDefault().unregister(MessageDispatcher.getInstance());
		super.onStop();
	}
	@Override
	protected void onDestroy(){
	    super.onDestroy();
		// Undoes the registWx call made in onCreate.
		WebChat.getInstance().unRegistWx(this);
    }
}
