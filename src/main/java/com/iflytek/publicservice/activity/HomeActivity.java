/*
 * Drives a public-service home screen with an image banner, monthly counts, lists of activities
 * and organizations, and a volunteer button. Its state comes from the user's login, real-name and
 * audit status. After the views are injected, initAction shows a placeholder banner, rebuilds the
 * user from intent extras into MyApp, and calls initUserinfo. initUserinfo either loads home data
 * directly or first requests volunteer info, whose reply in handlerResponse leads to
 * afterVolunteer and then to the home data. Responses are routed by message code into builders
 * that rebuild each section. Each built item carries a numeric content description and a data
 * bean, which onClick reads to open a detail screen. A first-run overlay sits on top of the
 * content and walks through four tips, then saves a flag so it stays hidden on later visits.
 */
package com.iflytek.publicservice.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.publicservice.Constant;
import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.activity.volunteer.VolunteerLetterActivity_;
import com.iflytek.publicservice.activity.volunteer.VolunteerSuccessActivity_;
import com.iflytek.publicservice.bean.ActivitiesListRowBO;
import com.iflytek.publicservice.bean.FwlysBo;
import com.iflytek.publicservice.bean.HomeDataBO;
import com.iflytek.publicservice.bean.HomeImageDataBO;
import com.iflytek.publicservice.bean.OrganizationListRowBO;
import com.iflytek.publicservice.bean.PushMessage;
import com.iflytek.publicservice.bean.UserDataBO;
import com.iflytek.publicservice.ui.SimpleImageBanner;
import com.iflytek.publicservice.util.CommontUtil;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.iflytek.socialservices.lib.ui.UIButton;
import com.iflytek.socialservices.lib.utils.DataCacheUtils;
import com.ihongqiqu.util.ViewFinder;
import com.kennyc.view.MultiStateView;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.squareup.otto.Subscribe;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publicservice_home)
public class HomeActivity extends BaseActivity implements OnClickListener {

    /**
     * Request code for the external login screen; onActivityResult re-parses the returned account
     * only for this code.
     */
    public static final int INTENT_FOR_LOGGIN_REQUEST = 77;
    /**
     * Request code for the external real-name screen; its OK result just re-runs initUserinfo.
     */
    public static final int INTENT_FOR_AUTH_REQUEST = 78;
    /**
     * Posted on mBasicBus once volunteer info has been stored in MyApp, for any subscriber to
     * String events.
     */
    public static final String EVENT_AFTER_VOLUNTEER_INFO = "EVENT_AFTER_VOLUNTEER_INFO";
    /**
     * Pulling down reloads home data and banner images; handlerResponse calls onRefreshComplete on
     * every response so the spinner stops even when a reply is unusable.
     */
    @ViewById
    PullToRefreshScrollView mRefreshSV;
    @ViewById
    SimpleImageBanner mSlidImgViewPager;
    /**
     * Each MultiStateView here switches its section to CONTENT when the list has entries and to
     * EMPTY otherwise.
     */
    @ViewById
    MultiStateView mNearbyRecruitActivityStateV;
    @ViewById
    TextView mGrowCountTv;
    @ViewById
    TextView mActivityCountTv;
    @ViewById
    MultiStateView mWonderfulMomentActivityStateV;
    @ViewById
    LinearLayout mWonderfulMomentActivityContainer;
    @ViewById
    LinearLayout mNearbyRecruitActivityContainer;
    @ViewById
    LinearLayout mRecommendOrgContainer;
    @ViewById
    MultiStateView mRecommendOrgStateV;
    /**
     * This section and its state view are made visible, and enterus hidden, only in the
     * approved-volunteer branch of afterVolunteer.
     */
    @ViewById
    LinearLayout mNearActivityC;
    @ViewById
    LinearLayout mNearActivityContainer;
    @ViewById
    LinearLayout enterus;
    @ViewById
    MultiStateView mNearActivityStateV;
    /**
     * The button's tag holds one of the VOLUNTEER_CLICK_* strings, and mVolunteerListner decides
     * what a click does from it.
     */
    @ViewById
    Button mVolunteerBtn;
    /**
     * Starts with one placeholder entry so the banner has something to show before the image
     * request returns; handlerResponse replaces the reference with the response list.
     */
    private List<HomeImageDataBO> mHomeImageDatas = new ArrayList<HomeImageDataBO>();
    /**
     * True only until the first getHomeData call, so only that first home request shows a loading
     * dialog; refreshes load silently.
     */
    private boolean firstReq = true;

    /**
     * The generated onCreate sets the layout through this override, so the action bar and content
     * are built before addMask reparents them. addMask needs ab_base to already sit in its parent,
     * so the order of these three calls matters.
     */
    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
        addMask();
    }

    /**
     * A missing isFirst_enter entry means the four tips were never finished, because the last tip
     * step writes it. Any stored value, not only "true", hides the mask.
     */
    private void showFirstMask() {
        String isFirst_enter = DataCacheUtils.getAppConfig(this).get("isFirst_enter");
        if (null == isFirst_enter) {
            mMaskView.setVisibility(View.VISIBLE);
        } else {
            mMaskView.setVisibility(View.GONE);
        }
    }

    private FrameLayout mFrameLayout;
    private UIButton tipClickBtn;
    private View mMaskView;
    private ImageView tipImg;
    private View tipSpace;

    private ViewGroup abParent;

    /**
     * Wraps the content view ab_base and the tip overlay in one FrameLayout so the overlay draws
     * above the whole page. Each click on the overlay's button advances one tip step, and the mask
     * starts hidden until showFirstMask decides.
     */
    private void addMask() {
        mFrameLayout = new FrameLayout(this);

        // Relies on setAbContentView having already attached ab_base to a parent.
        abParent = (ViewGroup) ab_base.getParent();

        mMaskView = mInflater.inflate(R.layout.home_tip, null);
        tipSpace = mMaskView.findViewById(R.id.tipSpace);
        tipImg = (ImageView) mMaskView.findViewById(R.id.tipImg);
        tipClickBtn = (UIButton) mMaskView.findViewById(R.id.tipClickBtn);

        ViewGroup.LayoutParams layoutParams = tipSpace.getLayoutParams();
        // Tip spacer heights are reduced by statusbarH. It is 0 on KitKat and later for
        // manufacturers not in ignoreList, and 48 otherwise. For example, the first spacer is 450
        // - 48 = 402 design units, then scaled by AutoUtils to the screen width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ignoreList.contains(Build.MANUFACTURER)) {
            statusbarH = 0;
        } else {
            statusbarH = 48;// 固定
        }
        layoutParams.height = AutoUtils.getPercentWidthSize(450 - statusbarH);
        tipSpace.setLayoutParams(layoutParams);

        // Detaches ab_base so it can be added to the FrameLayout, since a view may have only one
        // parent at a time.
        abParent.removeAllViews();

        // Added first so the mask, added second, is drawn on top of the page.
        mFrameLayout.addView(ab_base, layoutParamsFF);
        mFrameLayout.addView(mMaskView, layoutParamsFF);

        abParent.addView(mFrameLayout);

        // The tag tracks the current tip step, from 1 to 4.
        tipClickBtn.setTag(1);
        tipClickBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // isFastClick filters rapid repeat taps so one double tap does not skip a tip
                // step.
                if (!CommontUtil.isFastClick()) {
                    int tag = (Integer) view.getTag();
                    // Each step sets the next tag, swaps the tip image and resizes the spacer to
                    // move the image down the screen. Steps 2 and 3 also scroll the page to the
                    // section being described. Step 4 saves the flag and removes the mask.
                    switch (tag) {
                        case 1:
                            view.setTag(2);
                            tipImg.setBackgroundResource(R.drawable.home_jcsj_tip);
                            ViewGroup.LayoutParams layoutParams = tipSpace.getLayoutParams();
                            layoutParams.height = AutoUtils.getPercentWidthSize(580 - statusbarH);
                            tipSpace.setLayoutParams(layoutParams);
                            break;

                        case 2:
                            view.setTag(3);
                            tipImg.setBackgroundResource(R.drawable.home_fjhdzm_tip);
                            layoutParams = tipSpace.getLayoutParams();
                            // Steps 2 and 3 scale the spacer by screen height, while the first two
                            // spacer sizes scale by width.
                            layoutParams.height = AutoUtils.getPercentHeightSize(390 - statusbarH);
                            tipSpace.setLayoutParams(layoutParams);
                            mRefreshSV.getRefreshableView().smoothScrollTo(0, AutoUtils.getPercentWidthSize(600));
                            break;

                        case 3:
                            view.setTag(4);
                            tipImg.setBackgroundResource(R.drawable.home_dnlrh_tip);
                            layoutParams = tipSpace.getLayoutParams();
                            layoutParams.height = AutoUtils.getPercentHeightSize(560 - statusbarH);
                            tipSpace.setLayoutParams(layoutParams);
                            // Scrolling to the view's full measured height is clamped by the
                            // ScrollView, so this lands at the bottom of the page.
                            mRefreshSV.getRefreshableView().smoothScrollTo(0, mRefreshSV.getMeasuredHeight());
                            break;

                        case 4:

                            // Saving any value makes showFirstMask hide the mask on later visits.
                            DataCacheUtils.getAppConfig(HomeActivity.this).set("isFirst_enter", "true");

                            // After removal, later showFirstMask calls only toggle a detached
                            // view, so the mask cannot reappear in this activity.
                            mFrameLayout.removeView(mMaskView);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mMaskView.setVisibility(View.GONE);
    }

    /**
     * Runs once the injected views exist. Clearing the user id before setUserInfo makes the user
     * come only from this launch's extras, and initUserinfo then reads that result. The banner
     * request is sent here, while home data is loaded through the initUserinfo paths.
     */
    @AfterViews
    public void initAction() {
        setTitleText("公益服务");
        View leftBtn = mInflater.inflate(R.layout.photo_back_icon, null);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addLeftView(leftBtn);

        // The empty path marks a placeholder, which the click handler below ignores.
        HomeImageDataBO bean = new HomeImageDataBO();
        bean.name = "未知";
        bean.path = "";
        mHomeImageDatas.add(bean);
        mSlidImgViewPager.setPeriod(3L).setSource(mHomeImageDatas).startScroll();
        // 设置点击监听
        mSlidImgViewPager.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Items with a non-empty path open WebViewLoadActivity with the whole banner bean
                // as the "data" extra.
                if (mHomeImageDatas != null && mHomeImageDatas.size() > 0) {
                    HomeImageDataBO item = mHomeImageDatas.get(position);
                    if (!"".equals(item.path)) {
                        Intent it = new Intent();
                        it.setClass(HomeActivity.this, WebViewLoadActivity.class);
                        it.putExtra("data", item);
                        startActivityForResult(it, 0);
                    }

                }
            }
        });

        mRefreshSV.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getHomeData();
                getHomeImgData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        MyApp.getInstance().setUserId(null);
        setUserInfo();
        initUserinfo();
        getHomeImgData();

    }

    /**
     * Set in addMask and read again by the tip click steps.
     */
    int statusbarH = 0;

    /**
     * JSON of a push message; its actionParam "user_info" value, when present, replaces the
     * user_info extra.
     */
    @Extra
    String PushMessage;

    @Extra
    String user_info;

    /**
     * When non-empty, overrides any community taken from the account JSON.
     */
    @Extra
    String community_code;

    Account mAccount;

    /**
     * Builds the current user in MyApp from the extras. A push message's user_info takes
     * precedence over the user_info extra. A parsed account sets the user id, phone and, if
     * present, the community. Blank or malformed JSON sets user id and community to "". Finally a
     * non-empty community_code wins, so an account community "A" with community_code "B" leaves
     * "B".
     */
    void setUserInfo() {
        if (StringUtils.isNotBlank(PushMessage)) {
            Gson gs = new GsonBuilder().disableHtmlEscaping().create();
            PushMessage pm = gs.fromJson(PushMessage, PushMessage.class);
            if (pm != null) {
                pm.getActionParam().toString();
                // The cast requires the push parameter to be a String.
                user_info = (String) pm.getActionParam().get("user_info");
            }
        }

        if (StringUtils.isNotBlank(user_info)) {
            Gson gson = new Gson();
            try {
                mAccount = gson.fromJson(user_info, Account.class);
                MyApp.getInstance().setUserId(mAccount.userId);
                MyApp.getInstance().setMobilePhone(mAccount.mobilePhone);
                // A null community code keeps whatever community MyApp already holds.
                if (mAccount.communityCode != null) {
                    MyApp.getInstance().setmCommunityId(mAccount.communityCode);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MyApp.getInstance().setUserId("");
                MyApp.getInstance().setmCommunityId("");
            }
        } else {
            MyApp.getInstance().setUserId("");
            MyApp.getInstance().setmCommunityId("");
        }

        if (community_code != null && !"".equals(community_code)) {
            MyApp.getInstance().setmCommunityId(community_code);
        }
    }

    /**
     * Reads the account returned by the login screen. Unlike setUserInfo it leaves the community
     * unchanged. Any failure is only logged and keeps the earlier user values, for example a
     * missing extra that makes Gson return null and the field access throw.
     */
    void setUserInfoOnActivityResult(Intent intent) {
        Gson gson = new Gson();
        try {
            mAccount = gson.fromJson(intent.getStringExtra("user_info"), Account.class);
            MyApp.getInstance().setUserId(mAccount.userId);
            MyApp.getInstance().setMobilePhone(mAccount.mobilePhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Otto subscriber for String events; only EVENT_VOLUNTEER_VERIFY reacts, clearing the cached
     * volunteer and recomputing the button state.
     */
    @Subscribe
    public void excuteAction(String action) {
        if (TextUtils.equals(action, "EVENT_VOLUNTEER_VERIFY")) {
            MyApp.getInstance().setUserInfo(null);
            initUserinfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Click codes stored as strings in each view's content description; onClick handles 0, 3 and
     * 10, and itemClick handles 0 to 4.
     */
    private static final int ACTIVITY_ITEM = 0;
    private static final int PROJECT_ITEM = 1;
    private static final int VOLUNTEER_ITEM = 2;
    private static final int ORG_ITEM = 3;
    private static final int GZ_ITEM = 4;
    private static final int ACTIVITY_ITEM2 = 10;

    /**
     * Rebuilds the section from the list. Old children are removed only when the new list has
     * entries; a null or empty list just switches the state view to EMPTY.
     */
    private void initWonderfulMomentActivitys(List<HomeDataBO.PublicServiceActivity> list) {
        if (list != null && list.size() > 0) {
            mWonderfulMomentActivityContainer.removeAllViews();
            mWonderfulMomentActivityStateV.setViewState(MultiStateView.ViewState.CONTENT);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                HomeDataBO.PublicServiceActivity publicServiceActivity = list.get(i);
                View view = mInflater.inflate(R.layout.activity_publicservice_home_wonderfulmomentactivity_item, null);
                // The code plus the bean in the tag lets onClick open EventInfoActivity for this
                // activity.
                view.setContentDescription(ACTIVITY_ITEM + "");
                view.setTag(publicServiceActivity);
                view.setOnClickListener(this);
                AutoUtils.auto(view);
                ImageView iv = ViewFinder.find(view, R.id.activity_iv);
                TextView tv = ViewFinder.find(view, R.id.name);

                mImageLoader.displayImage(publicServiceActivity.imgUrl, new ImageViewAware(iv), mOption);
                tv.setText(publicServiceActivity.title);
                // Each item gets weight 1, and every item after the first gets an 8 px left
                // margin.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.weight = 1;
                if (i != 0) {
                    ll.leftMargin = 8;
                }
                mWonderfulMomentActivityContainer.addView(view, ll);
            }
        } else {
            mWonderfulMomentActivityStateV.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Builds the nearby-recruit section the same way as the highlight section, using the same
     * click code and bean tag.
     */
    private void initNearbyRecruitActivitys(List<HomeDataBO.PublicServiceActivity> list) {
        if (list != null && list.size() > 0) {
            mNearbyRecruitActivityContainer.removeAllViews();
            mNearbyRecruitActivityStateV.setViewState(MultiStateView.ViewState.CONTENT);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                HomeDataBO.PublicServiceActivity publicServiceActivity = list.get(i);
                View view = mInflater.inflate(R.layout.activity_publicservice_home_nearbyrecruitactivity_item, null);
                view.setContentDescription(ACTIVITY_ITEM + "");
                view.setTag(publicServiceActivity);
                view.setOnClickListener(this);
                AutoUtils.auto(view);
                ImageView iv = ViewFinder.find(view, R.id.activity_iv);
                TextView tv = ViewFinder.find(view, R.id.name);

                mImageLoader.displayImage(publicServiceActivity.imgUrl, new ImageViewAware(iv), mOption);
                tv.setText(publicServiceActivity.title);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.weight = 1;
                if (i != 0) {
                    ll.leftMargin = 8;
                }
                mNearbyRecruitActivityContainer.addView(view, ll);
            }
        } else {
            mNearbyRecruitActivityStateV.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Builds one card per organization, with up to three service-area tags each. item.fwlys must
     * be non-null, since its size is read directly.
     */
    private void initRecommendOrgs(List<OrganizationListRowBO> list) {
        if (list != null && list.size() > 0) {
            mRecommendOrgContainer.removeAllViews();
            mRecommendOrgStateV.setViewState(MultiStateView.ViewState.CONTENT);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                OrganizationListRowBO item = list.get(i);
                View view = mInflater.inflate(R.layout.activity_publicservice_home_recommendorg_item, null);
                view.setContentDescription(ORG_ITEM + "");
                view.setTag(item);
                view.setOnClickListener(this);
                AutoUtils.auto(view);
                ImageView mActivityIv = ViewFinder.find(view, R.id.mActivityIv);
                TextView mOrgNameTv = ViewFinder.find(view, R.id.mOrgNameTv);
                LinearLayout mTagContainerLayout = ViewFinder.find(view, R.id.mTagContainerLayout);
                int fwlySize = item.fwlys.size();
                int count = 0;
                mTagContainerLayout.removeAllViews();

                // count rises only for tags actually added, so null entries or null names are
                // skipped without using a slot. For example, [null, {name null}, A, B, C, D] shows
                // A, B and C.
                for (int j = 0; count < 3 && j < fwlySize; j++) {
                    FwlysBo fwly = item.fwlys.get(j);

                    if (fwly == null) {
                        continue;
                    }

                    String name = fwly.fwlyName;
                    if (name == null) {
                        continue;
                    }
                    count++;
                    TextView tx = new TextView(this);
                    // A missing or unparseable tag color is logged and the default color is kept.
                    int color = Color.parseColor("#fe6363");
                    if (fwly.color != null) {
                        try {
                            color = Color.parseColor(fwly.color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tx.setBackgroundDrawable(CommontUtil.getRoundDrawable(color));
                    tx.setText(name);
                    tx.setPadding(2, 2, 2, 2);
                    tx.setTextColor(getResources().getColor(R.color.white));
                    tx.setTextSize(10);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.leftMargin = 6;
                    mTagContainerLayout.addView(tx, ll);
                }
                final TextView mCountTv = ViewFinder.find(view, R.id.mCountTv);
                final TextView mTotalTimeTv = ViewFinder.find(view, R.id.mTotalTimeTv);
                mImageLoader.displayImage(item.orgImgUrl, new ImageViewAware(mActivityIv), mOption);
                mOrgNameTv.setText(item.orgName);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Fills the format strings with the service-hour text and with the member and
                // activity counts.
                mTotalTimeTv.setText(getResources().getString(R.string.home_org_tv_str1, item.servicehourStr));
                mCountTv.setText(getResources().getString(R.string.home_org_tv_str2, item.memberNumber, item.activityNumber));
                mRecommendOrgContainer.addView(view, ll);
            }
        } else {
            mRecommendOrgStateV.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Builds the near-activity list, which afterVolunteer makes visible only for approved
     * volunteers. Items use click code 10, and item.status must be non-null.
     */
    private void initNearActivitys(List<ActivitiesListRowBO> list) {
        if (list != null && list.size() > 0) {
            mNearActivityContainer.removeAllViews();
            mNearActivityStateV.setViewState(MultiStateView.ViewState.CONTENT);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ActivitiesListRowBO item = list.get(i);
                View view = mInflater.inflate(R.layout.activities_list_item, null);
                view.setContentDescription(ACTIVITY_ITEM2 + "");
                view.setTag(item);
                view.setOnClickListener(this);
                AutoUtils.auto(view);
                ImageView mImageRight = ViewFinder.find(view, R.id.iv_activities_list);
                TextView mActivitiesListStatus = ViewFinder.find(view, R.id.tv_activities_list_status);
                TextView mActivitiesListTitle = ViewFinder.find(view, R.id.tv_activities_list_title);
                TextView mActivitiesListTime = ViewFinder.find(view, R.id.tv_activities_list_time);
                TextView mActivitiesListLocation = ViewFinder.find(view, R.id.tv_activities_list_location);
                TextView mActivitiesListJoin = ViewFinder.find(view, R.id.tv_activities_list_join);

                mImageLoader.displayImage(item.imgUrl, new ImageViewAware(mImageRight), mOption);
                mActivitiesListTitle.setText(item.title);

                // Status "5" and "4" show a running or signing-up badge, "6" hides the badge, and
                // any other value keeps the layout's default.
                if (item.status.equals("5")) {
                    mActivitiesListStatus.setVisibility(View.VISIBLE);
                    mActivitiesListStatus.setText("进行中");
                    mActivitiesListStatus.setBackgroundResource(R.drawable.red);
                } else if (item.status.equals("4")) {
                    mActivitiesListStatus.setVisibility(View.VISIBLE);
                    mActivitiesListStatus.setText("报名中");
                    mActivitiesListStatus.setBackgroundResource(R.drawable.image_status_shape2);
                } else if (item.status.equals("6")) {
                    mActivitiesListStatus.setVisibility(View.GONE);
                }
                mActivitiesListTime.setText(item.startTime);
                mActivitiesListLocation.setText(item.location);

                AutoUtils.auto(mActivitiesListJoin);
                // While places remain, for example 3 applied of 10, Constant.setApplyNo formats
                // the text; at or above the limit, for example 10 of 10, the plain event_count_txt
                // string is used.
                if (item.applyNo < item.demandNo) {
                    Constant.setApplyNo(this, mActivitiesListJoin, item.applyNo + "", item.demandNo + "");
                } else {
                    mActivitiesListJoin.setText(getString(R.string.event_count_txt, item.applyNo, item.demandNo));
                }
                // Added without layout params, so the container's defaults apply, since the view
                // was inflated without a parent.
                mNearActivityContainer.addView(view);
            }
        } else {
            mNearActivityStateV.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * The onMore methods take a View so they can serve as click handlers; each opens a full list
     * screen with preset extras, here mStatePosition 2.
     */
    public void onMore1(View v) {
        Intent it = new Intent();
        it.setClass(HomeActivity.this, WonderfulListActivity_.class);
        it.putExtra("mStatePosition", 2);
        startActivityForResult(it, 0);
    }

    /**
     * Opens the activities list with state position 0 and sort position 2.
     */
    public void onMore2(View v) {
        Intent it = new Intent();
        it.setClass(HomeActivity.this, ActivitiesListActivity_.class);
        it.putExtra("mStatePosition", 0);
        it.putExtra("mSortPosition", 2);
        startActivityForResult(it, 0);

    }

    public void onMore3(View v) {
        Intent it = new Intent();
        it.setClass(HomeActivity.this, OrganizationListActivity_.class);
        startActivityForResult(it, 0);

    }

    /**
     * Needs volunteer info loaded in MyApp, because volunteerId is read from getUserInfo() without
     * a null check.
     */
    public void onMore4(View v) {
        Intent intent = new Intent(this, KindsActivitiesListActivity_.class);
        intent.putExtra("mode", 3);
        intent.putExtra("id", MyApp.getInstance().getUserInfo().volunteerId);
        startActivityForResult(intent, 0);
    }

    /**
     * Maps a section code to its list screen. Code 10 and other values do nothing, and a
     * non-numeric content description makes parseInt throw.
     */
    public void itemClick(View v) {

        int flag = Integer.parseInt(v.getContentDescription().toString());
        switch (flag) {
            case ACTIVITY_ITEM:
                Intent intent = new Intent(this, ActivitiesListActivity_.class);
                startActivityForResult(intent, 0);
                break;
            case PROJECT_ITEM:
                intent = new Intent(this, ProjectListActivity_.class);
                startActivityForResult(intent, 0);

                break;
            case VOLUNTEER_ITEM:
                intent = new Intent(this, VolunteerListActivity_.class);
                startActivityForResult(intent, 0);

                break;
            case ORG_ITEM:
                intent = new Intent(this, OrganizationListActivity_.class);
                startActivityForResult(intent, 0);

                break;
            case GZ_ITEM:
                intent = new Intent(this, JointnomyHomeActivity_.class);
                startActivityForResult(intent, 0);
                break;
        }

    }

    /**
     * Handles clicks on the generated items. Both activity codes open EventInfoActivity with the
     * id and title from the tagged bean, while an organization card passes its whole bean as
     * "intent_org".
     */
    @Override
    public void onClick(View view) {
        int flag = Integer.parseInt(view.getContentDescription().toString());
        Intent it;
        switch (flag) {
            case ACTIVITY_ITEM:
                it = new Intent();
                HomeDataBO.PublicServiceActivity publicServiceActivity = (HomeDataBO.PublicServiceActivity) view.getTag();
                it.setClass(HomeActivity.this, EventInfoActivity_.class);
                it.putExtra("mActivityId", publicServiceActivity.activityId);
                it.putExtra("mTitleName", publicServiceActivity.title);
                startActivityForResult(it, 0);
                break;
            case ORG_ITEM:
                it = new Intent();
                OrganizationListRowBO recommendOrg = (OrganizationListRowBO) view.getTag();


                it.setClass(HomeActivity.this, OrganizationInfoActivity_.class);
                it.putExtra("intent_org", recommendOrg);
                startActivityForResult(it, 0);

                break;
            case ACTIVITY_ITEM2:
                it = new Intent();
                ActivitiesListRowBO item = (ActivitiesListRowBO) view.getTag();
                it.setClass(HomeActivity.this, EventInfoActivity_.class);
                it.putExtra("mActivityId", item.activityId);
                it.putExtra("mTitleName", item.title);
                startActivityForResult(it, 0);
                break;
        }

    }

    /**
     * Message code 3 routes the reply to the banner case of handlerResponse, which expects a List.
     * No dialog is shown, so the banner loads quietly.
     */
    public void getHomeImgData() {
        HomeImageDataBO bean = new HomeImageDataBO();
        bean.setMsgWhat(3);
        bean.setIsShowDialog(false);
        bean.RESPONSE_DATA_FORMAT = 2;
        bean.put("flag", "img");
        bean.put("alise", "ZHSQ_GYLBT");
        request(bean);
    }

    /**
     * The community is always sent, while volunteerId is added only once volunteer info with an id
     * is cached, so the server gets it only after afterVolunteer has run.
     */
    public void getHomeData() {
        HomeDataBO bean = new HomeDataBO();
        bean.setIsShowDialog(firstReq);
        bean.put("community", MyApp.getInstance().getCommunityId());
        if (MyApp.getInstance().getUserInfo() != null && MyApp.getInstance().getUserInfo().volunteerId != null) {
            bean.put("volunteerId", MyApp.getInstance().getUserInfo().volunteerId);
        }

        request(bean);
        // Cleared after the request is built so the first call still shows the dialog.
        firstReq = false;
    }

    /**
     * Routes each reply by msg.what: the HomeDataBO reply fills the counts and all four sections,
     * 2 handles volunteer info, and 3 handles banner images.
     */
    @Override
    protected void handlerResponse(Object bean, Message msg) {

        int what = msg.what;
        mRefreshSV.onRefreshComplete();
        switch (what) {
            case 1:
                if (bean != null && (bean instanceof HomeDataBO)) {
                    HomeDataBO data = (HomeDataBO) bean;
                    mGrowCountTv.setText(data.currentMonthVolunteerCount + "");
                    mActivityCountTv.setText(data.currentMonthActivityCount + "");

                    initNearbyRecruitActivitys(data.nearbyRecruitActivitys);
                    initRecommendOrgs(data.recommendOrgs);
                    initNearActivitys(data.myRecentActivities);
                    initWonderfulMomentActivitys(data.wonderfulMomentActivitys);
                }
                break;
            case 2:
                // On success the volunteer is stored before afterVolunteer reads it, and
                // afterVolunteer itself loads home data. On failure a toast is shown and home data
                // is still loaded so the page is not left empty.
                if (bean != null && (bean instanceof UserDataBO.Volunteer)) {
                    UserDataBO.Volunteer volunteer = (UserDataBO.Volunteer) bean;
                    MyApp.getInstance().setUserInfo(volunteer);
                    afterVolunteer();
                    mBasicBus.post(EVENT_AFTER_VOLUNTEER_INFO);
                } else {
                    Toast.makeText(this, "获取志愿者信息失败", Toast.LENGTH_SHORT).show();
                    getHomeData();
                }
                break;
            case 3:
                // Only List is checked; its elements are taken as banner beans. An empty list
                // keeps the banner's old source, but mHomeImageDatas now refers to the empty list,
                // so the click handler's size check ignores taps.
                if (bean != null && (bean instanceof List)) {
                    mHomeImageDatas = (List<HomeImageDataBO>) bean;
                    if (mHomeImageDatas.size() > 0) {
                        mSlidImgViewPager.setSource(mHomeImageDatas);
                        mSlidImgViewPager.setAutoScrollEnable(true);
                        mSlidImgViewPager.setDelay(1);
                        mSlidImgViewPager.startScroll();
                    }
                }
                break;
        }
    }

    /**
     * Acts on the button's tag. LOGIN and AUTH open screens in another app, checked first with
     * resolveActivity so a missing app only shows a toast instead of failing the launch. IN opens
     * the volunteer letter screen, and NOTHING does nothing.
     */
    OnClickListener mVolunteerListner = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String str = String.format("当前userid为测试数据 id = %s 可以在MyApp.java第81行、74行修改正确的userid和是否认证",
                    MyApp.getInstance().getUserId_2());

            String tag = v.getTag().toString();
            // 未登录
            if (TextUtils.equals(tag, VOLUNTEER_CLICK_LOGIN)) {
                Toast.makeText(HomeActivity.this, "请先去登录", Toast.LENGTH_SHORT).show();
                Intent it = new Intent();
                ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
                it.putExtra("app_intent", "publish_server");
                it.setComponent(comp);
                if (getPackageManager().resolveActivity(it, 0) == null) {
                    Toast.makeText(HomeActivity.this, "请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    startActivityForResult(it, INTENT_FOR_LOGGIN_REQUEST);
                }
                // 未实名认证
            } else if (TextUtils.equals(tag, VOLUNTEER_CLICK_AUTH)) {
                Intent it = new Intent();
                ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.CertifyConfirmActivity");
                it.putExtra("app_intent", "publish_server");
                it.setComponent(comp);
                if (getPackageManager().resolveActivity(it, 0) == null) {
                    Toast.makeText(HomeActivity.this, "请先去实名认证", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    startActivityForResult(it, INTENT_FOR_AUTH_REQUEST);
                }
                // 未提交过志愿者申请
            } else if (TextUtils.equals(tag, VOLUNTEER_CLICK_IN)) {
                Intent intent = new Intent(HomeActivity.this, VolunteerLetterActivity_.class);
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * 加入志愿者按钮的状态
     */
    static final public String VOLUNTEER_CLICK_LOGIN = "VOLUNTEER_CLICK_LOGIN";// 没有登录
    static final public String VOLUNTEER_CLICK_AUTH = "VOLUNTEER_CLICK_AUTH";// 没有实名认证
    static final public String VOLUNTEER_CLICK_IN = "VOLUNTEER_CLICK_IN";// 已经登录实名认证
    /**
     * Set first in initUserinfo, so clicks do nothing until a later state is chosen.
     */
    static final public String VOLUNTEER_CLICK_NOTHING = "VOLUNTEER_CLICK_NOTHING";// 什么都没有做

    /**
     * Clears the cached volunteer and hides the button, then chooses a path. With no user id it
     * shows the apply-via-login button, loads home data and may show the tips. Otherwise volunteer
     * info is requested, and the reply goes on through handlerResponse.
     */
    void initUserinfo() {
        MyApp.getInstance().setUserInfo(null);// 首先清空
        mVolunteerBtn.setOnClickListener(mVolunteerListner);
        mVolunteerBtn.setVisibility(View.GONE);
        mVolunteerBtn.setTag(VOLUNTEER_CLICK_NOTHING);// 先什么都不做

        // 没有认证
        if (TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
            mVolunteerBtn.setText("志愿者申请");
            mVolunteerBtn.setVisibility(View.VISIBLE);
            mVolunteerBtn.setTag(VOLUNTEER_CLICK_LOGIN);

            getHomeData();
            showFirstMask();
        } else if (MyApp.getInstance().getUserInfo() != null) {
            // 有用户信息
            afterVolunteer();
        } else {
            // 去请求用户信息
            requestUserInfo();
        }
        return;
    }

    /**
     * Chooses the button state in priority order: missing user id, then realAuth set while MyApp
     * reports no authority and forbiddenStatus is 0, then no volunteer id, then auditStatus 0 to
     * 4. For example, a logged-in user with realAuth false and an empty volunteer id gets the
     * apply tag. Home data is loaded last so the request can include the volunteer id.
     */
    void afterVolunteer() {
        /**
         * 申请成功 0未审核提醒 1审核通过显示我的服务时刻 2未审核通过重新申请 3审核提醒 4暂存
         */
        UserDataBO.Volunteer v = MyApp.getInstance().getUserInfo();
        mVolunteerBtn.setVisibility(View.VISIBLE);
        // 未登录
        if (TextUtils.isEmpty(MyApp.getInstance().getUserInfo().userId)) {
            mVolunteerBtn.setText("志愿者申请");
            mVolunteerBtn.setTag(VOLUNTEER_CLICK_LOGIN);
            showFirstMask();
        } else if (MyApp.getInstance().getUserInfo().realAuth && !MyApp.getInstance().isAuthority()
                && MyApp.getInstance().getUserInfo().forbiddenStatus == 0) {
            // 已经登录，没有实名认证
            mVolunteerBtn.setText("志愿者申请");
            mVolunteerBtn.setVisibility(View.VISIBLE);
            mVolunteerBtn.setTag(VOLUNTEER_CLICK_AUTH);
            showFirstMask();
        } else if (TextUtils.isEmpty(MyApp.getInstance().getVolunteerId())) {
            // 未提交过志愿者申请"志愿者申请"
            mVolunteerBtn.setText("志愿者申请");
            mVolunteerBtn.setTag(VOLUNTEER_CLICK_IN);
            mVolunteerBtn.setEnabled(true);
            showFirstMask();
        } else if (v.auditStatus == 0) {
            mVolunteerBtn.setText("未审核");
        } else if (v.auditStatus == 1) {// 审核通过
            // When showFlag is 1, the success screen opens with the volunteer's count.
            if (v.showFlag == 1) {
                Intent intent = new Intent(this, VolunteerSuccessActivity_.class);
                intent.putExtra("intent_count", v.count);
                startActivityForResult(intent, 0);
            }
            mVolunteerBtn.setText("已经是志愿者");
            mVolunteerBtn.setEnabled(false);
            mVolunteerBtn.setBackgroundResource(R.color.transparent);
            mVolunteerBtn.setTextColor(getResources().getColor(R.color.black));
            enterus.setVisibility(View.GONE);
            mNearActivityStateV.setVisibility(View.VISIBLE);
            mNearActivityC.setVisibility(View.VISIBLE);
        } else if (v.auditStatus == 2) {
            mVolunteerBtn.setText("志愿者申请");
            mVolunteerBtn.setTag(VOLUNTEER_CLICK_IN);
            mVolunteerBtn.setEnabled(true);
            mVolunteerBtn.setBackgroundResource(R.drawable.ic_add_volunneer_selecter);
            mVolunteerBtn.setTextColor(getResources().getColor(R.color.white));

            // The tips are shown only in states that offer an application: login, auth, apply and
            // reapply.
            showFirstMask();

        } else if (v.auditStatus == 3) {
            mVolunteerBtn.setText("审核中");
            mVolunteerBtn.setEnabled(false);
            mVolunteerBtn.setBackgroundResource(R.color.transparent);
            mVolunteerBtn.setTextColor(getResources().getColor(R.color.black));
        } else if (v.auditStatus == 4) {
            mVolunteerBtn.setText("草稿");
        }
        getHomeData();
    }

    /**
     * Only OK results act. A login result re-parses the returned account before rebuilding the
     * state, and an auth result rebuilds with the current user id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case INTENT_FOR_LOGGIN_REQUEST:
                    setUserInfoOnActivityResult(data);
                    initUserinfo();
                    break;
                case INTENT_FOR_AUTH_REQUEST:
                    initUserinfo();
                    break;
            }
        }
    }

    /**
     * Message code 2 routes the reply to the volunteer case of handlerResponse, and the user id
     * comes from getUserId_2, the same value initUserinfo checked.
     */
    void requestUserInfo() {
        UserDataBO bean = new UserDataBO();
        bean.setWhitchPath(4);
        bean.setMsgWhat(2);
        bean.put("userId", MyApp.getInstance().getUserId_2());
        request(bean);
    }


}
