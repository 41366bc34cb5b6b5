/*
 * Drives HomeActivity_ under Robolectric against a BackendServer from TestSupport, checking the
 * home data, the volunteer button and the entries that start other screens. In setUp the test
 * object registers on the app-wide Otto bus and records each String posted, so tests can see when
 * the home posts EVENT_AFTER_VOLUNTEER_INFO. open builds a screen and waits a fixed 600 ms with
 * TestSupport.settle rather than watching dialogs. Screens are never destroyed here;
 * TestSupport.close takes them off the bus in tearDown. Started screens are read back in the order
 * they were started.
 */
package com.iflytek.publicservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.TestSupport;
import com.iflytek.publicservice.activity.volunteer.VolunteerLetterActivity_;
import com.iflytek.publicservice.activity.volunteer.VolunteerSuccessActivity_;
import com.iflytek.publicservice.bean.OrganizationListRowBO;
import com.iflytek.socialservices.lib.utils.DataCacheUtils;
import com.iflytek.socialservices.lib.utils.MessageBus;
import com.kennyc.view.MultiStateView;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer server;
    /**
     * Every String posted on the bus while this test is registered, in posting order; opening
     * another screen does not clear it.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Otto calls this for each String posted, because setUp registers the test object.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MessageBus.getBusInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first means this test object gets no posts once its test is over, since
        // the bus outlives it.
        MessageBus.getBusInstance().unregister(this);
        TestSupport.close(server);
    }

    /**
     * A null user leaves out user_info, so the home opens with nobody logged in.
     */
    private HomeActivity_ open(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        if (user != null) {
            intent.putExtra("user_info", TestSupport.userInfo(user));
        }
        return open(intent);
    }

    private HomeActivity_ open(Intent intent) {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        // The fixed wait gives the home's requests time to be answered; the screen is returned
        // either way.
        TestSupport.settle();
        return home;
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches exactly, so one
     * call can start several screens, queued in tree order.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Takes the oldest started intent not yet read and checks its target class, so calls must
     * follow the order in which the screens were started.
     */
    private static Intent started(Activity a, Class<?> cls) {
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    public void opensWithUserInfoAndShowsHomeData() {
        HomeActivity_ home = open("u1001");
        assertEquals("公益服务", home.titleTextBtn.getText().toString());
        // u1001 is already a volunteer, so the button is labelled so and disabled.
        assertEquals("已经是志愿者", home.mVolunteerBtn.getText().toString());
        assertFalse(home.mVolunteerBtn.isEnabled());
        assertEquals("128", home.mGrowCountTv.getText().toString());
        assertEquals("36", home.mActivityCountTv.getText().toString());
        // Row counts built from the server's lists: one nearby recruiting activity, and three
        // recommended organisations with three tags on the first.
        assertEquals(1, home.mNearbyRecruitActivityContainer.getChildCount());
        assertEquals(3, home.mRecommendOrgContainer.getChildCount());
        ViewGroup tags = home.mRecommendOrgContainer.getChildAt(0).findViewById(R.id.mTagContainerLayout);
        assertEquals(3, tags.getChildCount());
        // With nearby activities present, enterus is hidden and the nearby section is shown.
        assertEquals(View.GONE, home.enterus.getVisibility());
        assertEquals(View.VISIBLE, home.mNearActivityC.getVisibility());
        assertEquals(2, home.mNearActivityContainer.getChildCount());
        // The first nearby activity is in progress and full at 2/2; the second is finished, so its
        // status label is gone.
        View inProgress = home.mNearActivityContainer.getChildAt(0);
        assertEquals("进行中", ((TextView) inProgress.findViewById(R.id.tv_activities_list_status)).getText().toString());
        assertEquals("已报名2/2人", ((TextView) inProgress.findViewById(R.id.tv_activities_list_join)).getText().toString());
        View finished = home.mNearActivityContainer.getChildAt(1);
        assertEquals(View.GONE, finished.findViewById(R.id.tv_activities_list_status).getVisibility());
        assertEquals(1, home.mWonderfulMomentActivityContainer.getChildCount());
        // Opening with a user posts EVENT_AFTER_VOLUNTEER_INFO on the shared bus, which onEvent
        // records.
        assertTrue(events.contains(HomeActivity.EVENT_AFTER_VOLUNTEER_INFO));
    }

    @Test
    public void opensWithPushMessageOrCommunityCodeOrNoUser() {
        // An unknown user, u9999, still gets the home data.
        assertEquals("128", open("u9999").mGrowCountTv.getText().toString());
        // A blank user_info leaves the user id empty and sets the button's tag to the login
        // action.
        HomeActivity_ blank = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class).putExtra("user_info", " "));
        assertEquals("", MyApp.getInstance().getUserId_2());
        assertEquals(HomeActivity.VOLUNTEER_CLICK_LOGIN, blank.mVolunteerBtn.getTag());
        // In a push message user_info sits inside actionParam as a JSON string, so Gson quotes and
        // escapes the user JSON.
        String push = "{\"actionParam\":{\"user_info\":" + new com.google.gson.Gson().toJson(TestSupport.userInfo("u1001")) + "}}";
        open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class).putExtra("PushMessage", push));
        assertEquals("u1001", MyApp.getInstance().getUserId_2());
        // With only a community code there is no user, and the community id comes from the extra;
        // both activity lists end empty while wonderful moments still show content.
        HomeActivity_ home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class)
                .putExtra("community_code", "340602002"));
        assertEquals("", MyApp.getInstance().getUserId_2());
        assertEquals("340602002", MyApp.getInstance().getCommunityId());
        assertEquals(HomeActivity.VOLUNTEER_CLICK_LOGIN, home.mVolunteerBtn.getTag());
        assertEquals(MultiStateView.ViewState.EMPTY, home.mNearbyRecruitActivityStateV.getViewState());
        assertEquals(MultiStateView.ViewState.EMPTY, home.mNearActivityStateV.getViewState());
        assertEquals(MultiStateView.ViewState.CONTENT, home.mWonderfulMomentActivityStateV.getViewState());
    }

    @Test
    public void showToastInThreadShowsItsText() throws Exception {
        HomeActivity_ home = open((String) null);
        // showToastInThread is called off the main thread; join waits for the worker and settle
        // runs the main looper so the toast appears.
        Thread worker = new Thread(() -> home.showToastInThread("已保存"));
        worker.start();
        worker.join();
        TestSupport.settle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerPagesTheServersImagesAndOpensATappedPage() {
        HomeActivity_ home = open("u1001");
        // The banner's ViewPager is the first child of mSlidImgViewPager.
        ViewPager pager = (ViewPager) home.mSlidImgViewPager.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent it = started(home, WebViewLoadActivity.class);
        WebViewLoadActivity web = Robolectric.buildActivity(WebViewLoadActivity.class, it).setup().get();
        assertEquals("志愿服务月", web.titleTextBtn.getText().toString());
        assertEquals("https://www.example.com/volunteer/month",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pullDownReloadsHomeDataAndBanner() {
        HomeActivity_ home = open("u1001");
        // Blanking the count and the banner first lets the checks below prove that the pull
        // reloaded both.
        home.mGrowCountTv.setText("");
        home.mSlidImgViewPager.setSource(new ArrayList<>());
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture: down at y 10, moves to 40 and then 300, then up, 50 ms apart, all
        // at x 10.
        float[] ys = {10, 40, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            home.mRefreshSV.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
        }
        TestSupport.settle();
        assertEquals("128", home.mGrowCountTv.getText().toString());
        assertEquals(3, ((ViewPager) home.mSlidImgViewPager.getChildAt(0)).getAdapter().getCount());
        // After the reload the refresh indicator is off again.
        assertFalse(home.mRefreshSV.isRefreshing());
    }

    @Test
    public void volunteerButtonFollowsTheUserInfo() {
        // Each row is a user, the expected button text and the expected tag; the tag decides what
        // a tap on the button does.
        String[][] cases = {
                {"u1002", "志愿者申请", HomeActivity.VOLUNTEER_CLICK_AUTH},
                {"u1003", "志愿者申请", HomeActivity.VOLUNTEER_CLICK_IN},
                {"u1004", "未审核", HomeActivity.VOLUNTEER_CLICK_NOTHING},
                {"u1005", "志愿者申请", HomeActivity.VOLUNTEER_CLICK_IN},
                {"u1006", "审核中", HomeActivity.VOLUNTEER_CLICK_NOTHING},
                {"u1007", "草稿", HomeActivity.VOLUNTEER_CLICK_NOTHING}};
        for (String[] c : cases) {
            HomeActivity_ home = open(c[0]);
            assertEquals(c[0], c[1], home.mVolunteerBtn.getText().toString());
            assertEquals(c[0], c[2], home.mVolunteerBtn.getTag());
        }
        // u1008 is a volunteer, and opening the home also starts VolunteerSuccessActivity_ with
        // intent_count 3.
        HomeActivity_ home = open("u1008");
        assertEquals("已经是志愿者", home.mVolunteerBtn.getText().toString());
        assertEquals(3, started(home, VolunteerSuccessActivity_.class).getIntExtra("intent_count", 0));
    }

    @Test
    public void volunteerButtonTapsStartTheHostOrTheApplication() {
        HomeActivity_ home = open((String) null);
        // With no user and no resolvable host screen, a tap toasts and starts nothing; an
        // uncertified user gets the certification toast instead.
        home.mVolunteerBtn.performClick();
        assertEquals("请先去登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        HomeActivity_ uncertified = open("u1002");
        uncertified.mVolunteerBtn.performClick();
        assertEquals("请先去实名认证", ShadowToast.getTextOfLatestToast());
        // Once the host's login and certify screens resolve, the same taps start them for a
        // result.
        for (String host : new String[]{"LoginActivity", "CertifyConfirmActivity"}) {
            TestSupport.registerHost(host);
        }
        home.mVolunteerBtn.performClick();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.iflytek.hbipsp.activity.LoginActivity", login.getComponent().getClassName());
        // The login request marks this app with the app_intent extra.
        assertEquals("publish_server", login.getStringExtra("app_intent"));
        // Returning u1002 from login reloads the user, and the tag moves to the certify action.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user_info", TestSupport.userInfo("u1002")));
        TestSupport.settle();
        assertEquals(HomeActivity.VOLUNTEER_CLICK_AUTH, home.mVolunteerBtn.getTag());
        home.mVolunteerBtn.performClick();
        Intent certify = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.iflytek.hbipsp.activity.CertifyConfirmActivity", certify.getComponent().getClassName());
        shadowOf(home).receiveResult(certify, Activity.RESULT_OK, new Intent());
        TestSupport.settle();
        // Clearing first means the check below only sees posts made in reply to
        // EVENT_VOLUNTEER_VERIFY.
        events.clear();
        MessageBus.getBusInstance().post("EVENT_VOLUNTEER_VERIFY");
        TestSupport.settle();
        assertTrue(events.contains(HomeActivity.EVENT_AFTER_VOLUNTEER_INFO));
        HomeActivity_ certified = open("u1003");
        // A certified user who is not yet a volunteer starts the volunteer letter screen.
        assertEquals(HomeActivity.VOLUNTEER_CLICK_IN, certified.mVolunteerBtn.getTag());
        certified.mVolunteerBtn.performClick();
        started(certified, VolunteerLetterActivity_.class);
    }

    @Test
    public void firstUseGuideShowsFourStepsOnceThenIsRemembered() {
        HomeActivity_ home = open((String) null);
        // The guide button's tag is the step number, 1 to 4.
        View button = home.findViewById(R.id.tipClickBtn);
        assertTrue(button.isShown());
        for (int step = 1; step <= 4; step++) {
            assertEquals(step, button.getTag());
            // Advances the main looper's clock by one second before each tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            button.performClick();
        }
        assertFalse(button.isShown());
        // The fourth tap hides the guide and saves isFirst_enter as the text true in the app
        // config, so a new home skips the guide.
        assertEquals("true", DataCacheUtils.getAppConfig(home).get("isFirst_enter"));
        assertFalse(open((String) null).findViewById(R.id.tipClickBtn).isShown());
    }

    @Test
    public void itemsAndLinksOpenTheirScreens() {
        HomeActivity_ home = open("u1001");
        // Each list row opens its detail screen with the row's id; the wonderful-moment row passes
        // its title as mTitleName.
        home.mNearbyRecruitActivityContainer.getChildAt(0).performClick();
        assertEquals("a1", started(home, EventInfoActivity_.class).getStringExtra("mActivityId"));
        home.mRecommendOrgContainer.getChildAt(0).performClick();
        Intent org = started(home, OrganizationInfoActivity_.class);
        assertEquals("o1", ((OrganizationListRowBO) org.getSerializableExtra("intent_org")).orgId);
        home.mNearActivityContainer.getChildAt(0).performClick();
        assertEquals("a2", started(home, EventInfoActivity_.class).getStringExtra("mActivityId"));
        home.mWonderfulMomentActivityContainer.getChildAt(0).performClick();
        Intent moment = started(home, EventInfoActivity_.class);
        assertEquals("冬衣捐赠", moment.getStringExtra("mTitleName"));
        // Building the started screens checks that their intents carry enough to start them.
        Robolectric.buildActivity(EventInfoActivity_.class, moment).setup();
        Robolectric.buildActivity(OrganizationInfoActivity_.class, org).setup();
        // Clicks every 更多 link at once; the four screens are then read back in the order the links
        // sit in the view tree.
        tap(home.mRefreshSV, "更多");
        assertEquals(2, started(home, WonderfulListActivity_.class).getIntExtra("mStatePosition", 0));
        Intent mine = started(home, KindsActivitiesListActivity_.class);
        // The own-activities list gets mode 3 and u1001's volunteer id.
        assertEquals(3, mine.getIntExtra("mode", 0));
        assertEquals("v1001", mine.getStringExtra("id"));
        started(home, OrganizationListActivity_.class);
        assertEquals(2, started(home, ActivitiesListActivity_.class).getIntExtra("mSortPosition", 0));
        // Entry labels and the screens they must start, paired by index; each started screen is
        // built to check it opens.
        Class<?>[] entries = {ActivitiesListActivity_.class, ProjectListActivity_.class, VolunteerListActivity_.class,
                OrganizationListActivity_.class, JointnomyHomeActivity_.class};
        String[] names = {"公益活动", "公益项目", "志愿者", "公益组织", "共治"};
        for (int i = 0; i < names.length; i++) {
            tap(home.mRefreshSV, names[i]);
            Robolectric.buildActivity((Class<? extends Activity>) entries[i], started(home, entries[i])).setup();
        }
    }
}
