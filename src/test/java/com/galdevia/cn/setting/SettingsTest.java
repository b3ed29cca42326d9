package com.galdevia.cn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.setting.advise.AdviseActivity;
import com.galdevia.cn.setting.help.HelpActivity;
import com.galdevia.cn.util.GlobalStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J15: the settings screen from the mine page's gear, its rows, the whiten popup and logout. */
public class SettingsTest extends SettingAreaTest {

    @Test
    public void settingRowsOpenTheirScreensAndTheWhitenChoiceShows() {
        SettingActivity settings = openSettings(10001);

        CommonSetActivity about = tapAndOpen(settings, R.id.mSettingAbout, CommonSetActivity.class);
        assertEquals(21, about.getIntent().getIntExtra("page", 0));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.mAboutVersion)).getText().toString());
        assertEquals(0, tapAndOpen(settings, R.id.mSettingUser, RuleActivity.class).getIntent().getIntExtra("pagetype", -1));
        assertEquals(1, tapAndOpen(settings, R.id.mSettingPrivate, RuleActivity.class).getIntent().getIntExtra("pagetype", -1));
        tapAndOpen(settings, R.id.mSettingHelp, HelpActivity.class);
        tapAndOpen(settings, R.id.mSettingAdvise, AdviseActivity.class);

        TextView whiten = settings.findViewById(R.id.mSettingWhitenValue);
        assertEquals("5", whiten.getText().toString());
        settings.findViewById(R.id.mSettingWhiten).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView levels = popup.getContentView().findViewById(R.id.mSettingPopupListView);
        assertEquals(5, levels.getAdapter().getCount());
        int current = settings.getColor(R.color.rgb_F7941D);
        assertEquals(current, rowText(levels, 4).getCurrentTextColor());
        assertEquals(settings.getColor(R.color.rgb_555555), rowText(levels, 1).getCurrentTextColor());
        levels.performItemClick(levels.getAdapter().getView(2, null, levels), 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("2", whiten.getText().toString());
    }

    @Test
    public void logoutReturns20AndEveryPageRefreshesAsTheGuest() {
        SettingActivity settings = openSettings(10001);
        TextView name = main.findViewById(R.id.mMineUserName);
        RecyclerView courses = main.findViewById(R.id.mMineActListView);
        TextView courseNum = main.findViewById(R.id.mMineCourseNum);
        waitUntil(() -> courseNum.getText().toString().equals("(3)"));
        int withCourses = courses.getAdapter().getItemCount();
        assertEquals("小明", name.getText().toString());

        settings.findViewById(R.id.mSettingLogout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(20, shadowOf(settings).getResultCode());
        answer(main, settings);

        assertFalse(GlobalStatus.mLoginStatus);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMineLogin).getVisibility());
        waitUntil(() -> courseNum.getText().toString().equals("(0)"));
        assertEquals(withCourses - 3, courses.getAdapter().getItemCount());
        assertFalse(name.getText().toString().equals("小明"));

        main.findViewById(R.id.mHmHomeLayout).performClick();
        TextView homeName = main.findViewById(R.id.mHomeUserName);
        waitUntil(() -> homeName.getText().toString().equals("游"));
        assertEquals(View.GONE, main.findViewById(R.id.mHomeMineLayout).getVisibility());
        main.findViewById(R.id.mHmMineLayout).performClick();
        assertEquals("游", ((TextView) main.findViewById(R.id.mMineUserName)).getText().toString());
    }

    private static TextView rowText(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.mSettingFilterName);
    }
}
