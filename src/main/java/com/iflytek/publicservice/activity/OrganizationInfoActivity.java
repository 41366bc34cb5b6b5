/*
 * Shows an organization's detail page and lets a volunteer apply to join, cancel an application or
 * leave. afterInject merges the intent extras, an optional push-message JSON and an optional
 * account JSON into the shared MyApp state and mOrg. It then asks for the volunteer record (case
 * 5) and afterwards the organization details (case 1), which refresh paints. Join, cancel and exit
 * requests come back through cases 2 and 3 of handlerResponse, and each success requests the
 * details again. Login and real-name certification run in another app's activities under request
 * code 77.
 */
package com.iflytek.publicservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.activity.volunteer.MessageDialog;
import com.iflytek.publicservice.bean.OrganizationInfoBO;
import com.iflytek.publicservice.bean.OrganizationListRowBO;
import com.iflytek.publicservice.bean.PushMessage;
import com.iflytek.publicservice.bean.UserDataBO;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.iflytek.socialservices.lib.base.SoapResult;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.wefika.flowlayout.FlowLayout;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.org_info_layout)
public class OrganizationInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Whole list-row object. When it is absent, afterInject builds one from orgImgUrl, orgId and
	 * orgName.
	 */
	@Extra("intent_org")
	OrganizationListRowBO mOrg;
	
	@Extra public String orgImgUrl;
	@Extra public String orgId;
	@Extra public String orgName;
	@Extra String user_info;
	
	/**
	 * JSON of a push message. Its actionParam map, when present, overwrites orgImgUrl, orgId,
	 * orgName and user_info.
	 */
	@Extra
	public String PushMessage;
	
	Account mAccount;
	
	@Extra public String volunteerId;

	@ViewById
    ImageView mPhotoImg;
	@ViewById
    TextView mNameTv;
	@ViewById
	FlowLayout mTagLayout;
	@ViewById
	Button mJoinBtn;
	@ViewById
	TextView mStatusTv;
	@ViewById
	TextView mTimeTv;
	@ViewById
	TextView mEventTv;
	@ViewById
	TextView mMemberTv;
	@ViewById
	TextView mProjectTv;
	@ViewById
	TextView mAddressTv;
	@ViewById
	TextView mContactTv;
	@ViewById
	TextView mDateTv;
	@ViewById
	TextView mInfoTv;
	
	@ViewById
	View mEventLayout;
	@ViewById
	View mMemberLayout;
	@ViewById
	View mProjectLayout;
	
	/**
	 * Stays null until a case-1 response arrives. doClick and showCallPhoneDialog check it before
	 * use.
	 */
	OrganizationInfoBO mOrgData;

	@Override
	public void setContentView(int layoutResID) {
		initActionBar();
		super.setAbContentView(layoutResID);
	}

	void initTitleBar() {
		setTitleText(getString(R.string.organization_info_title, mOrg.orgName));
		View mAddView = mInflater.inflate(R.layout.photo_back_icon, null);
		// onClick finishes the activity only for a view whose id is back_btn.
		mAddView.setOnClickListener(this);
		addLeftView(mAddView);
		
		View mShareView = LayoutInflater.from(this).inflate(R.layout.right_image_share, null);
		mShareView.setOnClickListener(mShareClicker);
		addRightView(mShareView);
	}
	
	@AfterViews
	void afterInject() {
	    // The push payload is read before user_info, so a user_info carried inside the push is
	    // parsed by the next block.
	    if(StringUtils.isNotBlank(PushMessage)) {
			Gson gson = new GsonBuilder().disableHtmlEscaping().create(); 
			PushMessage mMessage = gson.fromJson(PushMessage, PushMessage.class);
			if (mMessage != null) {
				mMessage.getActionParam().toString();
				
				Map<String, Object> param = mMessage.getActionParam();
				this.orgImgUrl = (String) param.get("orgImgUrl");
				this.orgId = (String) param.get("orgId");
				this.orgName = (String) param.get("orgName");
				this.user_info = (String) param.get("user_info");
			}
		}
	    
	    // A JsonSyntaxException is printed and skipped, so the earlier user id, community and
	    // volunteerId stay as they were.
	    if(StringUtils.isNotBlank(user_info)) {
			try {
				mAccount = new Gson().fromJson(user_info, Account.class);
				MyApp.getInstance().setUserId(mAccount.userId);
				if(mAccount.communityCode != null) {
					MyApp.getInstance().setmCommunityId(mAccount.communityCode);
				}
				volunteerId = mAccount.volunteerId;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		// Stores a Volunteer that carries only the id, until requestUserInfo's case 5 replaces it
		// with the full record.
		if(volunteerId != null) {
			UserDataBO.Volunteer userInfo = new UserDataBO.Volunteer();
			userInfo.volunteerId = volunteerId;
			MyApp.getInstance().setUserInfo(userInfo);
		}
		
		if(mOrg == null) {//未传入组织对象时，用单独传入的参数构建
			mOrg = new OrganizationListRowBO();
			mOrg.orgImgUrl = orgImgUrl;
			mOrg.orgId = orgId;
			mOrg.orgName = orgName;
		}

		initTitleBar();
		mImageLoader.displayImage(mOrg.orgImgUrl, mPhotoImg);
		mNameTv.setText(getString(R.string.organization_info_title, mOrg.orgName));
		// Checks for null, not blank, so even an empty user_info string takes the requestUserInfo
		// path. That path calls requestInfo afterwards either way.
		if(user_info != null) {
			requestUserInfo();//先请求volunteerInfo,再请求信息
		} else {
			requestInfo();
		}
		
	}
	
	/**
	 * Runs only after mOrgData is set. setJoinLable runs before setTags because both work from the
	 * status text it writes.
	 */
	void refresh() {
		setJoinLable();
		setTags();
		MyApp.getInstance().setHoursTxt(mTimeTv, mOrgData.servicehourStr,2);
		mEventTv.setText(String.format("组织活动(%s)", mOrgData.activityNumber));
		mMemberTv.setText(String.format("组织成员(%s)", mOrgData.memberNumber));
		mProjectTv.setText(String.format("承办项目(%s)", mOrgData.projectNumber));
		// A count of exactly "0" makes its section unclickable. Any other string, including null,
		// leaves the section as it was.
		if(TextUtils.equals(mOrgData.activityNumber, "0")) mEventLayout.setClickable(false);
		if(TextUtils.equals(mOrgData.memberNumber, "0")) mMemberLayout.setClickable(false);
		if(TextUtils.equals(mOrgData.projectNumber, "0")) mProjectLayout.setClickable(false);
		mAddressTv.setText(mOrgData.competentUnitName);
		String cStr = mOrgData.leaderNameTxt;
		cStr += "  ";
        // The phone number shows only for an authorized user. Otherwise a notice follows the
        // leader name after two spaces.
        cStr += (MyApp.getInstance().isAuthority())?mOrgData.leaderPhone:"(实名认证后显示联系方式)";
		mContactTv.setText(cStr);
		mDateTv.setText(mOrgData.createTimeStr);
		mInfoTv.setText(mOrgData.orgIntroduce);
		//h5Url
		if(StringUtils.isNotBlank(mOrgData.h5Url)) {
			mShareUrl = mOrgData.h5Url;
		}
	}
	
	/**
	 * Rebuilds the tag row from scratch each time, so repeated refreshes do not pile up tags.
	 */
	void setTags() {
		mTagLayout.removeAllViews();
		if (mOrgData.fwlys != null && !mOrgData.fwlys.isEmpty()) {
			for (int i = 0; i < mOrgData.fwlys.size(); i++) {
				OrganizationInfoBO.Fwly f = mOrgData.fwlys.get(i);
				if (f == null || TextUtils.isEmpty(f.fwlyName)) {
					continue;
				}
				TextView t = inflateTag(f);
				t.setText(f.fwlyName);
				
				// Both branches stop at index 8 whatever the status text says, so only indices 0
				// to 7 can be added. With ten areas where index 2 is blank, seven tags show.
				if(TextUtils.isEmpty(mStatusTv.getText()) && i == 8) break;
				else if(!TextUtils.isEmpty(mStatusTv.getText()) && i == 8) break;
				
				mTagLayout.addView(t);
			}
		}
	}
	
	/**
	 * The layout is inflated with mTagLayout as parent but not attached, so its layout params fit
	 * the FlowLayout. setTags adds it later.
	 */
	TextView inflateTag(OrganizationInfoBO.Fwly f) {
		String color = f.color;
		TextView t = (TextView) LayoutInflater.from(this).inflate(R.layout.orginfo_tag_layout, mTagLayout, false);
		// mutate gives this tag its own drawable state, so setting the color does not recolor
		// other tags that share the background. A malformed color string makes Color.parseColor
		// throw, and nothing here catches it.
		GradientDrawable bgShape = (GradientDrawable) t.getBackground().mutate();
		if (StringUtils.isNotBlank(f.color)) {
			bgShape.setColor(Color.parseColor(f.color));
		}
		return t;
	}
	
	void setJoinLable() {
		Drawable icon = null;
		// && binds tighter than ||. So a notjoin label, a null label or a forbidden user
		// (forbiddenStatus 1) each shows the apply state, and forbidden overrides tojoin and
		// joined.
		if(TextUtils.equals(mOrgData.joinLabel, "notjoin") || mOrgData.joinLabel == null || 
				MyApp.getInstance().getUserInfo() != null && MyApp.getInstance().getUserInfo().forbiddenStatus == 1) {
			mJoinBtn.setText("申请加入");
			mStatusTv.setText("");
		} else if(TextUtils.equals(mOrgData.joinLabel, "tojoin")) {
			mJoinBtn.setText("取消申请");
			mStatusTv.setText(Html.fromHtml(getString(R.string.organization_info_tojoin)));
			icon = getResources().getDrawable(R.drawable.org_notjoin);
		} else if(TextUtils.equals(mOrgData.joinLabel, "joined")) {
			mJoinBtn.setText("退出组织");
			mStatusTv.setText(Html.fromHtml(getString(R.string.organization_info_joined, mOrgData.volunteerRole)));
			icon = getResources().getDrawable(R.drawable.org_joined);
		}
		// Any other label keeps the earlier button and status text but clears the icon.
		if (icon != null) {
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			mStatusTv.setCompoundDrawables(icon, null, null, null);  
		} else {
			mStatusTv.setCompoundDrawables(null, null, null, null);
		}
	}
	
	public void doEvent(View v) {
		Intent intent = new Intent(this, KindsActivitiesListActivity_.class);
		intent.putExtra("id", mOrg.orgId);
		intent.putExtra("name", mOrg.orgName);
		intent.putExtra("mode", 2);
		startActivityForResult(intent, 0);
	}
	
	public void doMember(View v) {
		Intent intent = new Intent(this, EventPersonsActivity_.class);
		intent.putExtra("intent_orgid", mOrg.orgId);
		intent.putExtra("intent_orgname", mOrg.orgName);
		intent.putExtra("intent_is_org", true);
		startActivityForResult(intent, 0);
	}
	
	public void doProject(View v) {
		Intent intent = new Intent(this, ProjectListActivity_.class);
		intent.putExtra("intent_orgname", mOrg.orgName);
		intent.putExtra("intent_orgid", mOrg.orgId);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * handlerResponse has a case for what values 1, 2, 3 and 5. This request uses 1, so its result
	 * ends in refresh.
	 */
	public void requestInfo() {
		OrganizationInfoBO bean = new OrganizationInfoBO();
		bean.setWhitchPath(7);
		bean.setMsgWhat(1);
		bean.put("volunteerId", MyApp.getInstance().getVolunteerId());
		bean.put("orgId", mOrg.orgId);
		request(bean);
	}

	/**
	 * Its case 5 always goes on to requestInfo, even when no Volunteer comes back.
	 */
	void requestUserInfo() {
		UserDataBO bean = new UserDataBO();
		bean.setWhitchPath(4);
		bean.setMsgWhat(5);
		bean.put("userId", MyApp.getInstance().getUserId_2());
		request(bean);
	}

	/**
	 * Checks run in order: not logged in, then needing real-name certification, then forbidden,
	 * then an approved volunteer (auditStatus 1 with an id). Any other user gets the
	 * not-a-volunteer toast.
	 */
	public void doClick(View view) {
		UserDataBO.Volunteer volunteer = MyApp.getInstance().getUserInfo();
		if (TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
			Intent it = new Intent();
			ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.LoginActivity");
			it.putExtra("app_intent", "publish_server");
			it.setComponent(comp);
			PackageManager pm = getPackageManager();
			// resolveActivity returns null when no installed app offers that activity. A toast
			// then replaces the launch, which would otherwise throw.
			ResolveInfo info = pm.resolveActivity(it, 0);
			if(info == null) {
				Toast.makeText(this, "请先去登录", Toast.LENGTH_SHORT).show();
			} else {
				// Request code 77 is the only one onActivityResult acts on, and only with
				// RESULT_OK.
				startActivityForResult(it, 77);
			}
		} else if(volunteer != null && volunteer.realAuth && MyApp.getInstance().isAuthority() == false) {//未实名认证
			Intent it = new Intent();
			ComponentName comp = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.CertifyConfirmActivity");
			it.putExtra("app_intent", "publish_server");
			it.setComponent(comp);
			PackageManager pm = getPackageManager();
			ResolveInfo info = pm.resolveActivity(it, 0);
			if(info == null) {
				Toast.makeText(this, "请先去实名认证", Toast.LENGTH_SHORT).show();
			} else {
				startActivityForResult(it, 77);
			}
		} else if(MyApp.getInstance().getUserInfo() != null && MyApp.getInstance().getUserInfo().forbiddenStatus == 1) {
			Toast.makeText(this, "您的志愿者资格被禁用，请重新申请成为志愿者。", Toast.LENGTH_SHORT).show();
		} else if(volunteer != null && !TextUtils.isEmpty(volunteer.volunteerId) && volunteer.auditStatus == 1) {
			// Before this check, mOrgData may still be null here, so the leader test has to guard
			// it.
			if(mOrgData != null && TextUtils.equals(mOrgData.volunteerRole, "负责人")) {
				showToast("组织负责人不能做此操作");
			} else if (mOrgData == null) {
				Toast.makeText(this, "还未获取到数据", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(mOrgData.joinLabel, "notjoin")) {
				//申请加入
				doJoin();
			} else if (TextUtils.equals(mOrgData.joinLabel, "tojoin")) {
				//取消申请
				new SignPopupWindow(this, "TAG_ORG_SIGN_CANCLE_DIALOG", "取消申请",mJoinBtn);
			} else if (TextUtils.equals(mOrgData.joinLabel, "joined")) {
				//退出组织
				new SignPopupWindow(this, "TAG_ORG_SIGN_EXIT_DIALOG", "退出组织",mJoinBtn);
			} else {
				Toast.makeText(this, "还未获取到数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "您还不是帮客，请先申请为帮客", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The role depends on auditStatus: 0, 3 or 4 gives "4", 1 gives "3", and anything else gives
	 * "". doClick reaches here only with auditStatus 1, so from there the role is "3".
	 */
	void doJoin() {
		String role = "";
		UserDataBO.Volunteer v = MyApp.getInstance().getUserInfo();
		// v is read without a null check. The doClick path has already checked it.
		if (v.auditStatus == 0 || v.auditStatus == 3 || v.auditStatus == 4) {
			role = "4";
		} else if (v.auditStatus == 1) {
			role = "3";
		}
		OrganizationInfoBO bean = new OrganizationInfoBO();
		bean.setWhitchPath(9);
		bean.setMsgWhat(2);
		bean.put("volunteerId", MyApp.getInstance().getVolunteerId());
		bean.put("orgId", mOrg.orgId);
		bean.put("status", "1");
		bean.put("role", role);
		bean.put("operateType", "1");
		request(bean);
	}
	
	/**
	 * Both cancel and exit send this same request, and case 3 tells them apart by
	 * mOrgData.joinLabel.
	 */
	void cancleOrExit() {
		MyApp.getInstance().getUserInfo();
		OrganizationInfoBO bean = new OrganizationInfoBO();
		bean.setWhitchPath(24);
		bean.setMsgWhat(3);
		bean.put("volunteerId", MyApp.getInstance().getVolunteerId());
		bean.put("orgId", mOrg.orgId);
		request(bean);
	}

	@Override
	protected void handlerResponse(Object bean, Message msg) {
		switch (msg.what) {
		case 1 : {
			if(bean != null) {
				// A non-null bean replaces mOrgData. A null bean leaves the old data and the
				// screen as they were.
				mOrgData = (OrganizationInfoBO) bean;
				refresh();
			} else {
				Toast.makeText(this, R.string.http_get_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 2 : {
			if(msg != null && msg.obj != null && msg.obj instanceof SoapResult) {
				SoapResult r = (SoapResult) msg.obj;
				if (r.isFlag()) {
					requestInfo();
					// The dialog closes after 2000 ms. Any exception from dismiss is printed
					// rather than thrown.
					final MessageDialog dialog = new MessageDialog();
					dialog.show(getSupportFragmentManager(), "TAG_ORG_WAIT");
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
					Toast.makeText(this, "申请加入失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "申请加入失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 3 : {
			if(msg != null && msg.obj != null && msg.obj instanceof SoapResult) {
				SoapResult r = (SoapResult) msg.obj;
				if (r.isFlag()) {
					requestInfo();
					final MessageDialog dialog = new MessageDialog();
					// When joinLabel is neither tojoin nor joined, no dialog is shown, but the
					// delayed dismiss is still posted.
					if(TextUtils.equals(mOrgData.joinLabel, "tojoin")) {
						dialog.show(getSupportFragmentManager(), "TAG_ORG_CANCLE");
					} else if(TextUtils.equals(mOrgData.joinLabel, "joined")) {
						dialog.show(getSupportFragmentManager(), "TAG_ORG_EXIT");
					}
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
					if(TextUtils.equals(mOrgData.joinLabel, "tojoin")) {
						Toast.makeText(this, "取消申请加入失败", Toast.LENGTH_SHORT).show();
					} else if(TextUtils.equals(mOrgData.joinLabel, "joined")) {
						Toast.makeText(this, "退出组织失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if(TextUtils.equals(mOrgData.joinLabel, "tojoin")) {
					Toast.makeText(this, "取消申请加入失败", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(mOrgData.joinLabel, "joined")) {
					Toast.makeText(this, "退出组织失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case 5 : {
			// The stored volunteer is replaced only by a real Volunteer. requestInfo then runs
			// either way, so the detail load does not depend on this call.
			if(bean != null && bean instanceof UserDataBO.Volunteer) {
				UserDataBO.Volunteer volunteer = (UserDataBO.Volunteer) bean;
				MyApp.getInstance().setUserInfo(volunteer);
			}
			requestInfo();
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_btn:
				finish();
				break;
		}
	}
	
	/**
	 * Does nothing unless the user is authorized, details are loaded and a phone number exists.
	 */
	public void showCallPhoneDialog(View v){
		if (MyApp.getInstance().isAuthority() && mOrgData != null) {
			final String tel = mOrgData.leaderPhone;
			if(!TextUtils.isEmpty(tel)) {
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setMessage("确定要拨打该负责人电话吗？");
				build.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL opens the dialer with the number filled in, so the user
						// still has to place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
						startActivityForResult(intent, 0);
					}
				});
				build.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = build.create();
				dialog.show();
			}
		}
	}

	/**
	 * Starts as "", and refresh sets it only from a non-blank h5Url.
	 */
	private String mShareUrl = "";
	View.OnClickListener mShareClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity.DialogShareActivity");
				intent.setComponent(cn);
				// Sends the current title bar text, which initTitleBar set from
				// organization_info_title.
				intent.putExtra("title", titleTextBtn.getText());
				intent.putExtra("imgUrl", mOrg.orgImgUrl);
				intent.putExtra("desc", "");
				intent.putExtra("linkUrl", mShareUrl);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(OrganizationInfoActivity.this, "act not found", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Otto delivers posted String events here. The two sign tags are the same strings passed to
	 * SignPopupWindow in doClick, and both lead to cancleOrExit.
	 */
	@Subscribe
	public void excuteAction(String action) {
		if(TextUtils.equals(action, "EVENT_JOINORG_VERIFY")) {//加入组织的实名认证返回
			requestInfo();
		} else if(TextUtils.equals(action, "EVENT_AFTER_VOLUNTEER_INFO")) {//完善申请信息后重新请求组织详情
			requestInfo();
		} else if(TextUtils.equals(action, "TAG_ORG_SIGN_CANCLE_DIALOG")) {//取消加入组织申请
			cancleOrExit();
		} else if(TextUtils.equals(action, "TAG_ORG_SIGN_EXIT_DIALOG")) {//退出组织
			cancleOrExit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 77: {
				//登录或实名认证返回
				setUserInfoOnActivityResult(data);
				// The account is stored first, so anything that reacts to this event sees the
				// updated user id.
				mBasicBus.post("EVENT_VOLUNTEER_VERIFY");
				break;
			}
			}
		}
	}
	
	/**
	 * A missing extra gives Gson a null string, and fromJson then returns null. The
	 * NullPointerException on mAccount.userId is caught by the broad catch below.
	 */
	private void setUserInfoOnActivityResult(Intent data) {
		try {
			mAccount = new Gson().fromJson(data.getStringExtra("user_info"), Account.class);
			MyApp.getInstance().setUserId(mAccount.userId);
			KLog.a("isLogin()","isLogin()+--- 1---+"+MyApp.getInstance().isLogin());
			// A null community code leaves the community set earlier in MyApp unchanged.
			if(mAccount.communityCode != null) {
				MyApp.getInstance().setmCommunityId(mAccount.communityCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
