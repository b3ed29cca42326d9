/*
 * Builds the settings screen and binds eight clickable views to one onClick. Depending on the
 * view, it opens the help, advice, about or rule screens, shows the whiten popup, or logs out. The
 * whiten levels come from RoomConfigDefault's int array and are turned into texts once in
 * onCreate. PopupController shows them and reports the tapped row through
 * SettingInterface.onWhitenSelected, which updates mWhitenIndex and the value text. The index
 * starts from DefaultWhitenLevel in every onCreate.
 */
package com.galdevia.cn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.config.RoomConfigDefault;
import com.galdevia.cn.setting.advise.AdviseActivity;
import com.galdevia.cn.setting.help.HelpActivity;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.GlobalStatus;

/**
 * Settings screen, opened from the mine page for request 19. Logging out returns result 20, on
 * which every page refreshes. The other rows open their screens; whiten opens a choice popup.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingInterface {
    private ImageView mSettingBack;
    private View mSettingHelp;
    private View mSettingAdvise;
    private View mSettingAbout;
    private View mSettingUser;
    private View mSettingPrivate;
    private View mSettingWhiten;
    private TextView mSettingWhitenValue;
    private TextView mSettingLogout;

    /**
     * It gets this activity, so its choices come back to the SettingInterface methods below.
     */
    private PopupController mPopupController;

    /**
     * The whiten levels shown in the popup and the index of the current one.
     */
    private String[] mWhitenLevels;
    /**
     * It must stay within 0 to mWhitenLevels.length - 1, because onCreate and onWhitenSelected
     * index the array with it.
     */
    private int mWhitenIndex;

    /**
     * Values of the "page" extra of CommonSetActivity and "pagetype" of RuleActivity.
     */
    private final int PageAbout = 21;
    private final int RuleUser = 0;
    private final int RulePrivate = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mSettingBack = (ImageView) findViewById(R.id.mSettingBack);
        mSettingHelp = findViewById(R.id.mSettingHelp);
        mSettingAdvise = findViewById(R.id.mSettingAdvise);
        mSettingAbout = findViewById(R.id.mSettingAbout);
        mSettingUser = findViewById(R.id.mSettingUser);
        mSettingPrivate = findViewById(R.id.mSettingPrivate);
        mSettingWhiten = findViewById(R.id.mSettingWhiten);
        mSettingWhitenValue = (TextView) findViewById(R.id.mSettingWhitenValue);
        mSettingLogout = (TextView) findViewById(R.id.mSettingLogout);

        mSettingBack.setOnClickListener(this);
        mSettingHelp.setOnClickListener(this);
        mSettingAdvise.setOnClickListener(this);
        mSettingAbout.setOnClickListener(this);
        mSettingUser.setOnClickListener(this);
        mSettingPrivate.setOnClickListener(this);
        mSettingWhiten.setOnClickListener(this);
        mSettingLogout.setOnClickListener(this);

        // Each int level becomes its decimal text; for example, level 3 gives "3". The array order
        // is kept, so popup positions match the indexes.
        RoomConfigDefault configDefault = new RoomConfigDefault();
        mWhitenLevels = new String[configDefault.WhitenLevels.length];
        for (int i = 0; i < configDefault.WhitenLevels.length; i++) {
            mWhitenLevels[i] = Integer.toString(configDefault.WhitenLevels[i]);
        }
        // DefaultWhitenLevel is used as an index, not as a level value. It must lie within
        // WhitenLevels' bounds, or the next line throws ArrayIndexOutOfBoundsException.
        mWhitenIndex = configDefault.DefaultWhitenLevel;
        mSettingWhitenValue.setText(mWhitenLevels[mWhitenIndex]);

        mPopupController = new PopupController(this);
    }

    @Override
    public void onClick(View v) {
        // Each view bound in onCreate has one branch here. The two rule rows open the same
        // RuleActivity and differ only in the pagetype extra, RuleUser or RulePrivate.
        int id = v.getId();
        if (id == R.id.mSettingBack) {
            finish();
        } else if (id == R.id.mSettingHelp) {
            Intent intent = new Intent();
            intent.setClass(this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.mSettingAdvise) {
            Intent intent = new Intent();
            intent.setClass(this, AdviseActivity.class);
            startActivity(intent);
        } else if (id == R.id.mSettingAbout) {
            Intent intent = new Intent();
            intent.setClass(this, CommonSetActivity.class);
            // PageAbout, 21, selects the page that CommonSetActivity shows.
            intent.putExtra("page", PageAbout);
            startActivity(intent);
        } else if (id == R.id.mSettingUser) {
            Intent intent = new Intent();
            intent.setClass(this, RuleActivity.class);
            intent.putExtra("pagetype", RuleUser);
            startActivity(intent);
        } else if (id == R.id.mSettingPrivate) {
            Intent intent = new Intent();
            intent.setClass(this, RuleActivity.class);
            intent.putExtra("pagetype", RulePrivate);
            startActivity(intent);
        } else if (id == R.id.mSettingWhiten) {
            // The popup also receives the current index, and the choice arrives later in
            // onWhitenSelected.
            mPopupController.showWhitenView(mWhitenLevels, mWhitenIndex);
        } else if (id == R.id.mSettingLogout) {
            // Back to the guest user; result 20 makes the main screen refresh every page.
            GlobalStatus.getInstance().unLogin();
            // setResult must come before finish so the result reaches the activity that opened
            // this one.
            setResult(20);
            finish();
        }
    }

    @Override
    public void onWhitenSelected(int position) {
        // position is the tapped row of the array the popup showed; for example, row 2 shows
        // mWhitenLevels[2].
        mWhitenIndex = position;
        mSettingWhitenValue.setText(mWhitenLevels[position]);
    }

    /**
     * This screen shows no filter, polish or sharpen lists, so these choices never come.
     */
    @Override
    public void onFilterSelected(int position) {
    }

    @Override
    public void onPolishStepSelected(int position) {
    }

    @Override
    public void onPolishFactorSelected(int position) {
    }

    @Override
    public void onSharpenSelected(int position) {
    }
}
