/*
 * Shows the details of one public-welfare project identified by the mProjectId extra. After the
 * views are bound, initView disables pull-to-refresh, configures the description WebView, adds a
 * back button and then requests a ProjectInfoBO keyed by the project id. The reply arrives in the
 * handlerResponse override, which fills the labels, status badge, type tags, image and HTML
 * description. The event count parsed from that reply is the state the click handler reads:
 * tapping the event row opens the activity list for this project only when that count is above
 * zero.
 */
package com.iflytek.publicservice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.publicservice.MyApp;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.bean.ProjectInfoBO;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/***
 * 公益项目详情
 */
@EActivity(R.layout.activity_project_info)
public class ProjectInfoActivity extends BaseActivity {
    /**
     * Sets up the action bar first, then attaches the layout through setAbContentView instead of
     * the platform call.
     */
    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }

    @ViewById
    public PullToRefreshScrollView mProjectScrollView;
    /**
     * Used twice: as the request key for the project details and as the "id" extra passed to the
     * activity list screen.
     */
    @Extra
    public String mProjectId;
    /**
     * Appended with a suffix to form the screen title, and forwarded as the "name" extra to the
     * activity list.
     */
    @Extra
    public String mTitleName;
    @ViewById
    public TextView mProjectTxt;
    @ViewById
    public TextView mProjectStatusTxt;
    @ViewById
    public GridLayout mProjectContentGrd;
    @ViewById
    public TextView mProjectOrganizeTxt;
    @ViewById
    public TextView mProjectEventTxt;
    @ViewById
    public TextView mCompetentUnitTxt;
    @ViewById
    public TextView mProjectDateTxt;
    @ViewById
    public TextView mProjectBudgetTxt;
    @ViewById
    public TextView mTimeBudgetTxt;
    @ViewById
    public AutoRelativeLayout mProjectEventLay;


    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder drawable is used while loading, for an empty URI and on failure.
     * RGB_565 stores two bytes per pixel instead of four for ARGB_8888, and images fade in over
     * 500 ms.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.item_img_df) // wait图片
            .showImageForEmptyUri(R.drawable.item_img_df) // uri为空时的图片
            .showImageOnFail(R.drawable.item_img_df)// 失败的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(500)) // 淡入效果
            .build();

    @ViewById
    public ImageView mProjectImg;
    @ViewById
    public WebView mProjectDescriptionWeb;

    /**
     * Format templates: the budget, time-budget and event-count templates each take one argument,
     * while the event-time template takes two (start date, end date).
     */
    @StringRes(R.string.project_buget_txt)
    protected String mProjectBuget;
    @StringRes(R.string.project_time_txt)
    protected String mTimeBuget;
    @StringRes(R.string.project_event_txt)
    protected String mProjectEvent;
    @StringRes(R.string.event_time_txt)
    protected String mProjectTime;
    /**
     * Stays null until a reply with status 4, 5 or 6 arrives.
     */
    private String mProjectStatus;
    /**
     * Zero until a reply carries a non-blank activityNumber; while zero, taps on the event row are
     * ignored.
     */
    private int mEventCount;// 公益活动个数

    @AfterViews
    public void initView() {
        // The title is replaced only when a name was passed in; otherwise the default title stays.
        if (StringUtils.isNotBlank(mTitleName)) {
            setTitleText(mTitleName + "公益项目");
        }
        // The content is loaded once, so pulling is turned off; handlerResponse still calls
        // onRefreshComplete.
        mProjectScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        setWeb();
        View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
        addLeftView(leftView);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is sent last, after setWeb, so HTML loaded in the reply is shown with those
        // WebView settings.
        loadEventData();
    }

    @Click({R.id.mProjectEventLay
    })
    void doClick(View view) {
        switch (view.getId()) {

            case R.id.mProjectEventLay:
                // Guards against opening an empty list, including the case where the reply has not
                // arrived yet.
                if (mEventCount > 0) {
                    Intent intent = new Intent(ProjectInfoActivity.this, KindsActivitiesListActivity_.class);// 跳转到公益活动列表
                    // Mode 0 asks the list screen for activities belonging to the project given by
                    // "id".
                    intent.putExtra("mode", 0);// 查询本项目下的列表
                    intent.putExtra("id", mProjectId);
                    intent.putExtra("name", mTitleName);
                    startActivity(intent);

                }
                break;
        }
    }

    private void loadEventData() {
        ProjectInfoBO projectInfoBO = new ProjectInfoBO();
        // The parameter key comes from a string resource, not a literal.
        projectInfoBO.put(getResources().getString(R.string.project_id), mProjectId);
        request(projectInfoBO);
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        // Ends any refresh state even when the bean is not a ProjectInfoBO; such beans are then
        // ignored.
        mProjectScrollView.onRefreshComplete();
        if (bean != null && bean instanceof ProjectInfoBO) {
            ProjectInfoBO projectInfoBO = (ProjectInfoBO) bean;
            addEventDatas(projectInfoBO);
        }
    }

    private void setWeb() {
        mProjectDescriptionWeb.getSettings().setJavaScriptEnabled(true);
        mProjectDescriptionWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mProjectDescriptionWeb.getSettings().setSupportZoom(true);
        mProjectDescriptionWeb.getSettings().setDisplayZoomControls(false);
        mProjectDescriptionWeb.getSettings().setBuiltInZoomControls(true);
        mProjectDescriptionWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mProjectDescriptionWeb.getSettings().setLoadWithOverviewMode(true);
        mProjectDescriptionWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mProjectDescriptionWeb.getSettings().setDefaultTextEncodingName("UTF-8");
        mProjectDescriptionWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    private void addEventDatas(ProjectInfoBO projectInfoBO) {
        mProjectTxt.setText(projectInfoBO.projectName + "公益项目");
        // Status codes map to badges: 4 gets one shape, 5 a red background, while 6 and any other
        // code hide the badge. For 6 a label is still set, but it is not visible.
        switch (projectInfoBO.status) {
            case 4:
                mProjectStatus = "未启动";
                mProjectStatusTxt.setBackgroundResource(R.drawable.image_status_shape3);
                break;
            case 5:
                mProjectStatus = "进行中";
                mProjectStatusTxt.setBackgroundResource(R.drawable.red);
                break;
            case 6:
                mProjectStatus = "已完成";
                mProjectStatusTxt.setVisibility(View.GONE);
                break;
            default:
                mProjectStatusTxt.setVisibility(View.GONE);
                break;

        }
        // For an unknown status this sets null, or the value from an earlier reply; the view is
        // hidden in that case.
        mProjectStatusTxt.setText(mProjectStatus);

        // 显示项目内容的布局
        if (projectInfoBO.ssTypeList != null && projectInfoBO.ssTypeList.size() > 0) {
            renderGridLayout(projectInfoBO.ssTypeList);
        }

        if (StringUtils.isNotBlank(projectInfoBO.orgName)) {
            mProjectOrganizeTxt.setText(projectInfoBO.orgName);
        }
        if (StringUtils.isNotBlank(projectInfoBO.activityNumber)) {
            mProjectEventTxt.setText(String.format(mProjectEvent, projectInfoBO.activityNumber));
            // parseInt throws NumberFormatException unless activityNumber is an integer string;
            // for example "3" gives 3 and enables the event row.
            mEventCount = Integer.parseInt(projectInfoBO.activityNumber);
        }

        if (StringUtils.isNotBlank(projectInfoBO.startDate) && StringUtils.isNotBlank(projectInfoBO.endDate)) {
            mProjectDateTxt.setText(String.format(mProjectTime, projectInfoBO.startDate, projectInfoBO.endDate));
        }
        if (StringUtils.isNotBlank(projectInfoBO.competentUnitName)) {
            mCompetentUnitTxt.setText(projectInfoBO.competentUnitName);
        }

        if (StringUtils.isNotBlank(projectInfoBO.projectBudget)) {
            mProjectBudgetTxt.setText(String.format(mProjectBuget, projectInfoBO.projectBudget));
        }

        if (StringUtils.isNotBlank(projectInfoBO.timeBudget)) {
            // The time budget goes through the app-wide setHoursTxt helper instead of a plain
            // setText.
            MyApp.getInstance().setHoursTxt(mTimeBudgetTxt, String.format(mTimeBuget, projectInfoBO.timeBudget), 2);
        }

        if (StringUtils.isNotBlank(projectInfoBO.proImgUrl)) {
            // Surrounding whitespace is trimmed from the URL before loading.
            mImageLoader.displayImage(projectInfoBO.proImgUrl.trim(), mProjectImg, mOption);
        }
        if (StringUtils.isNotBlank(projectInfoBO.content)) {
            // Loaded with a null base URL, so the HTML is rendered from the string itself as
            // UTF-8.
            mProjectDescriptionWeb.loadDataWithBaseURL(null, projectInfoBO.content, "text/html", "utf-8", null);
            mProjectDescriptionWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }

    private void renderGridLayout(List<ProjectInfoBO.ProjectTypeBean> ssTypeList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // At most six tags are shown; with eight types only the first six are considered, and null
        // entries or entries with null content are skipped but still use up one of those six
        // slots.
        for (int i = 0; i < ssTypeList.size() && i < 6; i++) {
            AutoLinearLayout al = (AutoLinearLayout) inflater.inflate(R.layout.service_field_textview, mProjectContentGrd, false);
            TextView tv = (TextView) al.findViewById(R.id.service_content_tx);
            tv.setVisibility(View.VISIBLE);
            if (ssTypeList.get(i) != null) {
                if (ssTypeList.get(i).content != null) {
                    tv.setText(ssTypeList.get(i).content);
                    // mutate gives this tag its own background copy, so recoloring it does not
                    // change the shared drawable of the other tags. Color.parseColor accepts
                    // strings like "#FF8800" and throws IllegalArgumentException on unparsable
                    // text.
                    GradientDrawable bgShape = (GradientDrawable) tv.getBackground().mutate();
                    if (StringUtils.isNotBlank(ssTypeList.get(i).color)) {
                        bgShape.setColor(Color.parseColor(ssTypeList.get(i).color));
                    }
                    // The view was inflated with attachToRoot false, so it has to be added here.
                    // It is added only when its content is non-null.
                    mProjectContentGrd.addView(al);
                }

            }
        }
    }

}
