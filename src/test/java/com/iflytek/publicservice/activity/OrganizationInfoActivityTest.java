/*
 * Drives OrganizationInfoActivity_ under Robolectric against a BackendServer from TestSupport. The
 * tests check the organisation details, the join button's states and guards, failed requests and
 * the side rows. open builds a screen, records its controller and waits until the organisation
 * data arrive or the 获取数据失败 toast shows. Several screens may be open at once: close destroys one
 * by identity, and tearDown destroys the rest before stopping the server. Join, cancel and exit
 * change the server's records, so tests reopen a screen to confirm them, and failures are forced
 * by stopping the server after a screen has loaded.
 */
package com.iflytek.publicservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Button;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.iflytek.publicservice.R;
import com.google.gson.Gson;
import com.iflytek.publicservice.TestSupport;
import com.iflytek.publicservice.bean.OrganizationListRowBO;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrganizationInfoActivityTest {

    private BackendServer server;
    /**
     * Controllers of every screen still open, so tearDown can destroy each; close removes one when
     * a test ends it early.
     */
    private final List<ActivityController<OrganizationInfoActivity_>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        for (ActivityController<OrganizationInfoActivity_> c : screens) {
            c.pause().stop().destroy();
        }
        TestSupport.close(server);
    }

    private OrganizationInfoActivity_ open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), OrganizationInfoActivity_.class);
        ActivityController<OrganizationInfoActivity_> c = Robolectric.buildActivity(OrganizationInfoActivity_.class, intent);
        screens.add(c);
        OrganizationInfoActivity_ a = c.setup().get();
        // Returns once mOrgData is set or the load-failure toast is the latest, giving up after 5
        // seconds.
        TestSupport.settle(() -> a.mOrgData != null || "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    /**
     * The image URL is built from the org id, so the share test can check that it comes back.
     */
    private OrganizationInfoActivity_ open(String user, String orgId) {
        Intent it = new Intent().putExtra("orgId", orgId).putExtra("orgName", "阳光志愿者协会")
                .putExtra("orgImgUrl", "http://img.example.com/" + orgId + ".png");
        return open(user == null ? it : it.putExtra("user_info", TestSupport.userInfo(user)));
    }

    private void close(OrganizationInfoActivity_ a) {
        // Finds the controller by identity; get throws if the screen was already closed.
        ActivityController<OrganizationInfoActivity_> c = screens.stream().filter(s -> s.get() == a).findFirst().get();
        screens.remove(c);
        c.pause().stop().destroy();
    }

    /**
     * Clicks the confirm button of the latest popup and returns its label, which names the action
     * it confirmed.
     */
    private String confirmPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Button confirm = p.getContentView().findViewById(R.id.sign_confirm_btn);
        confirm.performClick();
        return confirm.getText().toString();
    }

    private void awaitLabel(OrganizationInfoActivity_ a, String label) {
        // Waits for the reply to relabel the button, then asserts, so a timeout fails showing the
        // label seen.
        TestSupport.settle(() -> label.equals(a.mJoinBtn.getText().toString()));
        assertEquals(label, a.mJoinBtn.getText().toString());
    }

    private void awaitToast(String text) {
        TestSupport.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private Intent started(Activity a, Class<? extends Activity> cls) {
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        // Also builds the started screen and checks that it does not finish itself on these
        // extras.
        assertFalse(Robolectric.buildActivity(cls, it).setup().get().isFinishing());
        return it;
    }

    @Test
    public void showsOrganisationFromEachStart() {
        // Starts from a serializable list row with no user: no status and a hidden contact phone.
        OrganizationListRowBO row = new OrganizationListRowBO();
        row.orgId = "o1";
        row.orgName = "阳光志愿者协会";
        OrganizationInfoActivity_ a = open(new Intent().putExtra("intent_org", row));
        assertEquals("阳光志愿者协会", a.titleTextBtn.getText().toString());
        assertEquals("阳光志愿者协会", a.mNameTv.getText().toString());
        assertEquals("申请加入", a.mJoinBtn.getText().toString());
        assertEquals("", a.mStatusTv.getText().toString());
        // Eight tags from the server; the last reads 心理 and the first has a coloured
        // GradientDrawable background.
        assertEquals(8, a.mTagLayout.getChildCount());
        assertEquals("心理", ((TextView) a.mTagLayout.getChildAt(7)).getText().toString());
        assertEquals(Color.parseColor("#fe6363"), ((GradientDrawable) a.mTagLayout.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals("1260小时", a.mTimeTv.getText().toString());
        assertEquals("组织活动(12)", a.mEventTv.getText().toString());
        assertEquals("组织成员(2)", a.mMemberTv.getText().toString());
        assertEquals("承办项目(3)", a.mProjectTv.getText().toString());
        // o1 has activities, members and projects, and each of those rows is clickable.
        assertTrue(a.mEventLayout.isClickable() && a.mMemberLayout.isClickable() && a.mProjectLayout.isClickable());
        assertEquals("相山区民政局", a.mAddressTv.getText().toString());
        assertEquals("王强  (实名认证后显示联系方式)", a.mContactTv.getText().toString());
        assertEquals("2015-03-05", a.mDateTv.getText().toString());
        assertEquals("扎根社区的综合志愿服务组织。", a.mInfoTv.getText().toString());

        // u1004 is a member of o1, so the button offers to exit and the phone shows.
        a = open("u1004", "o1");
        assertEquals("退出组织", a.mJoinBtn.getText().toString());
        assertEquals("已加入，身份：成员", a.mStatusTv.getText().toString());
        assertEquals("王强  13900001111", a.mContactTv.getText().toString());

        // A push message carries the org id and name in actionParam, with user_info as a JSON
        // string; o3 has no tags, no members and no clickable rows.
        a = open(new Intent().putExtra("PushMessage", "{\"actionParam\":{\"orgId\":\"o3\",\"orgName\":\"新芽读书会\","
                + "\"user_info\":" + new Gson().toJson(TestSupport.userInfo("u1002")) + "}}"));
        assertEquals("新芽读书会", a.mNameTv.getText().toString());
        assertEquals(0, a.mTagLayout.getChildCount());
        assertEquals("组织成员(0)", a.mMemberTv.getText().toString());
        assertFalse(a.mEventLayout.isClickable() || a.mMemberLayout.isClickable() || a.mProjectLayout.isClickable());
        assertEquals("赵敏  (实名认证后显示联系方式)", a.mContactTv.getText().toString());
    }

    @Test
    public void joinsCancelsAndExits() {
        OrganizationInfoActivity_ a = open("u1001", "o1");
        assertEquals("申请加入", a.mJoinBtn.getText().toString());
        // Applying needs no popup; the reply turns the button to cancel and shows the wait
        // fragment.
        a.mJoinBtn.performClick();
        awaitLabel(a, "取消申请");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("TAG_ORG_WAIT"));
        assertEquals("申请审核中", a.mStatusTv.getText().toString());
        // A second screen reads the pending application back from the server; it is then closed so
        // only the first stays.
        OrganizationInfoActivity_ again = open("u1001", "o1");
        assertEquals("取消申请", again.mJoinBtn.getText().toString());
        close(again);

        // Cancelling goes through the popup, whose confirm button is labelled with the action.
        a.mJoinBtn.performClick();
        assertEquals("取消申请", confirmPopup());
        awaitLabel(a, "申请加入");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("TAG_ORG_CANCLE"));
        close(a);

        // u1008 belongs to o2, so its button exits, again through the popup, and a reopened screen
        // offers to apply.
        a = open("u1008", "o2");
        assertEquals("退出组织", a.mJoinBtn.getText().toString());
        a.mJoinBtn.performClick();
        assertEquals("退出组织", confirmPopup());
        awaitLabel(a, "申请加入");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("TAG_ORG_EXIT"));
        assertEquals("申请加入", open("u1008", "o2").mJoinBtn.getText().toString());
    }

    @Test
    public void joinButtonGuards() {
        // With no user and no host login screen a tap toasts; once the login resolves, the tap
        // starts it for a result with code 77.
        OrganizationInfoActivity_ a = open(null, "o1");
        a.mJoinBtn.performClick();
        assertEquals("请先去登录", ShadowToast.getTextOfLatestToast());
        TestSupport.registerHost("LoginActivity");
        a.mJoinBtn.performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.iflytek.hbipsp.activity.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(77, login.requestCode);
        // Guard toasts by user: u9999 and u1003 get the 帮客 toast, u1002 is uncertified, u1009 is
        // disabled and u2001 leads o1.
        open("u9999", "o1").mJoinBtn.performClick();
        assertEquals("您还不是帮客，请先申请为帮客", ShadowToast.getTextOfLatestToast());

        open("u1002", "o1").mJoinBtn.performClick();
        assertEquals("请先去实名认证", ShadowToast.getTextOfLatestToast());
        open("u1009", "o1").mJoinBtn.performClick();
        assertEquals("您的志愿者资格被禁用，请重新申请成为志愿者。", ShadowToast.getTextOfLatestToast());
        open("u2001", "o1").mJoinBtn.performClick();
        assertEquals("组织负责人不能做此操作", ShadowToast.getTextOfLatestToast());
        open("u1003", "o1").mJoinBtn.performClick();
        assertEquals("您还不是帮客，请先申请为帮客", ShadowToast.getTextOfLatestToast());
        // o9 fails to load, so the button reports missing data and the contact row opens no
        // dialog.
        a = open("u1001", "o9");
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        a.mJoinBtn.performClick();
        assertEquals("还未获取到数据", ShadowToast.getTextOfLatestToast());
        a.mContactTv.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedRequestsToast() throws Exception {
        OrganizationInfoActivity_ a = open("u1001", "o1");
        // Stopping the server after the load makes the next request fail, and the button keeps its
        // label.
        server.stop();
        a.mJoinBtn.performClick();
        awaitToast("申请加入失败");
        assertEquals("申请加入", a.mJoinBtn.getText().toString());
        close(a);

        // The new server is built from the same seed on a new port, and startServer points
        // requests at it.
        server = TestSupport.startServer();
        a = open("u1001", "o1");
        a.mJoinBtn.performClick();
        awaitLabel(a, "取消申请");
        server.stop();
        a.mJoinBtn.performClick();
        confirmPopup();
        awaitToast("取消申请加入失败");
        close(a);

        server = TestSupport.startServer();
        a = open("u1008", "o2");
        server.stop();
        a.mJoinBtn.performClick();
        confirmPopup();
        awaitToast("退出组织失败");
    }

    @Test
    public void sideActionsStartTheirScreens() {
        OrganizationInfoActivity_ a = open("u1002", "o1");
        // u1002 is uncertified, so tapping the contact opens no dialog.
        a.mContactTv.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a = open("u1001", "o1");
        // Each row passes the org id and name; the activities list uses mode 2, and the members
        // screen is told that it lists an organisation.
        a.mEventLayout.performClick();
        Intent it = started(a, KindsActivitiesListActivity_.class);
        assertEquals("o1", it.getStringExtra("id"));
        assertEquals("阳光志愿者协会", it.getStringExtra("name"));
        assertEquals(2, it.getIntExtra("mode", 0));
        a.mMemberLayout.performClick();
        it = started(a, EventPersonsActivity_.class);
        assertEquals("o1", it.getStringExtra("intent_orgid"));
        assertEquals("阳光志愿者协会", it.getStringExtra("intent_orgname"));
        assertTrue(it.getBooleanExtra("intent_is_org", false));
        a.mProjectLayout.performClick();
        it = started(a, ProjectListActivity_.class);
        assertEquals("o1", it.getStringExtra("intent_orgid"));
        assertEquals("阳光志愿者协会", it.getStringExtra("intent_orgname"));

        a.mContactTv.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is already true makes settle run the main looper once, which delivers
        // the dial intent after the dialog's button.
        TestSupport.settle(() -> true);
        it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, it.getAction());
        assertEquals("tel:13900001111", it.getDataString());

        ArrayList<View> share = new ArrayList<>();
        // Share is found by its label; the host's share screen gets the org name, the image URL
        // from the intent and the share link.
        a.getWindow().getDecorView().findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        it = shadowOf(a).getNextStartedActivity();
        assertEquals("com.iflytek.hbipsp.activity.DialogShareActivity", it.getComponent().getClassName());
        assertEquals("阳光志愿者协会", it.getStringExtra("title"));
        assertEquals("http://img.example.com/o1.png", it.getStringExtra("imgUrl"));
        assertEquals("https://www.example.com/share/o1", it.getStringExtra("linkUrl"));

        // The back button finishes the screen.
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
