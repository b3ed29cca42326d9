/*
 * Runs the feedback screen, where the user types a message and a phone number, attaches up to
 * three pictures and submits. Each picture is picked from the gallery and uploaded first, and its
 * returned URL becomes a tile in the grid. Network callbacks post events on EventBus, and the
 * shared AdviseMessageDispatcher routes them back to this activity through AdviseNetworkInterface.
 * That route works only between the register call in onCreate and the unregister call in
 * onDestroy. mPicItems is the one list behind the grid and the submit request, and it always ends
 * with a plus tile while fewer than three pictures are attached.
 */
package com.galdevia.cn.setting.advise;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.cn.R;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AdviseActivity extends BaseActivity implements   View.OnClickListener,AdviseNetworkInterface{
    private LayoutInflater  mInflater;
    private GridView mAdvisePicGrid;
    private AdvisePicAdapter mAdvisePicAdapter;
    private ArrayList<AdvisePicItem> mPicItems;

    private EditText mAdvisePhone;
    private EditText mAdviseContent;
    private TextView mAdviseSubmit;

    private ImageView mHeaderLeft;
    private TextView  mHeaderMid;
    private Utils      mUtils;
    /**
     * Counts uploaded pictures only, because addPlusIcon strips the plus tile before it compares
     * the list size with this limit.
     */
    private final int MAX_PIC_NUM = 3;
    /**
     * Minimum length of the message in characters, checked by checkAdvise, so 9 characters are
     * rejected and 10 are accepted.
     */
    private final int MIN_CONTENT_NUM = 10;


    private String mPhone;

    /**
     * Sent as the "type" field of the submit request.
     */
    private final int RuleTypeAdvise = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        mInflater = getLayoutInflater();

        //init bind views
        mAdvisePicGrid = (GridView)findViewById(R.id.mAdvisePicGrid);
        mAdvisePhone  = (EditText)findViewById(R.id.mAdvisePhone);
        mAdviseContent = (EditText)findViewById(R.id.mAdviseContent);
        mAdviseSubmit = (TextView)findViewById(R.id.mAdviseSubmit);
        mHeaderLeft = (ImageView)findViewById(R.id.mHeaderLeft);
        mHeaderMid = (TextView)findViewById(R.id.mHeaderMid);

        //init bind data
        mPicItems = new ArrayList<>();
        AdvisePicItem item = new AdvisePicItem("",AdvisePicAdapter.TYPE_ADD);
        mPicItems.add(item);
        mAdvisePicAdapter = new AdvisePicAdapter(this,mInflater,mPicItems,this);
        mAdvisePicGrid.setAdapter(mAdvisePicAdapter);

        mAdvisePhone.addTextChangedListener(new PagePhoneWatcher());

        // Routes upload and submit results to this screen. Without the setNetworkInterface call,
        // the dispatcher would have no target for them.
        EventBus.getDefault().register(AdviseMessageDispatcher.getInstance());
        AdviseMessageDispatcher.getInstance().setNetworkInterface(this);

        mAdviseSubmit.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);

        mHeaderMid.setText(R.string.setting_advise);

        mUtils = Utils.getInstance();
    }


    public class PagePhoneWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts the input to 11 characters and moves the cursor to the end. The setText call
            // runs the watcher again with start 0 and count 11, which does not pass this check, so
            // it does not loop.
            if( start + count > 11 ){
                mAdvisePhone.setText(s.subSequence(0,11));
                mAdvisePhone.setSelection(11);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // mPhone changes only when the text is not empty, so clearing the field keeps the
            // previous value. postAdvise reads the EditText itself.
            if(s.toString() != "" && s.length() > 0){
                mPhone = s.toString();
            }
        }
    }

    /*
    * report feedback
    * */
    public void postAdvise(){
        String url = mUtils.getApiCommonPart() + "mine?";
        Map<String,Object> urlParams = new HashMap<>();
        urlParams.put("action","add_rule");
        // The common parameters go in the POST body here, while the picture upload adds them to
        // the URL instead.
        Map<String,Object> params = mUtils.getApiCommonParamsPost(this);
        params.put("content",mAdviseContent.getText().toString());
        params.put("type",RuleTypeAdvise);
        params.put("phone",mAdvisePhone.getText().toString());
        // Sends every entry in the list, including the plus tile, whose URL is "". For example,
        // with two pictures the list is [pic, pic, plus], which gives img1 and img2 as URLs and
        // img3 as "".
        for( int i = 0; i < mPicItems.size(); ++i ){
            AdvisePicItem item = mPicItems.get(i);
            String imgUrl = "";
            if( null != item ){
                imgUrl = item.getImgUrl();
            }
            // img from 1 to n
            params.put("img" + (i + 1),imgUrl);
        }

        String queryStr = mUtils.getQueryStr(urlParams);
        url = url+queryStr;
        // The result comes back as an EventBus event and ends in onAdviseSucc or onAdviseFail.
        NetController.getInstance().AsynPost(url,params,new AdviseCommitCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the dispatcher lets go of this screen.
        EventBus.getDefault().unregister(AdviseMessageDispatcher.getInstance());
        AdviseMessageDispatcher.getInstance().setNetworkInterface(null);
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ){
            case R.id.mAdviseCreatePic:{

                Log.i("devtrace","create pic");
                // The adapter sets this tag on each tile, and only the plus tile opens the picker.
                int type =  (int)v.getTag(R.string.setting_advise_icon_type);
                Log.i("devtrace", "type == " + type );
                if( type == AdvisePicAdapter.TYPE_ADD ){
                    if( checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED ){
                        requestAccessPicture();
                    }else{
                        // Request code 52 must match the case in onRequestPermissionsResult, which
                        // opens the picker once permission is granted.
                        requestPermissions(Utils.PERMISSIONS_CAMERA_AND_STORAGE,52);
                    }
                }
            }break;
            case R.id.mHeaderLeft:
                finish();
                break;
            case R.id.mAdviseSubmit:{
                //submit the advice
                if(!checkAdvise()){
                    Toast.makeText(this,R.string.setting_advise_check_note,Toast.LENGTH_SHORT).show();
                }else{
                    postAdvise();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            case 52:{
                if( grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED){
                    requestAccessPicture();
                }else{
                    // On refusal, the grant result and request code are reported as an analytics
                    // event, and the picker is not opened.
                    YoumenController.getInstance().getYoumenObject().addButton("PermissionRet").
                            addType("grantType_"+grantResults[0]).
                            addValue("requestCode_" + requestCode).commit(this,"PageProfile");
                }
                break;
            }
        }
    }

    private void requestAccessPicture(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//选择图片
        // Request code 15 is what onActivityResult checks for.
        startActivityForResult(intent, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //得到图片的全路径
        if(requestCode == 15 && resultCode == RESULT_OK){
            Uri uri = data.getData();
            Log.i("devtrace","encodePath = " + (uri == null ? null : uri.getEncodedPath()) );
            Log.i("devtrace"," path = " + (uri == null ? null : uri.getPath()) );
            if(uri!=null) {
                //将URI转换成路径
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // Looks up the file path in the DATA column, because the upload call takes a file
                // path rather than a URI.
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                // No cursor, no row, no data column or no path in it: nothing to upload.
                if(cursor == null) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                //读取图片路径
                String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                //关闭Cursor
                cursor.close();
                Log.i("devtrace","picturePath = " + picturePath);
                if(picturePath == null) {
                    return;
                }

                //上传图片
                Utils utils = Utils.getInstance();
                Map<String,Object> urlParams = new HashMap<>();
                urlParams.put("action","uploadfile");
                String queryParam = utils.getQueryStr(urlParams);
                String url =  utils.getApiCommonPart() + "file" + utils.getApiCommonParams(this);
                url = url + queryParam;

                Map<String,String> headers = utils.getApiCommonParamsMap();
                // Uploads in the background. AdvisePicUploadCallback posts the result, which
                // arrives as picUploadSucc or picUploadFail.
                NetController.getInstance().AsynPostFile("usericon.png",picturePath,url,headers,new AdvisePicUploadCallback(this));
            }
        }
    }

    @Override
    public void onAdviseSucc() {
        Toast.makeText(this,R.string.callback_submit_succ_note,Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onAdviseFail() {
        Toast.makeText(this,R.string.net_err_retry,Toast.LENGTH_SHORT).show();
    }
    /*
    * 1. add a pic
    * 2. refresh the plus icon
    * */
    @Override
    public void picUploadSucc(String url) {
        // New pictures are added after the old plus tile, and addPlusIcon then moves the plus tile
        // to the end. For example, [plus] becomes [plus, pic] and then [pic, plus].
        AdvisePicItem item = new AdvisePicItem(url,AdvisePicAdapter.TYPE_PIC);
        mPicItems.add(item);
        addPlusIcon();
    }

    /*
    upload failed should tell user about this
    * */
    @Override
    public void picUploadFail(String fileName) {
        Toast.makeText(this,R.string.net_err_retry,Toast.LENGTH_SHORT).show();
    }

    private boolean checkAdvise(){
        String advise = mAdviseContent.getText().toString();
        return advise != null && (advise.length() >= MIN_CONTENT_NUM);
    }

    /*
    * 1. remove all plus icons
    * 2. if pic item < 3,add one plus icon
    * */
    private void addPlusIcon(){
        ArrayList<AdvisePicItem> plusItems = new ArrayList<>();
        for( AdvisePicItem item:mPicItems ){
            if( item.getType() == AdvisePicAdapter.TYPE_ADD){
                plusItems.add(item);
            }
        }

        //remove all plus icon
        Iterator iterator = plusItems.iterator();
        while(iterator.hasNext()){
            mPicItems.remove(iterator.next());
        }

        //add plus icon
        if( mPicItems.size() < MAX_PIC_NUM ){
            AdvisePicItem item = new AdvisePicItem("",AdvisePicAdapter.TYPE_ADD);
            mPicItems.add(item);
        }
        mAdvisePicAdapter.notifyDataSetChanged();
    }
}
