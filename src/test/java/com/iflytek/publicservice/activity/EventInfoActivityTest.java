/*
 * Drives EventInfoActivity_ under Robolectric against a BackendServer that TestSupport starts on a
 * loopback port. The tests check what the screen shows for a given activity and user, and how its
 * action button behaves. Each screen opens through open or start, which first destroys the
 * previous screen, builds the activity with its intent extras and waits in answered until no
 * LoadingDialog has shown for several polls. The server keeps sign-ups between requests, so tests
 * reopen a screen to see what was recorded. tearDown destroys the last screen before
 * TestSupport.close stops the server and takes screens off the shared bus.
 */
package com.iflytek.publicservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.TestSupport;
import com.iflytek.socialservices.lib.ui.LoadingDialog;

import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventInfoActivityTest {

    private BackendServer server;
    /**
     * The one screen that is live; start and tearDown destroy it so a later open never shares the
     * test with an earlier screen.
     */
    private ActivityController<EventInfoActivity_> opened;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        close();
        TestSupport.close(server);
    }

    private EventInfoActivity_ open(String activityId, String userId) {
        Intent intent = new Intent().putExtra("mActivityId", activityId).putExtra("mTitleName", "标题");
        // A null userId leaves out user_info, so the screen opens with nobody logged in.
        return start(userId == null ? intent : intent.putExtra("user_info", TestSupport.userInfo(userId)));
    }

    private EventInfoActivity_ start(Intent intent) {
        // Destroys the previous screen first, so at most one EventInfoActivity_ runs at a time.
        close();
        // The push-message intent carries no component, so the class is set here for every start.
        intent.setClass(RuntimeEnvironment.getApplication(), EventInfoActivity_.class);
        // setup takes the activity through create, start and resume, which sends the screen's
        // requests; answered then waits for their replies.
        opened = Robolectric.buildActivity(EventInfoActivity_.class, intent).setup();
        return answered(opened.get());
    }

    private void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    // every request shows a LoadingDialog until its reply is handled: wait until none shows for a few polls
    private static EventInfoActivity_ answered(EventInfoActivity_ a) {
        // Counts polls in a row with no LoadingDialog showing and drops back to 0 when one shows;
        // settle returns once the count passes 2, so three quiet polls about 10 ms apart, or its 5
        // second limit, end the wait.
        int[] quiet = {0};
        TestSupport.settle(() -> (ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof LoadingDialog && d.isShowing()) ? quiet[0] = 0 : ++quiet[0]) > 2);
        return a;
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static String tapToast(EventInfoActivity_ a) {
        // Clears earlier toasts so the text read afterwards comes from this tap.
        ShadowToast.reset();
        a.mDoBtn.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsEventFieldsAndOpensFromPushMessage() {
        EventInfoActivity_ a = open("a1", "u1001");
        // The title is the mTitleName extra followed by 公益活动.
        assertEquals("标题公益活动", text(a.titleTextBtn));
        assertEquals("社区敬老院探访公益活动", text(a.mEventTxt));
        assertEquals("报名中", text(a.mEventStatusTxt));
        assertEquals("陪护 5人,表演 3人,后勤 2人", text(a.mInfoTxt));
        // The info line starts with three of the four roles; a tap expands it to all of them.
        a.mInfoTxt.performClick();
        assertEquals("陪护 5人,表演 3人,后勤 2人,摄影 1人", text(a.mInfoTxt));
        assertEquals(6, a.mEventContentGrd.getChildCount());
        TextView firstTag = a.mEventContentGrd.getChildAt(0).findViewById(R.id.service_content_tx);
        assertEquals("敬老", text(firstTag));
        // The first tag's rounded background carries its colour as a GradientDrawable fill.
        assertEquals(Color.parseColor("#fe6363"), ((GradientDrawable) firstTag.getBackground()).getColor().getDefaultColor());
        assertEquals("已报名1/20人", text(a.mEventCountsTxt));
        assertEquals("5分", text(a.mEventPointsTxt));
        assertEquals("报名人员(1)", text(a.mEventPersonsTxt));
        assertEquals("3小时", text(a.mEventDurationTxt));
        assertEquals("王强 13900001111", text(a.mEventDirectorTxt));
        // The description goes to the WebView as HTML data, not as a URL.
        assertEquals("<p>陪伴老人聊天、表演节目。</p>",
                shadowOf(a.mEventDescriptionWeb).getLastLoadDataWithBaseURL().data);

        // The same event for u1002, who is not certified, hides the director's phone number.
        assertEquals("王强  (实名认证后显示联系方式)", text(open("a1", "u1002").mEventDirectorTxt));

        // A push message holds its arguments in actionParam: user_info stays a JSON string, and
        // commonwealActivity takes the place of the title name, giving 推送公益活动.
        JsonObject param = new JsonObject();
        param.addProperty("user_info", TestSupport.userInfo("u1001"));
        param.addProperty("activityId", "a1");
        param.addProperty("commonwealActivity", "推送");
        param.addProperty("community", "340602001");
        JsonObject push = new JsonObject();
        push.add("actionParam", param);
        EventInfoActivity_ p = start(new Intent().putExtra("PushMessage", push.toString()));
        assertEquals("推送公益活动", text(p.titleTextBtn));
        assertEquals("社区敬老院探访公益活动", text(p.mEventTxt));
        // mEventStatu keeps the status as JSON text with its quotes, so status 0 reads as "0";
        // with it the button offers 我要报名.
        assertEquals("\"0\"", p.mEventStatu);
    }

    @Test
    public void signsUpAndCancelsAsTheServerRecords() {
        EventInfoActivity_ a = open("a1", "u1001");
        assertEquals("\"0\"", a.mEventStatu);
        assertEquals("我要报名", text(a.mDoBtn));
        // Signing up needs no confirmation; after the reply the join fragment shows and the button
        // turns to cancel.
        a.mDoBtn.performClick();
        answered(a);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("TAG_EVENT_JOIN"));
        assertEquals("报名审核中", text(a.mApplyStateTxt));
        assertEquals("取消报名", text(a.mDoBtn));

        // Reopening reads the sign-up back from the server: one more person than the 1 seen
        // before.
        EventInfoActivity_ b = open("a1", "u1001");
        assertEquals("报名审核中", text(b.mApplyStateTxt));
        assertEquals("报名人员(2)", text(b.mEventPersonsTxt));
        // Cancelling, unlike signing up, first shows a popup whose confirm button carries the
        // action's name.
        b.mDoBtn.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView confirm = popup.getContentView().findViewById(R.id.sign_confirm_btn);
        assertEquals("取消报名", text(confirm));
        confirm.performClick();
        answered(b);
        assertNotNull(b.getSupportFragmentManager().findFragmentByTag("TAG_EVENT_JOIN_CANCLE"));
        assertEquals("我要报名", text(b.mDoBtn));
        assertEquals(View.GONE, b.mApplyStateTxt.getVisibility());

        // A fresh screen shows status "0" and the count of 1 again, so the cancel reached the
        // server.
        EventInfoActivity_ c = open("a1", "u1001");
        assertEquals("\"0\"", c.mEventStatu);
        assertEquals("报名人员(1)", text(c.mEventPersonsTxt));
    }

    @Test
    public void everySignUpGuardAnswers() {
        // With no user and no resolvable host login screen, the tap only toasts.
        EventInfoActivity_ anon = open("a1", null);
        assertEquals("请先去登录", tapToast(anon));
        // Once the host's LoginActivity resolves, the same tap starts it for a result with request
        // code 77.
        TestSupport.registerHost("LoginActivity");
        anon.mDoBtn.performClick();
        ShadowActivity.IntentForResult login = shadowOf(anon).getNextStartedActivityForResult();
        assertEquals(77, login.requestCode);
        assertEquals("com.iflytek.hbipsp.activity.LoginActivity", login.intent.getComponent().getClassName());

        // Each guard comes from the seeded data: a3 is finished, u1002 is not certified, u1009 has
        // a disabled volunteer status and u1003 is not a volunteer.
        assertEquals("活动已完成，不能进行对应的操作", tapToast(open("a3", "u1001")));
        assertEquals("请先去实名认证", tapToast(open("a1", "u1002")));
        assertEquals("您的志愿者资格被禁用，请重新申请成为志愿者。", tapToast(open("a1", "u1009")));
        assertEquals("您还不是志愿者，请先申请为志愿者", tapToast(open("a1", "u1003")));
        // u1001 leads a2, so the button reads cancel but a tap only toasts that the leader cannot
        // cancel.
        EventInfoActivity_ leader = open("a2", "u1001");
        assertEquals("取消报名", text(leader.mDoBtn));
        assertEquals("活动负责人不能取消报名", tapToast(leader));

        // Without mActivityId the load fails with a toast, mEventStatu stays null and a button tap
        // reports the missing status.
        EventInfoActivity_ none = start(new Intent().putExtra("user_info", TestSupport.userInfo("u1001")));
        assertEquals("获取志愿者活动信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(none.mEventStatu);
        assertEquals("活动状态接口数据未正常获取", tapToast(none));
    }

    @Test
    public void sideRowsLeaderAndShareStartTheirScreens() {
        EventInfoActivity_ a = open("a2", "u1001");
        // The persons and notes rows pass on the activity id, and the persons row passes the title
        // name as well.
        a.mEventPersonsLay.performClick();
        Intent persons = shadowOf(a).getNextStartedActivity();
        assertEquals(EventPersonsActivity_.class.getName(), persons.getComponent().getClassName());
        assertEquals("a2", persons.getStringExtra("mActivityId"));
        assertEquals("标题", persons.getStringExtra("mTitleName"));
        a.mEventNoteLay.performClick();
        Intent notes = shadowOf(a).getNextStartedActivity();
        assertEquals(NoteListActivity_.class.getName(), notes.getComponent().getClassName());
        assertEquals("a2", notes.getStringExtra("mActivityId"));

        EventInfoActivity_ u = open("a1", "u2001");
        // u2001's tap goes through the confirmation popup, and the status stays "0" after the
        // reply.
        u.mDoBtn.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sign_confirm_btn).performClick();
        assertEquals("\"0\"", answered(u).mEventStatu);
        EventInfoActivity_ b = open("a1", "u2001");
        // With zero people, neither the persons row nor the notes row starts anything.
        assertEquals("报名人员(0)", text(b.mEventPersonsTxt));
        b.mEventPersonsLay.performClick();
        b.mEventNoteLay.performClick();
        assertNull(shadowOf(b).getNextStartedActivity());

        // The director row asks first; the dial intent is only queued once the main looper runs
        // after the positive button.
        b.mEventDirectorTxt.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());

        ArrayList<View> share = new ArrayList<>();
        // Exactly one view in the window carries the share label; the host's share screen gets the
        // page title and this activity's share link.
        b.getWindow().getDecorView().findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, share.size());
        share.get(0).performClick();
        Intent shared = shadowOf(b).getNextStartedActivity();
        assertEquals("com.iflytek.hbipsp.activity.DialogShareActivity", shared.getComponent().getClassName());
        assertEquals("标题公益活动", shared.getCharSequenceExtra("title").toString());
        assertEquals("https://www.example.com/share/a1", shared.getStringExtra("linkUrl"));
    }
}
