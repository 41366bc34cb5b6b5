/*
 * Shows one volunteer activity's details and lets the current user sign up for it or cancel a
 * sign-up. Startup first resolves who the user is and which activity to show, from intent extras,
 * a pushed JSON message or a login result. It then sends up to three requests: event details, user
 * data and the user's registration status. Each request sets a message code (1 to 5), and
 * handlerResponse uses that code to send each reply to the code that renders it. The quoted status
 * string in mEventStatu is shared by refreshDoBtn, which sets the button label, and mDoClicker,
 * which chooses between sign-up, cancel or a refusal toast.
 */
package com.iflytek.publicservice.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.publicservice.Constant;
import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.activity.volunteer.MessageDialog;
import com.iflytek.publicservice.bean.EventInfoBO;
import com.iflytek.publicservice.bean.PushMessage;
import com.iflytek.publicservice.bean.UserDataBO;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.iflytek.socialservices.lib.base.SoapResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_event_info)
public class EventInfoActivity extends BaseActivity {

    /**
     * Sent as the share image; it stays empty until the details reply supplies an image URL, so
     * sharing before then sends an empty value.
     */
    private String mEventImgUrl = "";
    /**
     * Link sent with a share; filled only from the details reply's h5Url.
     */
    private String mShareUrl = "";
    /**
     * Label for the activity's own lifecycle state, set in addEventDatas. It is separate from
     * mEventStatu, which holds this user's registration state.
     */
    private String mEventStatus;
    @ViewById
    public TextView mEventTxt, mInfoTxt, mEventStatusTxt, mEventOrganizationTxt, mApplyStateTxt;
    @ViewById
    public Button mDoBtn;
    @ViewById
    public TextView mEventAddresssTxt, mEventCountsTxt;
    @StringRes(R.string.event_count_txt)
    protected String mEventCounts;
    @ViewById
    public TextView mEventTimeTxt;
    @StringRes(R.string.event_time_txt)
    protected String mEventTime;
    @ViewById
    public TextView mEventDurationTxt;
    @ViewById
    public TextView mDurationNameTxt;
    @ViewById
    public GridLayout mEventContentGrd;
    /**
     * Holds a copy of the service fields from the latest details reply. It is cleared and refilled
     * on each reply, so repeated loads do not pile up entries.
     */
    private List<EventInfoBO.EventServeField> fieldList = new ArrayList<EventInfoBO.EventServeField>();
    @ViewById
    public TextView mEventDirectorTxt;
    private String mDirtor;
    private String mDirtorPhone;
    @ViewById
    public ImageView mEventImg;
    @ViewById
    public WebView mEventDescriptionWeb;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Image options: placeholder for loading, empty or failed URLs, memory and disc caching,
     * RGB_565 to halve bitmap memory, and a 500 ms fade-in.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.item_img_df).showImageForEmptyUri(R.drawable.item_img_df)
            .showImageOnFail(R.drawable.item_img_df)
            .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(500))
            .build();
    @ViewById
    public TextView mEventPointsTxt;
    @ViewById
    public TextView mEventPersonsTxt;
    @StringRes(R.string.event_person_txt)
    protected String mEventPersons;
    @ViewById
    public AutoRelativeLayout mEventPersonsLay;
    /**
     * Participant count from the details reply. It stays 0 until that reply arrives, and doClick
     * only opens the participant list when it is above 0.
     */
    private int mEventPersonData;
    @ViewById
    public AutoRelativeLayout mEventNoteLay;
    @ViewById
    public TextView mEventNoteTxt;
    @StringRes(R.string.event_note_txt)
    protected String mEventNotes;
    /**
     * Log entry count, used like mEventPersonData to decide whether tapping the notes row opens
     * the note list.
     */
    private int mEventNoteData;
    @Extra
    public String mTitleName;
    @ViewById
    public ScrollView mSv;
    @Extra
    public String activityId;
    @Extra
    String community_code;

    @Extra
    public String commonwealActivity;
    /**
     * When present, setUserInfo copies this into activityId and takes the title from mTitleName,
     * so it overrides the activityId extra.
     */
    @Extra
    public String mActivityId;
    /**
     * Raw JSON of a push payload. When it is not blank, its actionParam map overrides user_info,
     * title, activity id and community code.
     */
    @Extra
    String PushMessage;
    @StringRes(R.string.event_id)
    protected String mEventId;

    @Extra
    String user_info;

    Account mAccount;
    /**
     * Registration status exactly as the server returned it, including the surrounding double
     * quotes, which is why every comparison uses literals such as "\"1\"". It is empty until the
     * status reply arrives, and sign-up or cancel replies overwrite it locally.
     */
    String mEventStatu;


    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }

    /**
     * Runs once the views are injected. The extras must be resolved before the title is set and
     * before any request is sent, because activityId and the user id come from them.
     */
    @AfterViews
    public void initView() {
        setUserInfo();
        if (StringUtils.isNotBlank(commonwealActivity)) {
            setTitleText(commonwealActivity + "公益活动");
        }
        setWeb();
        View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
        addLeftView(leftView);
        View mShareView = LayoutInflater.from(this).inflate(R.layout.right_image_share, null);
        mShareView.setOnClickListener(mShareClicker);
        addRightView(mShareView);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Assigned here rather than through @Click because the same listener object reads several
        // pieces of shared state.
        mDoBtn.setOnClickListener(mDoClicker);

        // The details request goes out first. When user_info is present, the user data reply (case
        // 5) sends it again, so the page can be filled twice.
        loadEventData();
        // With user_info present, the button is only set up after user data returns, so the
        // volunteer record is fresh. Otherwise it is set up from whatever the app singleton
        // already holds.
        if (user_info != null) {
            requestUserInfo();
        } else {
            initDoBtn();
        }
    }

    /**
     * Applies sources in order, and later ones win: the mActivityId extra, then the push payload,
     * then parsing user_info into an Account. A community code from an extra or push is applied
     * last, so it replaces the account's own community code.
     */
    void setUserInfo() {
        if (mActivityId != null) {
            activityId = mActivityId;
            commonwealActivity = mTitleName;
        }
        if (StringUtils.isNotBlank(PushMessage)) {
            PushMessage msg = new GsonBuilder().disableHtmlEscaping().create().fromJson(PushMessage, PushMessage.class);
            if (msg != null) {
                msg.getActionParam().toString();
                Map<String, Object> map = msg.getActionParam();
                // Each value is cast to String, so every key must hold a JSON string or be absent.
                // An absent key sets the field to null.
                user_info = (String) map.get("user_info");
                commonwealActivity = (String) map.get("commonwealActivity");
                activityId = (String) map.get("activityId");
                community_code = (String) map.get("community");
            }


        }
        if (StringUtils.isNotBlank(user_info)) {
            try {
                // Malformed user_info JSON is only logged, so the user id and community keep their
                // earlier values in the app singleton.
                mAccount = new Gson().fromJson(user_info, Account.class);
                MyApp.getInstance().setUserId(mAccount.userId);
                if (mAccount.communityCode != null) {

                    MyApp.getInstance().setmCommunityId(mAccount.communityCode);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (community_code != null && !"".equals(community_code)) {
            MyApp.getInstance().setmCommunityId(community_code);
        }

    }

    /**
     * Reply code 5 sends the result to the case that stores the volunteer record and then sets up
     * the button.
     */
    void requestUserInfo() {
        UserDataBO bean = new UserDataBO();
        bean.setWhitchPath(4);
        bean.setMsgWhat(5);
        bean.put("userId", MyApp.getInstance().getUserId_2());
        request(bean);
    }

    /**
     * Without a user id or a volunteer id, the button just offers sign-up and no status is
     * requested. Only a known volunteer triggers the status request (reply code 1).
     */
    void initDoBtn() {
        if (TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
            mDoBtn.setText("我要报名");
        } else if (TextUtils.isEmpty(MyApp.getInstance().getVolunteerId())) {
            mDoBtn.setText("我要报名");
        } else {
            requestEventStatus();
        }
    }

    /**
     * Status "0", "3", "4", "5", "7" or "8", or a volunteer whose forbiddenStatus is 1, shows the
     * sign-up label and hides the badge. "1" shows the pending-review badge, and "2" or "6" the
     * success badge. Any other value, such as an empty or unrecognised string, blanks the button
     * text. For example, a reply of "\"2\"" shows the cancel label with the success icon.
     */
    void refreshDoBtn() {
        if (TextUtils.equals(mEventStatu, "\"0\"") || TextUtils.equals(mEventStatu, "\"3\"") || TextUtils.equals(mEventStatu, "\"4\"") || TextUtils.equals(mEventStatu, "\"5\"") || TextUtils.equals(mEventStatu, "\"7\"") || TextUtils.equals(mEventStatu, "\"8\"") || (MyApp.getInstance().getUserInfo() != null && MyApp.getInstance().getUserInfo().forbiddenStatus == 1)) {
            mDoBtn.setText("我要报名");
            mApplyStateTxt.setVisibility(View.GONE);
        } else if (TextUtils.equals(mEventStatu, "\"1\"")) {
            mDoBtn.setText("取消报名");
            Drawable drawable = getResources().getDrawable(R.drawable.event_applying);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set from its own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mApplyStateTxt.setCompoundDrawables(drawable, null, null, null);
            mApplyStateTxt.setText("报名审核中");
            mApplyStateTxt.setTextColor(getResources().getColor(R.color.event_applying));
            mApplyStateTxt.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(mEventStatu, "\"2\"") || TextUtils.equals(mEventStatu, "\"6\"")) {
            mDoBtn.setText("取消报名");
            Drawable drawable = getResources().getDrawable(R.drawable.event_apply_success);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mApplyStateTxt.setCompoundDrawables(drawable, null, null, null);
            mApplyStateTxt.setText("报名成功");
            mApplyStateTxt.setTextColor(getResources().getColor(R.color.event_apply_success));
            mApplyStateTxt.setVisibility(View.VISIBLE);
        } else {
            mDoBtn.setText("");
        }
    }

    /**
     * Reply code 1. The volunteer id comes from the app singleton, so it must already be set,
     * which initDoBtn checks.
     */
    void requestEventStatus() {
        EventInfoBO eventInfoBO = new EventInfoBO();
        eventInfoBO.setWhitchPath(20);
        eventInfoBO.setMsgWhat(1);
        eventInfoBO.put("activityId", activityId);
        eventInfoBO.put("volunteerId", MyApp.getInstance().getVolunteerId());
        request(eventInfoBO);
    }

    /**
     * Reply code 2. On success the reply handler sets the status to "1" locally instead of asking
     * the server again.
     */
    void requestSignEvent() {
        EventInfoBO eventInfoBO = new EventInfoBO();
        eventInfoBO.setWhitchPath(21);
        eventInfoBO.setMsgWhat(2);
        eventInfoBO.put("activityId", activityId);
        eventInfoBO.put("volunteerId", MyApp.getInstance().getVolunteerId());
        request(eventInfoBO);
    }

    /**
     * Reply code 3. On success the status is reset locally to "0".
     */
    void requestCancleEvent() {
        EventInfoBO eventInfoBO = new EventInfoBO();
        eventInfoBO.setWhitchPath(22);
        eventInfoBO.setMsgWhat(3);
        eventInfoBO.put("activityId", activityId);
        eventInfoBO.put("volunteerId", MyApp.getInstance().getVolunteerId());
        request(eventInfoBO);
    }

    /**
     * Checks run in order, and the first match wins: activity finished, not logged in, real-name
     * check required, volunteer banned, not an approved volunteer. Only after all of these does
     * the registration status decide between sign-up and cancel.
     */
    View.OnClickListener mDoClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserDataBO.Volunteer volunteer = MyApp.getInstance().getUserInfo();
            // This compares against the label addEventDatas sets for status "6". The status view
            // is hidden in that case, but its text is still set.
            if (mEventStatusTxt.getText().equals("已完成")) {
                showToast("活动已完成，不能进行对应的操作");
            } else if (TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
                Intent it = new Intent();
                // Opens a login screen in another package through an explicit component.
                // resolveActivity returns null when that package is not installed, and then only a
                // toast is shown.
                ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
                it.putExtra("app_intent", "publish_server");
                it.setComponent(comp);
                if (getPackageManager().resolveActivity(it, 0) == null) {
                    Toast.makeText(EventInfoActivity.this, "请先去登录", Toast.LENGTH_SHORT).show();
                } else {

                    // Request code 77 is the one onActivityResult handles to store the returned
                    // user.
                    startActivityForResult(it, 77);
                }

            } else if (MyApp.getInstance().getUserInfo() != null && MyApp.getInstance().getUserInfo().realAuth && !MyApp.getInstance().isAuthority()) {
                Intent it = new Intent();
                ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.CertifyConfirmActivity");
                it.putExtra("app_intent", "publish_server");
                it.setComponent(comp);
                if (getPackageManager().resolveActivity(it, 0) == null) {
                    Toast.makeText(EventInfoActivity.this, "请先去实名认证", Toast.LENGTH_SHORT).show();
                } else {

                    startActivityForResult(it, 77);
                }

            } else if (MyApp.getInstance().getUserInfo() != null && MyApp.getInstance().getUserInfo().forbiddenStatus == 1) {
                Toast.makeText(EventInfoActivity.this, "您的志愿者资格被禁用，请重新申请成为志愿者。", Toast.LENGTH_SHORT).show();
            } else if (volunteer == null || TextUtils.isEmpty(volunteer.volunteerId) || !(volunteer.auditStatus == 1)) {
                Toast.makeText(EventInfoActivity.this, "您还不是志愿者，请先申请为志愿者", Toast.LENGTH_SHORT).show();
            } else {

                // An empty status means the status reply never succeeded, so neither sign-up nor
                // cancel is attempted.
                if (TextUtils.isEmpty(mEventStatu)) {
                    showToast("活动状态接口数据未正常获取");
                } else if (TextUtils.equals(mEventStatu, "\"0\"") || TextUtils.equals(mEventStatu, "\"3\"") || TextUtils.equals(mEventStatu, "\"4\"") || TextUtils.equals(mEventStatu, "\"5\"") || TextUtils.equals(mEventStatu, "\"7\"") || TextUtils.equals(mEventStatu, "\"8\"")) {
                    requestSignEvent();
                } else if (TextUtils.equals(mEventStatu, "\"6\"")) {
                    showToast("活动负责人不能取消报名");
                } else if (TextUtils.equals(mEventStatu, "\"1\"") || TextUtils.equals(mEventStatu, "\"2\"")) {
                    // The tag passed here is one of the action strings excuteAction turns into a
                    // cancel request.
                    new SignPopupWindow(EventInfoActivity.this, "TAG_ORG_SIGN_CANCLE_DIALOG", "取消报名", mDoBtn);
                }
            }

        }
    };

    /**
     * Sends the current title, image URL and share link to a share screen in another package. If
     * that screen is missing, starting it throws, and the catch turns that into a toast.
     */
    View.OnClickListener mShareClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.DialogShareActivity");
                intent.setComponent(cn);
                intent.putExtra("title", titleTextBtn.getText());
                intent.putExtra("imgUrl", mEventImgUrl);
                intent.putExtra("desc", "");
                intent.putExtra("linkUrl", mShareUrl);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(EventInfoActivity.this, "act not found", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Each row acts only when its data is present: the counts must be above 0, and the director
     * row needs a phone number. That number is only stored when isAuthority is true.
     */
    @Click({R.id.mEventPersonsLay, R.id.mEventNoteLay, R.id.mEventDirectorTxt})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.mEventPersonsLay:
                if (mEventPersonData > 0) {
                    Intent intent = new Intent(this, EventPersonsActivity_.class);
                    intent.putExtra("mActivityId", activityId);
                    intent.putExtra("mTitleName", commonwealActivity);
                    startActivity(intent);
                }

                break;
            case R.id.mEventNoteLay:
                if (mEventNoteData > 0) {
                    Intent intent = new Intent(this, NoteListActivity_.class);
                    intent.putExtra("mActivityId", activityId);
                    intent.putExtra("mTitleName", commonwealActivity);
                    startActivity(intent);
                }
                break;
            case R.id.mEventDirectorTxt:
                if (StringUtils.isNotBlank(mDirtorPhone)) {
                    showCallPhoneDialog();
                }
                break;
        }
    }


    /**
     * The parameter key comes from a string resource, not a literal, so the server's key name is
     * set in resources. Reply code 4 sends the parsed EventInfoBO to addEventDatas.
     */
    private void loadEventData() {
        EventInfoBO eventInfoBO = new EventInfoBO();
        eventInfoBO.setWhitchPath(23);
        eventInfoBO.setMsgWhat(4);
        eventInfoBO.put(mEventId, activityId);
        request(eventInfoBO);
    }

    /**
     * Switches on the message code set by each request method. Codes 1 to 3 read a SoapResult from
     * msg.obj, while 4 and 5 use the parsed bean passed in directly.
     */
    @Override
    protected void handlerResponse(Object bean, Message msg) {

        switch (msg.what) {
            case 1:

                if (msg != null && msg.obj != null && msg.obj instanceof SoapResult) {
                    SoapResult r = (SoapResult) msg.obj;
                    if (r.isFlag()) {
                        // Stored raw, so any quotes in the returned string stay and must match the
                        // quoted literals used elsewhere.
                        mEventStatu = r.getData();
                        refreshDoBtn();

                    } else {
                        Toast.makeText(EventInfoActivity.this, "获取志愿者活动信息失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EventInfoActivity.this, "获取志愿者活动信息失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:

                if (msg != null && msg.obj != null && msg.obj instanceof SoapResult) {
                    SoapResult r = (SoapResult) msg.obj;
                    if (r.isFlag()) {
                        mEventStatu = "\"1\"";
                        refreshDoBtn();
                        final MessageDialog dialog = new MessageDialog();
                        dialog.show(getSupportFragmentManager(), "TAG_EVENT_JOIN");
                        // Closes the confirmation after 2000 ms. An exception from dismiss, for
                        // example once the activity state has been saved, is only logged.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 2000);
                    } else {
                        Toast.makeText(EventInfoActivity.this, "志愿者活动报名失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EventInfoActivity.this, "志愿者活动报名失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (msg != null && msg.obj != null && msg.obj instanceof SoapResult) {
                    SoapResult r = (SoapResult) msg.obj;
                    if (r.isFlag()) {
                        mEventStatu = "\"0\"";
                        refreshDoBtn();
                        final MessageDialog dialog = new MessageDialog();
                        dialog.show(getSupportFragmentManager(), "TAG_EVENT_JOIN_CANCLE");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 2000);
                    } else {
                        Toast.makeText(EventInfoActivity.this, "取消志愿者活动报名失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EventInfoActivity.this, "取消志愿者活动报名失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (bean != null && bean instanceof EventInfoBO) {
                    EventInfoBO eventInfoBO = (EventInfoBO) bean;
                    addEventDatas(eventInfoBO);
                }
                break;
            case 5:
                // Only a real Volunteer bean is stored and triggers a details reload. initDoBtn
                // runs in every case, so the button still gets a label when the user data request
                // fails.
                if (bean != null && bean instanceof UserDataBO.Volunteer) {
                    UserDataBO.Volunteer volunteer = (UserDataBO.Volunteer) bean;
                    MyApp.getInstance().setUserInfo(volunteer);
                    loadEventData();
                }
                initDoBtn();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return with request code 77, from login or certification, updates the
        // stored user and notifies other listeners on the bus.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 77:
                    //保存用户信息
                    setUserInfoOnActivityResult(intent);
                    // This posted string is not one of the actions excuteAction handles itself.
                    mBasicBus.post("EVENT_VOLUNTEER_VERIFY");

                    break;
            }
        }
    }

    /**
     * Receives string events from the Otto bus. "EVENT_AFTER_VOLUNTEER_INFO" reloads the details
     * and button, and both popup tags send the same cancel request.
     */
    @Subscribe
    public void excuteAction(String action) {
        if (TextUtils.equals(action, "EVENT_AFTER_VOLUNTEER_INFO")) {
            loadEventData();
            initDoBtn();
        } else if (TextUtils.equals(action, "TAG_ORG_SIGN_CANCLE_DIALOG")) {
            requestCancleEvent();
        } else if (TextUtils.equals(action, "TAG_ORG_SIGN_EXIT_DIALOG")) {
            requestCancleEvent();
        }
    }


    /**
     * A missing user_info extra makes Gson return null, and the exception from reading it is
     * caught and logged. The stored user then stays unchanged.
     */
    private void setUserInfoOnActivityResult(Intent intent) {
        try {
            mAccount = new Gson().fromJson(intent.getStringExtra("user_info"), Account.class);
            MyApp.getInstance().setUserId(mAccount.userId);
            KLog.a("isLogin()", "isLogin()+--- 1---+" + MyApp.getInstance().isLogin());
            //保存小区ID
            if (mAccount.communityCode != null) {
                //设置"当前社区编号"
                MyApp.getInstance().setmCommunityId(mAccount.communityCode);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JavaScript stays on for the HTML description, and rendering uses a software layer.
     */
    private void setWeb() {
        mEventDescriptionWeb.getSettings().setJavaScriptEnabled(true);
        mEventDescriptionWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 设置可以支持缩放
        mEventDescriptionWeb.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        mEventDescriptionWeb.getSettings().setBuiltInZoomControls(true);
        mEventDescriptionWeb.getSettings().setDisplayZoomControls(false);
        mEventDescriptionWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mEventDescriptionWeb.getSettings().setLoadWithOverviewMode(true);
        //不使用缓存
        mEventDescriptionWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //网页内容的编码格式
        mEventDescriptionWeb.getSettings().setDefaultTextEncodingName("UTF-8");
        // Returning true consumes every link tap, so links inside the description never open.
        mEventDescriptionWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still has to place the
     * call.
     */
    private void showCallPhoneDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage("确定要拨打该负责人电话吗？");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDirtorPhone));
                EventInfoActivity.this.startActivity(intent);
            }
        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = build.create();
        dialog.show();
    }

    /**
     * Fills every detail view from one reply. Each optional field only replaces its view's text
     * when present, so a missing value leaves the layout's default text.
     */
    private void addEventDatas(EventInfoBO eventInfoBO) {

        mEventTxt.setText(eventInfoBO.title + "公益活动");
        if (eventInfoBO != null && eventInfoBO.demandCategory != null) {
            String category1 = "";
            String category2 = "";
            // Every category goes into the full text, and only the first three go into the short
            // one. Each entry ends with a comma that is removed afterwards. With five categories
            // the row first shows three, and a tap shows all five.
            for (int i = 0; i < eventInfoBO.demandCategory.size(); i++) {
                EventInfoBO.Category category = eventInfoBO.demandCategory.get(i);
                if (i < 3) {
                    category1 = category1 + category.name + " " + category.demandNumber + category.demandCategoryName + ",";
                }
                category2 = category2 + category.name + " " + category.demandNumber + category.demandCategoryName + ",";
            }
            // Empty only when the list has no entries. In that case the row keeps its layout
            // visibility and gets no click handler.
            if (!"".equals(category1)) {
                mInfoTxt.setVisibility(View.VISIBLE);
                mInfoTxt.setSingleLine(true);
                mInfoTxt.setText(category1.substring(0, category1.length() - 1));
                final String finalCategory = category2.substring(0, category2.length() - 1);

                mInfoTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding is one-way: this handler never restores the single line or the
                        // icon.
                        mInfoTxt.setSingleLine(false);
                        mInfoTxt.setText(finalCategory);
                        //去掉图标
                        mInfoTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                });
            }
        }
        // Maps the server's status code to a label and hides views that don't apply. "1" to "3"
        // hide the badge and notes row, "4" hides only the notes row, and "5" keeps both.
        if (StringUtils.isNotBlank(eventInfoBO.status)) {
            switch (eventInfoBO.status) {
                case "1":
                    mEventStatus = "草稿";
                    mEventNoteLay.setVisibility(View.GONE);
                    mEventStatusTxt.setVisibility(View.GONE);
                    break;
                case "2":
                    mEventStatus = "待审核";
                    mEventNoteLay.setVisibility(View.GONE);
                    mEventStatusTxt.setVisibility(View.GONE);
                    break;
                case "3":
                    mEventStatus = "待申领";
                    mEventStatusTxt.setVisibility(View.GONE);

                    mEventNoteLay.setVisibility(View.GONE);
                    break;
                case "4":
                    mEventStatus = "报名中";
                    mEventNoteLay.setVisibility(View.GONE);
                    mEventStatusTxt.setBackgroundResource(R.drawable.image_status_shape2);

                    break;
                case "5":
                    mEventStatus = "进行中";
                    mEventStatusTxt.setBackgroundResource(R.drawable.red);
                    break;
                case "6":
                    mEventStatus = "已完成";
                    mEventStatusTxt.setVisibility(View.GONE);
                    mDoBtn.setVisibility(View.GONE);
                    // Once the action button is hidden, the scroll view's bottom margin is set to
                    // 0.
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mSv.getLayoutParams();
                    ll.bottomMargin = 0;
                    mSv.setLayoutParams(ll);
                    mDurationNameTxt.setText("公益时长");
                    break;
                default:
                    mEventStatusTxt.setVisibility(View.GONE);
                    break;

            }
            // Also set when the badge is hidden. mDoClicker reads this text to block actions on a
            // finished activity.
            mEventStatusTxt.setText(mEventStatus);
        }

        if (eventInfoBO.fwlys != null && eventInfoBO.fwlys.size() > 0) {
            fieldList.clear();
            fieldList.addAll(eventInfoBO.fwlys);
            renderGridLayout(fieldList);
        }
        if (StringUtils.isNotBlank(eventInfoBO.location)) {
            mEventAddresssTxt.setText(eventInfoBO.location);
        }
        // The two branches cover every pair of counts. For example, 3 of 10 goes through
        // Constant.setApplyNo, while 10 of 10 or 12 of 10 uses the plain format string.
        if (eventInfoBO.applyNo < eventInfoBO.demandNo) {
            Constant.setApplyNo(this, mEventCountsTxt, "" + eventInfoBO.applyNo, "" + eventInfoBO.demandNo);
        } else if (eventInfoBO.applyNo >= eventInfoBO.demandNo) {
            mEventCountsTxt.setText(String.format(mEventCounts, eventInfoBO.applyNo, eventInfoBO.demandNo));
        }

        // "0分" is used when integralType is neither 1 nor 2.
        String string = "0分";
        if (eventInfoBO.integralType == 2) {
            string = new String(String.format(getString(R.string.event_point_txt_per), "" + eventInfoBO.integralRule));
        } else if (eventInfoBO.integralType == 1) {
            string = new String(String.format(getString(R.string.event_point_txt), "" + eventInfoBO.integralRule));
        }
        SpannableString ss = new SpannableString(string);

        String points = "" + eventInfoBO.integralRule;
        // Enlarges as many leading characters as integralRule has digits. A rule of 15 enlarges
        // the first 2 characters, and the default "0分" enlarges only the first.
        ss.setSpan(new RelativeSizeSpan(1.2f), 0, points.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        mEventPointsTxt.setText(ss);
        mEventPersonsTxt.setText(String.format(mEventPersons, eventInfoBO.applyNo));
        // Stored for doClick, which opens the participant list only when this is above 0.
        mEventPersonData = eventInfoBO.applyNo;
        mEventNoteTxt.setText(String.format(mEventNotes, eventInfoBO.logNumber));
        mEventNoteData = eventInfoBO.logNumber;
        if (StringUtils.isNotBlank(eventInfoBO.orgName)) {
            mEventOrganizationTxt.setText(eventInfoBO.orgName);
        }
        if (StringUtils.isNotBlank(eventInfoBO.startTime) && StringUtils.isNotBlank(eventInfoBO.endTime)) {
            mEventTimeTxt.setText(String.format(mEventTime, eventInfoBO.startTime, eventInfoBO.endTime));
        }
        if (StringUtils.isNotBlank(eventInfoBO.expectTime)) {
            MyApp.getInstance().setHoursTxt(mEventDurationTxt, eventInfoBO.expectTime, 1);
        }

        // The leader's phone is shown and stored only for users who pass isAuthority. Others see
        // the name with a note, and the call dialog stays unreachable because mDirtorPhone stays
        // unset.
        if (MyApp.getInstance().isAuthority()) {
            if (StringUtils.isNotBlank(eventInfoBO.activityLeader)) {
                if (StringUtils.isNotBlank(eventInfoBO.leaderPhone)) {
                    mDirtor = eventInfoBO.activityLeader;
                    mDirtorPhone = eventInfoBO.leaderPhone;
                    mEventDirectorTxt.setText(mDirtor + " " + mDirtorPhone);
                } else {
                    mDirtor = eventInfoBO.activityLeader;
                    mEventDirectorTxt.setText(mDirtor);
                }
            }
        } else {
            if (StringUtils.isNotBlank(eventInfoBO.activityLeader)) {
                mDirtor = eventInfoBO.activityLeader;
                mEventDirectorTxt.setText(mDirtor + "  (实名认证后显示联系方式)");
            }
        }

        if (StringUtils.isNotBlank(eventInfoBO.imgUrl)) {
            // The trimmed URL is used for loading, but the untrimmed one is kept for sharing.
            mImageLoader.displayImage(eventInfoBO.imgUrl.trim(), mEventImg, mOption);
            mEventImgUrl = eventInfoBO.imgUrl;
        }
        if (StringUtils.isNotBlank(eventInfoBO.introduce)) {
            // A null base URL loads the HTML with no origin, so relative links and images in it
            // have nothing to resolve against.
            mEventDescriptionWeb.loadDataWithBaseURL(null, eventInfoBO.introduce, "text/html", "utf-8", null);
            mEventDescriptionWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        }
        if (StringUtils.isNotBlank(eventInfoBO.h5Url)) {
            mShareUrl = eventInfoBO.h5Url;
        }
    }

    /**
     * At most six fields are shown. The index counts every entry, so an entry with a null name
     * still uses one of the six slots.
     */
    private void renderGridLayout(List<EventInfoBO.EventServeField> fwlys) {
        LayoutInflater inflater = LayoutInflater.from(this);
        mEventContentGrd.removeAllViews();

        for (int i = 0; i < fwlys.size(); i++) {
            if (i < 6) {
                AutoLinearLayout al = (AutoLinearLayout) inflater.inflate(
                        R.layout.service_field_textview, mEventContentGrd, false);
                TextView tv = (TextView) al.findViewById(R.id.service_content_tx);
                if (fwlys.get(i) != null && fwlys.get(i).fwlyName != null) {
                    tv.setText(fwlys.get(i).fwlyName);
                    tv.setVisibility(View.VISIBLE);

                    // mutate gives this view its own copy of the background, so setting the color
                    // does not change the shared drawable used by the other chips.
                    GradientDrawable bgShape = (GradientDrawable) tv.getBackground().mutate();

                    if (StringUtils.isNotBlank(fwlys.get(i).color)) {
                        //设置椭圆背景颜色
                        bgShape.setColor(Color.parseColor(fwlys.get(i).color));
                    }
                    // Only named entries are added. parseColor throws IllegalArgumentException for
                    // a string it cannot parse, and this loop does not catch it.
                    mEventContentGrd.addView(al);
                }

            }
        }
    }

}
