/*
 * Shows one volunteer's public profile and lets a signed-in viewer follow or unfollow them, open a
 * chat, or jump to their home page in another app. initView parses any passed account, then sends
 * the profile request. Every server reply comes back through handlerResponse, keyed by msg.what: 1
 * for the profile, 2 for the follow-status check, 3 for follow and 4 for unfollow. The profile
 * reply fills mVolunteerUserId and the activity and organization counts. The later follow
 * requests, the own-profile checks and the list clicks all read these, so setViewVisible must only
 * run after addVolunteeDatas.
 */
package com.iflytek.publicservice.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.bean.AttentionBO;
import com.iflytek.publicservice.bean.MessageBO;
import com.iflytek.publicservice.bean.VolunteerInfoBO;
import com.iflytek.publicservice.util.EmojiFilter;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.iflytek.socialservices.lib.ui.UIButton;
import com.iflytek.socialservices.lib.ui.UIImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_volunteer_info)
public class VolunteerInfoActivity extends BaseActivity {
	/**
	 * These are format strings with one placeholder each, filled with the activity and
	 * organization counts in addVolunteeDatas.
	 */
	@StringRes(R.string.volunteer_event_txt)
	protected String mVolunteerEvent;
	@StringRes(R.string.volunteer_organization_txt)
	protected String mVolunteerOrganization;
	@ViewById
	public PullToRefreshScrollView mVolunteerScrollView;
	@ViewById
	public ImageView mVolunteerPhotoImg;
	@ViewById
	public TextView mVolunteerNameTxt;
	@ViewById
	public TextView mVolunteerPointsTxt;
	@ViewById
	public GridLayout mVolunteerContentGrd;
	@ViewById
	public TextView mActiveCountTxt;
	@ViewById
	public TextView mOrgCountTxt;
	@ViewById
	public TextView mResidenceCommunityTxt;
	@ViewById
	public TextView mBeVolunteerTimeTxt;
	@ViewById
	public TextView mSkillTxt;
	@ViewById
	public TextView mServiceHourTxt;
	@ViewById
	public GridLayout mServiceSkillGrd;
	@ViewById
	public AutoRelativeLayout mActiveCountLay;
	@ViewById
	public AutoRelativeLayout mOrgCountLay;
	@ViewById
	public AutoLinearLayout mBtnLayout;
	@ViewById
	public UIButton mAttentionBtn;
	@ViewById
	public UIButton mSendMsgBtn;
	/**
	 * When this is non-blank and user_info is also present, initView replaces the title with fixed
	 * text.
	 */
	@Extra("id")
	protected String mPersonId;
	@Extra
	public String mTitleName;
	/**
	 * Account JSON. It is parsed in initView to publish the current user id and community to the
	 * app singleton.
	 */
	@Extra
	String user_info;

	Account mAccount;

	private UIImageView mBackHomeBtn;
	private PopupWindow mBackPop;
	private AutoLinearLayout mRightView;
	/**
	 * Follow state as last reported by the server. handlerResponse sets it and uses it to style
	 * the follow button.
	 */
	private boolean mIsAttention = false;
	/**
	 * User id of the viewed volunteer. It stays empty until a profile reply carries a non-blank
	 * userId, and is sent as followId, chat receiver and home-page target.
	 */
	private String mVolunteerUserId = "";
	/**
	 * Replaced by Arrays.asList over the comma-split string, which gives a fixed-size list.
	 */
	private List<String> mServiceDomainDatas = new ArrayList<String>();
	private List<String> mServiceSkillDatas = new ArrayList<String>();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * A placeholder drawable covers loading, an empty URI and a failed load. Images are cached in
	 * memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and
	 * faded in over 500 ms.
	 */
	private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.item_img_df)
			.showImageForEmptyUri(R.drawable.item_img_df)
			.showImageOnFail(R.drawable.item_img_df)
			.cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new FadeInBitmapDisplayer(500)).build();

	/**
	 * Sent with the profile request and forwarded to the activity and organization list screens.
	 */
	@Extra
	public String mVolunteerId;

	@Override
	public void setContentView(int layoutResID) {
		initActionBar();
		setAbContentView(layoutResID);
	}

	@AfterViews
	public void initView() {
		if (StringUtils.isNotBlank(mTitleName)) {
			setTitleText(mTitleName);
		}

		// Pull gestures are turned off, so the view only scrolls.
		mVolunteerScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		View linearLayout = mInflater.inflate(R.layout.photo_back_icon, null);
		addLeftView(linearLayout);

		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Inflating against rightLayout with attachToRoot false resolves the layout params, while
		// addRightView does the actual attaching.
		mRightView = (AutoLinearLayout) mInflater.inflate(
				R.layout.circle_detail_more_layout, rightLayout, false);
		mBackHomeBtn = (UIImageView) mRightView.findViewById(R.id.rightbtn);
		mBackHomeBtn.setImageResource(R.drawable.icon_menu);
		mBackHomeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击事件处理
				if (mBackPop != null) {
					mBackPop.showAsDropDown(mBackHomeBtn);
				}
			}
		});
		addRightView(mRightView);
		// The menu popup must exist before the menu icon is tapped, since that click does nothing
		// while mBackPop is null.
		initPopWindow();
		// A malformed user_info is caught and logged, and the profile is still loaded below.
		if (StringUtils.isNotBlank(user_info)) {
			try {
				mAccount = new Gson().fromJson(user_info, Account.class);

				// A non-blank person id overrides whatever mTitleName was set above.
				if (StringUtils.isNotBlank(mPersonId)) {
					mTitleName = "Ta的公益";
				}

				if (StringUtils.isNotBlank(mTitleName)) {
					setTitleText(mTitleName);
				}

				// Publishes the parsed user id to the app singleton. getUserId_2 is read back
				// later by setViewVisible and every follow or chat request.
				MyApp.getInstance().setUserId(mAccount.userId);
				KLog.v("VolunteerId", "userId=" + MyApp.getInstance().getUserId_2());
				// The community is only overwritten when the account carries one, so an earlier
				// value survives otherwise.
				if (mAccount.communityCode != null) {
					MyApp.getInstance().setmCommunityId(mAccount.communityCode);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}



		// The reply arrives in handlerResponse with what 1.
		loadVolunteerData();
	}

	/**
	 * Runs after the profile is rendered and after a successful login. When signed in, it requests
	 * the follow status (reply what 2). When the viewer's id equals the volunteer's id, the follow
	 * button, message button and menu are hidden. When not signed in, the follow button stays
	 * visible so a tap leads to goToLogin.
	 */
	public void setViewVisible() {

		if (MyApp.getInstance().isLogin()) {
			loadAttentionData();

			KLog.v("VolunteerId", MyApp.getInstance().getUserId_2()+"  mVolunteerId="+mVolunteerUserId);
			// TextUtils.equals treats two nulls as equal. mVolunteerUserId starts as an empty
			// string, not null.
			if (TextUtils.equals(MyApp.getInstance().getUserId_2(),
					mVolunteerUserId)) {
				mAttentionBtn.setVisibility(View.GONE);
				mSendMsgBtn.setVisibility(View.GONE);
				mRightView.setVisibility(View.GONE);
			} else {
				mAttentionBtn.setVisibility(View.VISIBLE);
				mSendMsgBtn.setVisibility(View.GONE);
				mRightView.setVisibility(View.VISIBLE);
			}

		} else {
			mAttentionBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the dropdown menu with a single back-to-homepage entry. Setting a background drawable
	 * lets outside touches dismiss the popup on older Android versions, and focusable lets it take
	 * back-key presses.
	 */
	private void initPopWindow() {
		mBackPop = new PopupWindow(this);
		View view = mInflater.inflate(R.layout.dialog_back_person, null);
		mBackPop.setContentView(view);
		mBackPop.setWidth(LayoutParams.WRAP_CONTENT);
		mBackPop.setHeight(LayoutParams.WRAP_CONTENT);
		View back_to_home = view.findViewById(R.id.back_to_homepage);
		back_to_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBackPop != null) {
					mBackPop.dismiss();
				}

				// The menu is dismissed first so it is not left showing when the user comes back.
				gotoOrtherHomePage();
			}
		});
		mBackPop.setOutsideTouchable(true);
		mBackPop.setFocusable(true);
		mBackPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Opens an activity in another package by explicit component. resolveActivity returns null
	 * when that app is not installed, which shows an install hint instead. The catch covers a
	 * failure from startActivity itself with the same hint.
	 */
	private void gotoOrtherHomePage() {
		try {

			Intent it = new Intent();
			ComponentName comp = new ComponentName(
					"com.iflytek.hbipsp",
					"com.iflytek.hbipsp.activity.OtherHomeActivity");

			// The extra key comes from a string resource, so it must match the key the receiving
			// app reads.
			it.putExtra(getString(R.string.otherUserId), mVolunteerUserId);
			it.putExtra("mVolunteerId", mVolunteerId);
			KLog.e("aaa", "2" + mVolunteerUserId);
			it.setComponent(comp);
			PackageManager pm = getPackageManager();

			ResolveInfo info = pm.resolveActivity(it, 0);
			if (info == null) {
				Toast.makeText(this, "请先安装智慧淮北App", Toast.LENGTH_SHORT).show();
			} else {

				startActivity(it);
			}
			return;
		} catch (Exception e) {
			Toast.makeText(this, "请先安装智慧淮北App", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * One handler serves all the bound ids. An id without a matching case falls to default and
	 * does nothing.
	 */
	@Click({ R.id.mAttentionBtn,R.id.mSendMsgBtn,R.id.mActiveCountLay,R.id.mOrgCountLay, 2131493392 })
	void doClick(View view) {
		switch (view.getId()) {
		case R.id.mAttentionBtn:
			KLog.a("isLogin()","isLogin()+--- 2---+"+MyApp.getInstance().isLogin());
			if (MyApp.getInstance().isLogin()) {
				// The selected state is set in handlerResponse only while following, so a selected
				// button means this tap should unfollow.
				if (mAttentionBtn.isSelected()) {
					sendCancleAttention();
				} else {
					sendAttention();
				}
			} else {
				goToLogin();
			}

			break;
		case R.id.mSendMsgBtn:
			if (MyApp.getInstance().isLogin()) {
				showInput();
			} else {
				goToLogin();
			}
			break;
		case R.id.mActiveCountLay:
			// The count comes from the last profile reply. While it is 0, which is also its value
			// before the reply, the tap does nothing.
			if (mVolunteerEventDatas > 0) {
				Intent intent = new Intent(this, KindsActivitiesListActivity_.class);
				intent.putExtra("mode", 1);
				intent.putExtra("id", mVolunteerId);
				intent.putExtra("name",mTitleName);
				startActivity(intent);
			} 
			break;
		case R.id.mOrgCountLay:
			// Same gate as above, using the organization count.
			if (mVolunteerOrganizationDatas > 0) {
				Intent it = new Intent(this, VolunteerJoinOrgActivity_.class);
				it.putExtra("id",mVolunteerId);
				it.putExtra("name",mTitleName);
				startActivity(it);
			}
			break;
		default:
			break;
		}

	}

	private void loadVolunteerData() {
		VolunteerInfoBO bean = new VolunteerInfoBO();
		// The profile request uses msg.what 1, the only case that handlerResponse expects to carry
		// a VolunteerInfoBO.
		bean.put("volunteerId", mVolunteerId);
		request(bean);
	}

	/**
	 * setMsgWhat(2) routes the reply to case 2. setWhitchPath picks the request path: 17 here, 18
	 * for follow and 19 for unfollow.
	 */
	private void loadAttentionData() {// 加载前判断是否已经关注过
		AttentionBO bean = new AttentionBO();
		bean.put(getString(R.string.userId),MyApp.getInstance().getUserId_2());
		bean.put("followId", mVolunteerUserId);
		bean.put("community", MyApp.getInstance().getCommunityId());
		bean.setMsgWhat(2);
		bean.setWhitchPath(17);
		KLog.e("item", bean.getUrlPath());
		request(bean);
	}

	/**
	 * Any reply whose bean has the wrong type or is null returns early, leaving the button
	 * unchanged. For cases 2 and 3 the Boolean is taken as the follow state itself. For case 4 it
	 * is inverted, so a true unfollow reply means no longer following. The button is then styled
	 * as follow or unfollow, except on one's own profile.
	 */
	@Override
	protected void handlerResponse(Object bean, Message msg) {
		int what = msg.what;
		switch (what) {
		case 1:
			if (null != bean && bean instanceof VolunteerInfoBO) {
				VolunteerInfoBO volunteerInfoBO = (VolunteerInfoBO) bean;
				addVolunteeDatas(volunteerInfoBO);
				setViewVisible();
			} else {
				return;
			}
			break;
		case 2:
		case 3:
			if (null != bean && bean instanceof Boolean) {
				mIsAttention = (Boolean) bean;
			} else {
				return;
			}
			break;
		case 4:
			if (null != bean && bean instanceof Boolean) {
				// Example: unfollow replies true, so mIsAttention becomes false and the button
				// gets the unselected state, follow label and white text.
				mIsAttention = !(Boolean) bean;
			} else {
				return;
			}
			break;
		default:
			break;
		}
		// Both branches skip one's own profile, so a button hidden by setViewVisible stays hidden.
		if (mIsAttention && !TextUtils.equals(MyApp.getInstance().getUserId_2(),
				mVolunteerUserId)) {
			mAttentionBtn.setSelected(true);
			mAttentionBtn.setText("取消关注");
			mAttentionBtn.setTextColor(getResources().getColor(
					R.color.greyColor));
			mAttentionBtn.setVisibility(View.VISIBLE);
		} else if (!TextUtils.equals(MyApp.getInstance().getUserId_2(),
				mVolunteerUserId)) {
			mAttentionBtn.setSelected(false);
			mAttentionBtn.setText("+ 关注");
			mAttentionBtn.setTextColor(getResources().getColor(R.color.white));
			mAttentionBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the header, point line, domain and skill chips, count rows and detail texts from one
	 * profile reply. It also stores the counts and the user id that the click handler and the
	 * follow requests read.
	 */
	private void addVolunteeDatas(VolunteerInfoBO volunteerInfoBO) {
		if(StringUtils.isNotBlank(volunteerInfoBO.name)){
			mVolunteerNameTxt.setText(volunteerInfoBO.name);
		} else{
			String phone = volunteerInfoBO.phone;
			// With no name, the last four phone digits are shown after two asterisks, e.g.
			// "13812345678" becomes "**5678". A null phone, or one of four characters or fewer,
			// gives just "**".
			String s = "**"+(phone != null && phone.length()>4 ? phone.substring(phone.length()-4):"");
			mVolunteerNameTxt.setText(s);
		}
		// Sex 2 puts the girl icon to the right of the name. Any other value, including 0, puts
		// the boy icon there.
		if(2 == volunteerInfoBO.sex){
			Drawable drawable= getResources().getDrawable(R.drawable.ic_girl);  
			mVolunteerNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); 
		}else{
			Drawable drawable= getResources().getDrawable(R.drawable.ic_boy);  
			mVolunteerNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); 
		}
		if (StringUtils.isNotBlank(volunteerInfoBO.imgUrl)) {
			mImageLoader.displayImage(volunteerInfoBO.imgUrl.trim(),
					mVolunteerPhotoImg, mOption);
		}
		// The point number is formatted into the resource text. The span enlarges the first
		// points.length() characters by 1.2, e.g. the first two for 35 points, which matches the
		// number only when the format string starts with its placeholder.
		String string = new String(
				String.format(getString(R.string.event_point_txt), ""
						+ volunteerInfoBO.points));
		SpannableString ss = new SpannableString(string);
		String points = ""+volunteerInfoBO.points;
		ss.setSpan(new RelativeSizeSpan(1.2f), 0, points.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mVolunteerPointsTxt.setText(ss);
		// Domain chips are only drawn when domainList is also present, since their colors come
		// from it by index.
		if (StringUtils.isNotBlank(volunteerInfoBO.serviceDomain)) {
			mServiceDomainDatas = Arrays.asList(volunteerInfoBO.serviceDomain.split(","));
			if (volunteerInfoBO.domainList != null) {
				renderContentGridLayout(volunteerInfoBO.domainList);
			}
		}
		mActiveCountTxt.setText(String.format(mVolunteerEvent,
				volunteerInfoBO.activeCount));
		// These counts gate the taps on the activity and organization rows in doClick.
		mVolunteerEventDatas = volunteerInfoBO.activeCount;
		mOrgCountTxt.setText(String.format(mVolunteerOrganization,
				volunteerInfoBO.orgCount));
		mVolunteerOrganizationDatas = volunteerInfoBO.orgCount;
		if (StringUtils.isNotBlank(volunteerInfoBO.residenceCommunityTxt)) {
			mResidenceCommunityTxt.setText(volunteerInfoBO.residenceCommunityTxt);
		}
		if (StringUtils.isNotBlank(volunteerInfoBO.beVolunteerTime)) {
			mBeVolunteerTimeTxt.setText(volunteerInfoBO.beVolunteerTime);
		}
		if (StringUtils.isNotBlank(volunteerInfoBO.skill)) {
			mSkillTxt.setVisibility(View.VISIBLE);
			mSkillTxt.setText(volunteerInfoBO.skill);
		}
		if (StringUtils.isNotBlank(volunteerInfoBO.serviceHourString)) {
			MyApp.getInstance().setHoursTxt(mServiceHourTxt,volunteerInfoBO.serviceHourString,2);
		}
		if (StringUtils.isNotBlank(volunteerInfoBO.serviceSkill)) {
			mServiceSkillDatas = Arrays.asList(volunteerInfoBO.serviceSkill.split(","));
			renderSkillGridLayout();
		}
		// A blank userId leaves the previous value, initially the empty string.
		if(StringUtils.isNotBlank(volunteerInfoBO.userId)){
			mVolunteerUserId = volunteerInfoBO.userId;
			KLog.e("aaa", "1" + mVolunteerUserId);
		} 
	}

	/**
	 * Adds one chip per skill to the skill grid. Chips are appended without removing earlier ones.
	 */
	private void renderSkillGridLayout(){
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mServiceSkillDatas.size(); i++) {

			AutoLinearLayout al = (AutoLinearLayout) inflater.inflate(
					R.layout.service_field_textview, mServiceSkillGrd,
					false);
			// Both grids inflate the same layout, and each makes visible a different TextView in
			// it.
			TextView tv = (TextView) al.findViewById(R.id.service_skill_tx);
			tv.setVisibility(View.VISIBLE);
			if (mServiceSkillDatas.get(i) != null) {
				tv.setText(mServiceSkillDatas.get(i));
			}
			
			mServiceSkillGrd.addView(al);
			
		}
	}
	
	/**
	 * Draws at most three domain chips. domainList needs an entry at each index used, up to
	 * min(split count, 3).
	 */
	private void renderContentGridLayout(List<VolunteerInfoBO.ServiceDomain> domainList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mServiceDomainDatas.size()&& i<3; i++) {

			AutoLinearLayout al = (AutoLinearLayout) inflater.inflate(
					R.layout.service_field_textview, mVolunteerContentGrd,
					false);
			
			TextView tv = (TextView) al.findViewById(R.id.service_content_tx);
			tv.setVisibility(View.VISIBLE);
			if (mServiceDomainDatas.get(i) != null) {
				tv.setText(mServiceDomainDatas.get(i));
				// mutate gives this chip its own drawable state, so recoloring does not spread to
				// other views built from the same resource. The cast needs the background to be a
				// GradientDrawable.
				GradientDrawable bgShape = (GradientDrawable) tv.getBackground().mutate();  
		        if(domainList.get(i)!=null && StringUtils.isNotBlank(domainList.get(i).color)){
		        	// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
		        	// IllegalArgumentException on anything it cannot parse.
		        	bgShape.setColor(Color.parseColor(domainList.get(i).color));  
		        }
			}
			mVolunteerContentGrd.addView(al);
			
		}
	}

	/**
	 * The follow request. Its reply comes back as what 3 with no loading dialog, and it carries
	 * the local timestamp from getDate.
	 */
	private void sendAttention() {
		AttentionBO bean = new AttentionBO();
		bean.put(getString(R.string.userId),MyApp.getInstance().getUserId_2());
		bean.put("followId", mVolunteerUserId);
		bean.put("community", MyApp.getInstance().getCommunityId());
		bean.put("followDate", getDate());
		bean.put("type", "0");
		bean.setWhitchPath(18);
		bean.setMsgWhat(3);
		bean.setIsShowDialog(false);
		request(bean);
	}

	/**
	 * The unfollow request. Its reply comes back as what 4, where handlerResponse inverts the
	 * Boolean.
	 */
	private void sendCancleAttention() {
		AttentionBO bean = new AttentionBO();
		bean.put("userId", MyApp.getInstance().getUserId_2());
		bean.put("community", MyApp.getInstance().getCommunityId());
		bean.put("followId", mVolunteerUserId);
		bean.setWhitchPath(19);
		bean.setMsgWhat(4);
		bean.setIsShowDialog(false);
		request(bean);
	}

	/**
	 * The timestamp uses a 24-hour clock in the device's default time zone.
	 */
	private String getDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Input popup views, created once by initPopup.
	 */
	protected View mInputLayout;
	protected EditText mInputEdt;

	protected Button mSendBtn;

	private PopupWindow mPopupWindow;
	/**
	 * Activity and organization counts from the last profile reply. Both are 0 until it arrives.
	 */
	private int mVolunteerEventDatas;
	private int mVolunteerOrganizationDatas;

	/**
	 * Opens the chat screen in another package. The title is whatever the name view shows, which
	 * may be the masked phone.
	 */
	private void showInput() {
		Intent it = new Intent();
		ComponentName comp = new ComponentName(
				"com.iflytek.hbipsp",
				"com.iflytek.hbipsp.activity.ChatActivity");
		it.putExtra("title", ""+mVolunteerNameTxt.getText().toString());
		it.putExtra("senderId", MyApp.getInstance().getUserId_2());
		it.putExtra("reciverId", mVolunteerUserId);
		KLog.v("VolunteerId","reciverId"+mVolunteerUserId);
		it.setComponent(comp);
		startActivity(it);
	}
	/**
	 * The send button is selected and clickable only while the field holds at least one character.
	 */
	class InputTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				mSendBtn.setSelected(true);
				mSendBtn.setClickable(true);
			} else {
				mSendBtn.setSelected(false);
				mSendBtn.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Builds the message popup only on the first call. Whitespace-only text still enables the send
	 * button, but the click handler rejects it with a toast. The message goes to mVolunteerId with
	 * the device model as its source.
	 */
	private void initPopup() {
		if (mPopupWindow == null) {
			View view = mInflater.inflate(R.layout.popup_input_layout, null);
			mInputLayout = view.findViewById(R.id.person_input_layout);
			mInputEdt = (EditText) view.findViewById(R.id.person_input_edt);
			mInputEdt.addTextChangedListener(new InputTextWatcher());
			mSendBtn = (Button) view.findViewById(R.id.person_input_send_btn);
			EmojiFilter.enableEmojiFiler(mInputEdt);
			mSendBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String content = mInputEdt.getText().toString();
					String deviceSource = Build.MODEL;
					if (StringUtils.isBlank(content)) {
						Toast.makeText(VolunteerInfoActivity.this, "内空不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						MessageBO bean = new MessageBO();
						bean.RESPONSE_DATA_FORMAT = 3;
						bean.put("userFrom", MyApp.getInstance()
								.getUserId_2());
						bean.put("userTo", mVolunteerId);
						bean.put("content", content);
						bean.put("deviceSource", deviceSource);
						request(bean);

					}
				}
			});
			mSendBtn.setClickable(false);
			// The popup spans the full width. Its 0xB0000000 background is black at alpha 176 of
			// 255.
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
			// An ACTION_UP above the top of the input area dismisses the popup. Returning true
			// consumes every touch on the root view.
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = mInputLayout.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							mPopupWindow.dismiss();
						}
					}
					return true;
				}
			});
			// INPUT_METHOD_NEEDED lets the keyboard open for the field, and ADJUST_RESIZE keeps
			// the input above it.
			mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/**
	 * Request code 100 is the login started by goToLogin. On RESULT_OK the returned account is
	 * applied, then the button visibility and follow status are refreshed. An event is also posted
	 * on the base bus for other subscribers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				setUserInfoOnActivityResult(data);
				setViewVisible();
				
				mBasicBus.post("EVENT_VOLUNTEER_VERIFY");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A missing extra makes Gson return null, and that or malformed JSON lands in the catch. The
	 * app-wide ids then keep their previous values.
	 */
	private void setUserInfoOnActivityResult(Intent intent) {
		try {
			mAccount = new Gson().fromJson(
					intent.getStringExtra("user_info"),
					Account.class);
			MyApp.getInstance().setUserId(mAccount.userId);
			KLog.a("isLogin()","isLogin()+--- 1---+"+MyApp.getInstance().isLogin());
			if (mAccount.communityCode != null) {
				MyApp.getInstance().setmCommunityId(mAccount.communityCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the input popup is showing, resuming opens the chat screen again.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			showInput();
		}
	}

	
	/**
	 * Request code 100 must match the case in onActivityResult. When the login activity cannot be
	 * resolved, only a toast is shown.
	 */
	private void goToLogin() {
		Intent it = new Intent();
		ComponentName comp = new ComponentName(
				"com.iflytek.hbipsp",
				"com.iflytek.hbipsp.activity.LoginActivity");
		it.putExtra("app_intent", "publish_server");
		it.setComponent(comp);

		PackageManager pm = getPackageManager();
		ResolveInfo info = pm.resolveActivity(it, 0);
		if (info == null) {
			Toast.makeText(this, "请先去登陆", Toast.LENGTH_SHORT).show();
		} else {
			startActivityForResult(it, 100);
		}
	}
}
