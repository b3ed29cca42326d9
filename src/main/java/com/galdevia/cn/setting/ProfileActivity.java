/*
 * Lets the logged-in user edit their profile icon, name and sex, and, for assistant accounts, a QR
 * image. onCreate copies the global user object's values into working fields. Edits change those
 * fields: the icon and QR go through the picker, crop and upload flow, the name through
 * ChangeNameActivity, and the sex through a bottom popup. Save sends all four values in one GET
 * request. Results come back as MessageEventMine events on the main thread while the screen is
 * started. A successful save writes the fields back into the user object, stores it, sets result
 * 14 and finishes. updateView recomputes the save button's activated state, and that state decides
 * what a Save tap does.
 */
package com.galdevia.cn.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galdevia.cn.R;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header button that acts as Save; its activated flag means the working values are complete
     * and differ from the stored ones.
     */
    private    TextView         mProfileSave;
    private    ImageView        mProfileExit;

    private    View             mProfileIconLayout;
    private    CircleImageView  mProfileIcon;

    private    View             mProfileNameLayout;
    private    TextView         mProfileName;
    private    ImageView        mProfileNameArrow;

    private    View             mProfileSexLayout;
    private    TextView         mProfileSex;
    private    ImageView        mProfileSexArrow;

    /**
     * Views of the sex-selection popup, which come from their own inflated layout rather than the
     * activity's content view.
     */
    private    View             mSexPopupView;
    private    PopupWindow      mSexPopupWindow;
    private    TextView         mProfileSexMale;
    private    View             mProfileSexMaleLayout;
    private    TextView         mProfileSexFemale;
    private    View             mProfileSexFemaleLayout;
    private    ImageView        mProfileGrayCover;
    private    View             mProfileSexCancelLayout;

    private    View             mProfileQrLayout;
    private    ImageView        mProfileQr;


    /**
     * Same object as GlobalStatus.mUserinfo, so change checks compare against the stored profile,
     * and the setters on save update the global state directly.
     */
    private    Userinfo         mUserinfo;
    /**
     * Working copies of the profile, filled in onCreate. mSex is 1 for male, 2 for female and 0
     * for unset, which blocks saving.
     */
    private    String           mIconStr = "";
    private    String           mNameStr = "";
    private    String           mQrStr = "";
    private    int              mSex = 0;
    /**
     * File URI that the crop activity writes into and that the crop result is read back from;
     * startPhotoZoom sets it.
     */
    private    Uri              mIconTempUri;

    /**
     * Kinds of picture selection; the current kind is handed to the upload callback so the upload
     * is tied to the icon or the QR.
     */
    public final static int     PicSelectTypeUserIcon = 1;
    public final static int     PicSelectTypeUserQrCode = 2;

    /**
     * Set by the tap that starts a pick and read later during cropping and uploading. One field
     * means only one pick flow is tracked at a time.
     */
    private    int              currentPicSelectType = PicSelectTypeUserIcon;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // UI init
        mProfileSave = (TextView) findViewById(R.id.mHeaderRight);
        mProfileExit = (ImageView)findViewById(R.id.mHeaderLeft);

        mProfileIconLayout = findViewById(R.id.mProfileIconLayout);
        mProfileIcon = (CircleImageView)findViewById(R.id.mProfileIcon);

        mProfileNameLayout = findViewById(R.id.mProfileNameLayout);
        mProfileName = (TextView) findViewById(R.id.mProfileName);
        mProfileNameArrow = (ImageView) findViewById(R.id.mProfileNameArrow);

        // This lookup in the activity layout is replaced below by the popup's view with the same
        // id, and the popup's view is the one that gets the click listener.
        mProfileSexCancelLayout = findViewById(R.id.mProfileSexCancelLayout);
        mProfileSexLayout = findViewById(R.id.mProfileSexLayout);
        mProfileSex = (TextView) findViewById(R.id.mProfileSex);
        mProfileSexArrow = (ImageView)findViewById(R.id.mProfileSexArrow);

        mProfileQrLayout = findViewById(R.id.mProfileQrLayout);
        mProfileQr = (ImageView)findViewById(R.id.mProfileQr);

        mSexPopupView = getLayoutInflater().inflate(R.layout.profile_change_sex,null,false);
        mProfileSexMale = (TextView) mSexPopupView.findViewById(R.id.mProfileSexMale);
        mProfileSexMaleLayout = mSexPopupView.findViewById(R.id.mProfileSexMaleLayout);
        mProfileSexFemale = (TextView) mSexPopupView.findViewById(R.id.mProfileSexFemale);
        mProfileSexFemaleLayout = mSexPopupView.findViewById(R.id.mProfileSexFemaleLayout);
        // Full-width popup that wraps its content; onClick shows it anchored to the bottom of the
        // window.
        mSexPopupWindow = new PopupWindow(mSexPopupView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mProfileGrayCover = (ImageView)mSexPopupView.findViewById(R.id.mProfileGrayCover);
        mProfileSexCancelLayout = mSexPopupView.findViewById(R.id.mProfileSexCancelLayout);

        mProfileSave.setOnClickListener(this);
        mProfileExit.setOnClickListener(this);

        mProfileIconLayout.setOnClickListener(this);
        mProfileNameLayout.setOnClickListener(this);
        mProfileNameArrow.setOnClickListener(this);
        mProfileName.setOnClickListener(this);

        mProfileSexLayout.setOnClickListener(this);
        mProfileSex.setOnClickListener(this);
        mProfileSexArrow.setOnClickListener(this);
        mProfileGrayCover.setOnClickListener(this);
        mProfileSexCancelLayout.setOnClickListener(this);

        mProfileSexMaleLayout.setOnClickListener(this);
        mProfileSexFemaleLayout.setOnClickListener(this);
        mProfileQrLayout.setOnClickListener(this);

        // No null check, so a user object must exist before this screen opens. The three strings
        // later go through equals and length, so these getters are expected to return non-null
        // values.
        mUserinfo = GlobalStatus.mUserinfo;
        mIconStr = mUserinfo.getHeadimgurl();
        mNameStr = mUserinfo.getName();
        mSex = mUserinfo.getSex();
        mQrStr = mUserinfo.getQrUrl();

        // Starts inactive; the updateView call below may activate it if the stored values already
        // differ or are incomplete in a way it accepts.
        mProfileSave.setActivated(false);
        updateView();

        // analytics init
        YoumenController.getInstance().getYoumenObject()
                .add("source", "default")
                .commit(this, "PageProfile");
    }

    @Override
    public void onClick(View v) {
        // One listener for every clickable view, which dispatches on view id.
        if (v.getId() == R.id.mHeaderLeft) {
            finish();
        } else if (v.getId() == R.id.mProfileIconLayout) {
            currentPicSelectType = PicSelectTypeUserIcon;
            // Only read-storage access is checked, but the request asks for the whole
            // camera-and-storage set under code 52. onRequestPermissionsResult resumes the pick
            // when access is granted.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                requestAccessPicture();
            } else {
                requestPermissions(Utils.PERMISSIONS_CAMERA_AND_STORAGE, 52);
            }
        } else if (v.getId() == R.id.mProfileQrLayout) {
            currentPicSelectType = PicSelectTypeUserQrCode;
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                requestAccessPicture();
            } else {
                requestPermissions(Utils.PERMISSIONS_CAMERA_AND_STORAGE, 52);
            }
        } else if (v.getId() == R.id.mProfileNameLayout || v.getId() == R.id.mProfileName || v.getId() == R.id.mProfileNameArrow) {
            // The name is edited on a separate screen under request 17; onActivityResult takes the
            // reply only when the result code is 18 and reads "new_name".
            Intent intent = new Intent();
            intent.putExtra("name", mNameStr);
            intent.setClass(this, ChangeNameActivity.class);
            startActivityForResult(intent, 17);
        } else if (v.getId() == R.id.mProfileSexLayout || v.getId() == R.id.mProfileSex || v.getId() == R.id.mProfileSexArrow) {
            // The gray cover sits inside the popup view, so it shows and hides along with the
            // popup.
            mSexPopupWindow.showAtLocation(mSexPopupView,Gravity.BOTTOM,0,0);
            mProfileGrayCover.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.mProfileSexFemale || v.getId() == R.id.mProfileSexFemaleLayout) {
            // Picking a sex only changes the working value; updateView then recomputes whether
            // Save is allowed.
            mSex = 2;
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            mSexPopupWindow.dismiss();
            updateView();
        } else if (v.getId() == R.id.mProfileSexMale || v.getId() == R.id.mProfileSexMaleLayout) {
            mSex = 1;
            mSexPopupWindow.dismiss();
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            updateView();
        } else if (v.getId() == R.id.mHeaderRight) {
            // What a Save tap does depends on the activated state that updateView or an update
            // event last set.
            Log.i("appdebug", "userinfo = " + mUserinfo);
            if (v.isActivated()) {
                Log.i("appdebug", "isActivated");

                // The failure event re-activates the button without comparing fields, so the
                // values are checked again here; when nothing differs, the screen just closes.
                if (mNameStr.equals(mUserinfo.getName()) && mIconStr.equals(mUserinfo.getHeadimgurl()) &&
                        mSex == mUserinfo.getSex() && mQrStr.equals(mUserinfo.getQrUrl())) {
                    finish();
                } else {
                    // The request URL is the common API part, then "mine", then the common params,
                    // then a query holding the five fields. Sex is sent as a decimal string, for
                    // example "2".
                    String prefixurl = Utils.getInstance().getApiCommonPart();
                    String params = Utils.getInstance().getApiCommonParams(this);
                    String mineUrl = prefixurl + "mine" + params;

                    Map<String, Object> reqParams = new HashMap<>();
                    reqParams.put("name", mNameStr);
                    reqParams.put("headimgurl", mIconStr);
                    reqParams.put("sex", Integer.toString(mSex));
                    reqParams.put("qrurl", mQrStr);
                    reqParams.put("action", "updateprofile");

                    String queryStr = Utils.getInstance().getQueryStr(reqParams);
                    // Runs asynchronously; the outcome is handled in onMessageEvent as an update
                    // success or failure.
                    NetController.getInstance().AsynGet(mineUrl+queryStr, new CallbackUpdateProfile(this));
                }
            } else {
                // When Save is inactive, an unchanged profile gets the no-change toast and an
                // unset sex gets the sex toast; an empty name or icon gets no message.
                Log.i("appdebug", "no isActivated mQrStr = " + mUserinfo.getQrUrl());
                if (mNameStr.equals(mUserinfo.getName()) && mIconStr.equals(mUserinfo.getHeadimgurl()) &&
                        mSex == mUserinfo.getSex() && mQrStr.equals(mUserinfo.getQrUrl())) {
                    Toast.makeText(this, R.string.setting_profile_nochange_note, Toast.LENGTH_SHORT).show();
                } else if (mSex == 0) {
                    Toast.makeText(this, R.string.setting_profile_sex_note, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.mProfileGrayCover) {
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            mSexPopupWindow.dismiss();
        } else if (v.getId() == R.id.mProfileSexCancelLayout) {
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            mSexPopupWindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 52) {
            // Only the first result is checked. An empty array, as from an interrupted request,
            // counts as denied and is reported with the denied constant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestAccessPicture();
            } else {
                // Youmeng Report
                YoumenController.getInstance().getYoumenObject()
                        .addButton("PermissionRet")
                        .addType("grantType_" + (grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED))
                        .addValue("requestCode_" + requestCode)
                        .commit(this, "PageProfile");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 15 is the gallery pick, 16 the crop, 17 the name edit.
        switch (requestCode) {
            case 15: {
                if (resultCode == RESULT_OK) {
                    // An OK result from the picker is assumed to carry an intent with a content
                    // URI.
                    startPhotoZoom(data.getData());
                }
                break;
            }
            case 16: {
                // Crop result. Only an OK result is used; a cancelled crop leaves an earlier
                // crop's file behind. The image is read back from mIconTempUri, which was passed
                // as EXTRA_OUTPUT, and not from the intent. The same flow handles both icon and
                // QR, depending on currentPicSelectType.
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    Log.i("appdebug", "icon uri = " + mIconTempUri);
                    InputStream in = getContentResolver().openInputStream(mIconTempUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (null != bitmap) {
                        // The decoded crop is re-encoded as a PNG at quality 100 into the same
                        // usericon.png path the crop wrote to, so the uploaded file always has
                        // this one name.
                        String usericon_file_name = "usericon.png";
                        String strLocalPicUrl = this.getExternalFilesDir(null) + "/" + usericon_file_name;
                        File compressedImage = new File(strLocalPicUrl);
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(compressedImage));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                        // The upload URL is the common part, then "file", then the common params,
                        // then action=uploadfile. The common params also travel as a map alongside
                        // the file.
                        Map<String, Object> reqParams = new HashMap<>();
                        reqParams.put("action", "uploadfile");

                        String iconUpLoadUrlPara = Utils.getInstance().getQueryStr(reqParams);
                        String iconUpLoadUrlPrefix = Utils.getInstance().getApiCommonPart() + "file" +
                                Utils.getInstance().getApiCommonParams(this);
                        String iconUpLoadUrl = iconUpLoadUrlPrefix + iconUpLoadUrlPara;
                        Map<String, String>otherParams = Utils.getInstance().getApiCommonParamsMap();

                        NetController.getInstance().AsynPostFile(usericon_file_name, strLocalPicUrl,
                        iconUpLoadUrl, otherParams, new CallbackUserIconUpload(this, currentPicSelectType));
                    }
                } catch (Exception e) {
                    // Any failure in reading, decoding, writing or starting the upload is only
                    // logged and reported; nothing is uploaded and the user sees no message.
                    Log.i("appdebug", "cut pic url err: " + e.getMessage());
                    YoumenController.getInstance().reportErr(this, e);
                    e.printStackTrace();
                }
                break;
            }
            case 17:
                // A result other than 18, such as a back press, keeps the current name.
                if (resultCode == 18) {
                    mNameStr = data.getStringExtra("new_name");
                    updateView();
                }
                break;
            default: break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events posted while the screen is stopped do not
        // reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventMine event) {
        switch (event.mType) {
            // Upload results only replace the working URL and refresh the view; nothing is stored
            // until Save succeeds.
            case "event_mine_icon_upload_succ":
                mIconStr = (String)event.mObject;
                Log.i("appdebug", "upload succ mIconStr = " + mIconStr);
                updateView();
                break;
            case "event_mine_qr_icon_upload_succ":
                mQrStr = (String)event.mObject;
                Log.i("appdebug", "upload succ qr_icon_url = " + mQrStr);
                updateView();
                break;
            case "event_mine_profile_update_succ":
                Log.i("appdebug", "update succ mQrStr = " + mQrStr);
                // Writes the working values into the shared user object and persists them with
                // store(), then returns result 14 to the caller.
                mProfileSave.setActivated(true);
                mUserinfo.setName(mNameStr);
                mUserinfo.setSex(mSex);
                mUserinfo.setHeadimgurl(mIconStr);
                mUserinfo.setQrUrl(mQrStr);
                mUserinfo.store();
                Log.i("appdebug", "update succ mUserinfo = " + mUserinfo);
                Log.i("appdebug", "update succ Global.mUserinfo = " + GlobalStatus.mUserinfo);

                setResult(14);
                finish();
                break;
            case "event_mine_profile_update_fail":
                // Leaves Save activated, so another tap sends the request again.
                mProfileSave.setActivated(true);
                Toast.makeText(this,R.string.change_fail_note, Toast.LENGTH_SHORT).show();
                break;
            default: break;
        }
    }

    private void requestAccessPicture() {
        // Starts the gallery pick under request 15; an OK result continues in startPhotoZoom.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,15);
    }

    /**
     * Asks the system crop activity for a 1:1 crop written to a file instead of returned in the
     * intent, under request 16.
     */
    public void startPhotoZoom(Uri uri) {
        String usericon_file_name = "usericon.png";
        // The same file in the app's external files directory is used every time, so each crop
        // overwrites the previous one.
        mIconTempUri = Uri.parse("file://" + this.getExternalFilesDir(null) + "/" + usericon_file_name);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mIconTempUri);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        addZoomParams(intent);
        startActivityForResult(intent, 16);
    }

    private void addZoomParams(Intent intent) {
        // Both kinds request a 400 by 400 output; any other value adds no size extras.
        switch (currentPicSelectType) {
            case PicSelectTypeUserIcon:
                intent.putExtra("outputX", 400);
                intent.putExtra("outputY", 400);
                break;
            case PicSelectTypeUserQrCode:
                intent.putExtra("outputX", 400);
                intent.putExtra("outputY", 400);
        }
    }

    /**
     * Only acts while logged in. Save becomes active when the name and icon are non-empty, the sex
     * is 1 or 2, and at least one of the four values differs from the stored profile. For example,
     * with the name "A" unchanged, sex 1 and a new icon URL, Save becomes active; with mSex at 0
     * this block leaves the state as it was.
     */
    private void updateView() {
        Log.i("appdebug", "mUserInfo = " + mUserinfo);
        if (GlobalStatus.mLoginStatus) {
            if (mNameStr.length() > 0 &&
                    mIconStr.length() > 0 && (mSex == 1 || mSex == 2)) {
                mProfileSave.setActivated(true);

                if (mNameStr.equals(mUserinfo.getName()) && mIconStr.equals(mUserinfo.getHeadimgurl()) &&
                        mSex == mUserinfo.getSex() && mQrStr.equals(mUserinfo.getQrUrl())) {
                    mProfileSave.setActivated(false);
                }
            }

            // load user icon
            Glide.with(this)
                    .load(mIconStr)
                    .into(mProfileIcon);

            // set nick name
            mProfileName.setText(mNameStr);

            // set sex
            if (mSex == 1) {
                // Sets the row text and highlights the chosen option in the popup; with sex 0 both
                // are left as they are.
                mProfileSex.setText(R.string.setting_profile_sex_male);

                mProfileSexMale.setTextColor(getColor(R.color.rgb_03B098));
                mProfileSexFemale.setTextColor(getColor(R.color.rgb_302923));
            } else if (mSex == 2) {
                mProfileSex.setText(R.string.setting_profile_sex_female);

                mProfileSexFemale.setTextColor(getColor(R.color.rgb_03B098));
                mProfileSexMale.setTextColor(getColor(R.color.rgb_302923));
            }

            // set qr code
            if (GlobalStatus.mUserinfo.isAssistant()) {
                // The QR row appears only for assistant accounts, but mQrStr is still compared and
                // sent on save for all users.
                mProfileQrLayout.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(mQrStr)
                        .into(mProfileQr);
            } else {
                mProfileQrLayout.setVisibility(View.GONE);
            }
        }
    }
}
