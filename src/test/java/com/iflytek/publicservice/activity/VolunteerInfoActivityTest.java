/*
 * Robolectric tests for the volunteer detail screen. open launches VolunteerInfoActivity_ with a
 * volunteer id and, when a user id is given, a signed-in user_info extra, then waits for the count
 * text. The tests check the profile fields, the follow button against the server's follow records,
 * the login request when signed out, and the screens that the count rows and the top-right menu
 * start. Follow changes made during a test are read back by opening the screen again against the
 * same server.
 */
package com.iflytek.publicservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.iflytek.publicservice.R;
import com.iflytek.publicservice.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolunteerInfoActivityTest {

    /**
     * Package of the host app. Screens started in it are compared by this prefix plus the activity
     * name.
     */
    private static final String HOST = "com.iflytek.hbipsp";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.close(server);
    }

    /**
     * A null userId leaves out user_info, which the tests use as the signed-out case.
     */
    private VolunteerInfoActivity_ open(String volunteerId, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolunteerInfoActivity_.class)
                .putExtra("mVolunteerId", volunteerId).putExtra("mTitleName", "志愿者详情");
        if (userId != null) {
            intent.putExtra("user_info", TestSupport.userInfo(userId));
        }
        VolunteerInfoActivity_ v = Robolectric.buildActivity(VolunteerInfoActivity_.class, intent).setup().get();
        // The first settle holds until the activity count has text. The second, with no condition,
        // follows it before any field is read.
        TestSupport.settle(() -> v.mActiveCountTxt.getText().length() > 0);
        TestSupport.settle();
        return v;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 2 is the icon right of
     * the name. Its resource id tells ic_boy from ic_girl.
     */
    private static int sexIcon(VolunteerInfoActivity_ v) {
        return shadowOf(v.mVolunteerNameTxt.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void showsVolunteerProfile() {
        VolunteerInfoActivity_ v = open("v1001", "u2001");
        assertEquals("志愿者详情", v.titleTextBtn.getText().toString());
        assertEquals("陈晨", v.mVolunteerNameTxt.getText().toString());
        assertEquals(R.drawable.ic_boy, sexIcon(v));
        assertEquals("86分", v.mVolunteerPointsTxt.getText().toString());
        assertEquals(3, v.mVolunteerContentGrd.getChildCount());
        // The domain and colour arrays are parallel: cell i must show domains[i] on a background
        // of colours[i].
        String[] domains = {"敬老", "环保", "助学"};
        String[] colours = {"#fe6363", "#4caf50", "#e67e22"};
        for (int i = 0; i < 3; i++) {
            TextView tag = v.mVolunteerContentGrd.getChildAt(i).findViewById(R.id.service_content_tx);
            assertEquals(domains[i], tag.getText().toString());
            assertEquals(Color.parseColor(colours[i]),
                    ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor());
        }
        assertEquals("参与活动(2)", v.mActiveCountTxt.getText().toString());
        assertEquals("加入组织(1)", v.mOrgCountTxt.getText().toString());
        assertEquals("相山区东山社区", v.mResidenceCommunityTxt.getText().toString());
        assertEquals("2019-05-04", v.mBeVolunteerTimeTxt.getText().toString());
        assertEquals(View.VISIBLE, v.mSkillTxt.getVisibility());
        assertEquals("急救、摄影", v.mSkillTxt.getText().toString());
        assertEquals("120小时", v.mServiceHourTxt.getText().toString());
        // mSkillTxt shows the joined skill text, while the skill grid holds one cell per skill.
        // Three are expected, with the first and third labels checked.
        assertEquals(3, v.mServiceSkillGrd.getChildCount());
        assertEquals("急救", text(v.mServiceSkillGrd.getChildAt(0), R.id.service_skill_tx));
        assertEquals("驾驶", text(v.mServiceSkillGrd.getChildAt(2), R.id.service_skill_tx));

        // The same screen opened for v2001 shows the masked name "**1234" and the girl icon.
        VolunteerInfoActivity_ anonymous = open("v2001", "u1001");
        assertEquals("**1234", anonymous.mVolunteerNameTxt.getText().toString());
        assertEquals(R.drawable.ic_girl, sexIcon(anonymous));
    }

    @Test
    public void followsAndUnfollowsAsTheServerKeepsIt() {
        VolunteerInfoActivity_ v = open("v2001", "u1001");
        assertEquals(View.VISIBLE, v.mAttentionBtn.getVisibility());
        assertEquals("+ 关注", v.mAttentionBtn.getText().toString());
        assertFalse(v.mAttentionBtn.isSelected());

        v.mAttentionBtn.performClick();
        // The click goes to the server, so the test waits for the selected state before checking
        // the label "取消关注".
        TestSupport.settle(() -> v.mAttentionBtn.isSelected());
        assertEquals("取消关注", v.mAttentionBtn.getText().toString());
        VolunteerInfoActivity_ again = open("v2001", "u1001");
        assertEquals("取消关注", again.mAttentionBtn.getText().toString());
        assertTrue(again.mAttentionBtn.isSelected());

        again.mAttentionBtn.performClick();
        TestSupport.settle(() -> !again.mAttentionBtn.isSelected());
        assertEquals("+ 关注", again.mAttentionBtn.getText().toString());
        assertEquals("+ 关注", open("v2001", "u1001").mAttentionBtn.getText().toString());

        // u2001 is the user behind v2001, as the otherUserId extra in the menu test shows. On
        // one's own profile, both the follow button and the parent of the menu button are hidden.
        VolunteerInfoActivity_ own = open("v2001", "u2001");
        assertEquals(View.GONE, own.mAttentionBtn.getVisibility());
        assertEquals(View.GONE, ((View) own.findViewById(R.id.rightbtn).getParent()).getVisibility());
    }

    @Test
    public void followWithoutSignInAsksTheHostToLogIn() {
        // When signed out, the first click only shows the toast and starts nothing, because no
        // LoginActivity is registered with the host yet.
        VolunteerInfoActivity_ v = open("v1001", null);
        assertEquals(View.VISIBLE, v.mAttentionBtn.getVisibility());
        v.mAttentionBtn.performClick();
        assertEquals("请先去登陆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(v).getNextStartedActivity());

        // Once the host registers LoginActivity, the same click starts it for a result with
        // request code 100.
        TestSupport.registerHost("LoginActivity");
        v.mAttentionBtn.performClick();
        ShadowActivity.IntentForResult login = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(100, login.requestCode);
        assertEquals(HOST + ".activity.LoginActivity", login.intent.getComponent().getClassName());

        // Returning RESULT_OK with a user_info for u2001 completes the follow that was asked for,
        // so the button becomes selected without a second click.
        shadowOf(v).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("user_info", TestSupport.userInfo("u2001")));
        TestSupport.settle(() -> v.mAttentionBtn.isSelected());
        assertEquals("取消关注", v.mAttentionBtn.getText().toString());
    }

    @Test
    public void countRowsAndMenuOpenTheirScreens() {
        // The count rows open their lists with this volunteer's id and the title given to open.
        // The activity list uses mode 1, where the project screen's event row uses mode 0.
        VolunteerInfoActivity_ v = open("v2001", "u1001");
        assertEquals("参与活动(2)", v.mActiveCountTxt.getText().toString());
        assertEquals("加入组织(1)", v.mOrgCountTxt.getText().toString());
        v.mActiveCountLay.performClick();
        Intent events = shadowOf(v).getNextStartedActivity();
        assertEquals(KindsActivitiesListActivity_.class.getName(), events.getComponent().getClassName());
        assertEquals(1, events.getIntExtra("mode", -1));
        assertEquals("v2001", events.getStringExtra("id"));
        assertEquals("志愿者详情", events.getStringExtra("name"));
        v.mOrgCountLay.performClick();
        Intent orgs = shadowOf(v).getNextStartedActivity();
        assertEquals(VolunteerJoinOrgActivity_.class.getName(), orgs.getComponent().getClassName());
        assertEquals("v2001", orgs.getStringExtra("id"));
        assertEquals("志愿者详情", orgs.getStringExtra("name"));

        // The menu button shows a popup. Before the host has OtherHomeActivity, its home entry
        // closes the popup, shows an install hint and starts nothing.
        v.findViewById(R.id.rightbtn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.back_to_homepage).performClick();
        assertFalse(menu.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先安装"));
        assertNull(shadowOf(v).getNextStartedActivity());
        // With the host activity registered, the same entry opens it with the volunteer's user id
        // as otherUserId and the volunteer id.
        TestSupport.registerHost("OtherHomeActivity");
        v.findViewById(R.id.rightbtn).performClick();
        menu.getContentView().findViewById(R.id.back_to_homepage).performClick();
        Intent home = shadowOf(v).getNextStartedActivity();
        assertEquals(HOST + ".activity.OtherHomeActivity", home.getComponent().getClassName());
        assertEquals("u2001", home.getStringExtra("otherUserId"));
        assertEquals("v2001", home.getStringExtra("mVolunteerId"));

        // For volunteer v1005, clicking either count row must start no activity.
        VolunteerInfoActivity_ unknown = open("v1005", "u1001");
        unknown.mActiveCountLay.performClick();
        unknown.mOrgCountLay.performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
