/*
 * Base activity that builds its own window: a RelativeLayout root holding a status-bar spacer, a
 * horizontal title bar with left, logo, title and right slots, and a content area that subclasses
 * fill through setAbContentView. onCreate must run first. It reads the screen size, derives icon
 * sizes, sets up the image loader, registers on the message bus and creates the request helper. On
 * KitKat and later, for manufacturers not matched by ignoreList, it also makes the system bars
 * transparent and records the status-bar height. initActionBar then builds the views from those
 * values, so every title-bar helper needs it to have run. Colors come from static defaults copied
 * into per-instance fields in onCreate and reapplied by loadDefaultStyle on each resume.
 */
package com.iflytek.socialservices.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pluginsharelib.R;
import com.iflytek.socialservices.lib.ui.AlwaysMarqueeTextView;
import com.iflytek.socialservices.lib.ui.LoadingDialog;
import com.iflytek.socialservices.lib.utils.MessageBus;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.otto.Bus;

/**
 * ActionBar Activity基类.
 */
public abstract class BaseActivity extends FragmentActivity {

    private String TAG = "AbActivity";

    /**
     * Matched with String.contains against Build.MANUFACTURER, so a manufacturer string found
     * anywhere in this comma-joined text, even as a partial match, skips the transparent-bar setup
     * in both onCreate and initActionBar.
     */
    public final static String ignoreList = "HUAWEI,HTC,motorola";
    // 扩展	
    protected MyApp mApplication;


    public ProgressDialog mProgressDialog;

    // 其他
    public LayoutInflater mInflater;
    /**
     * Only created in the KitKat-and-later branch of onCreate; it stays null otherwise.
     */
    public SystemBarTintManager mTintManager;
    public static final String SHAREPATH = "app_share";

    public DisplayImageOptions mOption;

    // Activity相关
    public int mPagePaddingTop;

    public String mProgressMessage = "请稍后...";

    private Dialog mBottomDialog;
    private View mBottomDialogView = null;

    private Dialog mCenterDialog;
    private View mCenterDialogView = null;

    /**
     * Stays null until initActionBar opens the private preferences file named by SHAREPATH.
     */
    public SharedPreferences mSharedPreferences = null;

    /**
     * Reusable params objects created in initActionBar; each is one shared object, so a margin
     * written on it holds for every view laid out with it.
     */
    public LinearLayout.LayoutParams layoutParamsFF = null;
    public LinearLayout.LayoutParams layoutParamsFW = null;
    public LinearLayout.LayoutParams layoutParamsWF = null;
    public LinearLayout.LayoutParams layoutParamsWW = null;

    /**
     * 顶部logo图标图片.
     */
    protected ImageView logoView = null;

    /**
     * 顶部logo分割线.
     */
    protected ImageView logoLineView = null;

    /**
     * 程序主界面的Relativelayout.
     */
    public RelativeLayout ab_base = null;

    /**
     * 程序头部的Linearlayout.
     */
    protected LinearLayout titleLayout = null;

    /**
     * 标题栏.
     */
    protected LinearLayout titleTextLayout = null;
    /**
     * Used by titleTextLayout inside titleLayout and by views added through addTitleView;
     * setTitleLayoutGravity zeroes its side margins on every call.
     */
    private LinearLayout.LayoutParams titleTextLayoutParams = null;
    /**
     * Weight 0 keeps the side slots at their own width while titleTextLayout, with weight 1, takes
     * whatever width remains.
     */
    private LinearLayout.LayoutParams rightViewLayoutParams = null;
    /**
     * 显示内容区的RelativeLayout.
     */
    public RelativeLayout contentLayout = null;

    /**
     * 程序头部的标题文字.
     */
    public TextView titleTextBtn = null;

    /**
     * 程序头部的RightLayout.
     */
    protected LinearLayout rightLayout = null;

    // 取屏幕宽度用的
    public int diaplayWidth = 320;
    /**
     * Overwritten in onCreate with the default display size; these defaults apply only before
     * that.
     */
    public int diaplayHeight = 480;

    // 图标的长宽相对屏幕宽度的比例
    public static float iconWidthRate = 0.134f;
    /**
     * Both rates multiply the screen width, so icons are square: at width 1080 each side is
     * (int)(0.134 * 1080) = 144 px, which is also the title bar height.
     */
    public static float iconHeightRate = 0.134f;

    /**
     * Static and read directly whenever title or right-slot text is styled, so a change affects
     * every instance from then on.
     */
    public static int text_color_id = R.color.white;
    /**
     * These three statics are copied into the per-instance MY_ fields at the start of onCreate, so
     * a change made before an activity is created reaches that activity.
     */
    public static int top_bar_bg = R.color.blueviolet;
    public static int statusbar_color = R.color.blueviolet;
    public static int top_bar_res = R.color.transparent;
    /**
     * Per-instance copies; setTopBarRes changes them for one activity only.
     */
    public int MY_STATUSBAR_COLOR = R.color.blueviolet;
    public int MY_TOP_BAR_RES = R.color.transparent;
    public int MY_TOP_BAR_BG = R.color.blueviolet;

    // 默认的小按钮大小布局
    private LinearLayout.LayoutParams iconHeightLL2;
    /**
     * Both are set in onCreate: iconHeightLL is a fixed square icon box, while iconHeightLL2 keeps
     * a wrap-content width at the same height.
     */
    private LinearLayout.LayoutParams iconHeightLL;

    private LinearLayout leftLayout;

    /**
     * The id lets contentLayout be placed BELOW the title bar inside the RelativeLayout root.
     */
    private static final int titleLayoutID = R.id.titleLayoutID;

    private boolean mMonitorOpened = false;
    private Handler mMonitorHandler = new Handler();
    private Runnable mMonitorRunnable = null;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mMonitorParams = null;

    /**
     * 用于在子线程中发送Toast消息.
     */
    protected Handler baseHandler = new Handler() {
        // Created by a field initializer, so it is bound to the looper of the thread that
        // constructs the activity; handleMessage reads the text stored under the key "Msg".
        @Override
        public void handleMessage(Message msg) {
            showToast(msg.getData().getString("Msg"));
        }
    };

    public ImageLoader mImageLoader;

    public static final String EXTRA_IMAGE = "extra_image";
    private static final String IMAGE_CACHE_DIR = "images";

    /**
     * 构造函数.
     */
    public BaseActivity() {
        super();
        // The same drawable is shown while loading, for an empty URI and on failure; RGB_565 uses
        // two bytes per pixel instead of the four of ARGB_8888.
        mOption = new DisplayImageOptions.Builder().showStubImage(R.drawable.similar_img_df) // 在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.similar_img_df) // image连接地址為空時
                .showImageOnFail(R.drawable.similar_img_df) // image加载失败
                .cacheInMemory(true) // 加載图片時會在記憶體中加載缓存
                .cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * Returns the first child of the window's content frame; after initActionBar that child is
     * ab_base.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 直接获取view的像素宽度.
     */
    public static View measureView(View v) {
        // UNSPECIFIED specs let the view report its natural size with no parent limit, and callers
        // then read getMeasuredWidth; setTitleLayoutGravity relies on this before any layout pass
        // has happened.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v;
    }

    /**
     * 添加一个包含图片按钮的View到RightLayout.
     */
    public ImageView addImgRightView(int drawableId) {
        // The image is set as a background, so it stretches to the iconHeightLL box; rightLayout
        // exists only after initActionBar.
        ImageView rightImgBtn = new ImageView(this);
        rightImgBtn.setBackgroundResource(drawableId);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(rightImgBtn, iconHeightLL);
        return rightImgBtn;
    }

    /**
     * 添加一个View到header的左边.
     */
    public void addLeftView(View rightView) {
        // leftLayout starts GONE, and making it visible is what lets it take width in the title
        // row.
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.addView(rightView, iconHeightLL);
    }

    /**
     * 添加一个含Button的View到RightLayout.
     */
    public Button addRightButtonTextView(String text) {
        rightLayout.setVisibility(View.VISIBLE);
        Button rightBtn = new Button(this);
        // The margin is written on the shared iconHeightLL2 object, so it also applies to every
        // view added later with it, including through addRightView2.
        iconHeightLL2.rightMargin = 10;
        rightLayout.addView(rightBtn, iconHeightLL2);
        rightBtn.setText(text);
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setTextColor(this.getResources().getColor(text_color_id));
        return rightBtn;
    }

    /**
     * 添加一个包含图片按钮的View到RightLayout.
     */
    public View addRightButtonView(int drawableId) {
        // Same result as addImgRightView, returned as a plain View.
        rightLayout.setVisibility(View.VISIBLE);
        ImageView rightImgBtn = new ImageView(this);
        rightImgBtn.setBackgroundResource(drawableId);
        rightLayout.addView(rightImgBtn, iconHeightLL);
        return rightImgBtn;
    }


    /**
     * 添加一个文本View到RightLayout.
     */
    public View addRightTextView(String text) {
        rightLayout.setVisibility(View.VISIBLE);
        TextView rightTextView = new TextView(this);
        rightTextView.setTextColor(this.getResources().getColor(text_color_id));
        rightTextView.setTextSize(16);
        rightTextView.setText(text);
        // The margin is set on the shared layoutParamsWF object, so it holds for every view laid
        // out with that object, not only this one.
        layoutParamsWF.rightMargin = 15;
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(rightTextView, layoutParamsWF);
        return rightTextView;
    }

    /**
     * 添加一个由布局资源生成的View到RightLayout.
     */
    public View addRightView(int rightLayoutID) {
        rightLayout.setVisibility(View.VISIBLE);
        // Inflating with a null parent drops the root's own layout attributes; iconHeightLL sets
        // its size instead.
        View rightLayoutView = mInflater.inflate(rightLayoutID, null);
        rightLayout.addView(rightLayoutView, iconHeightLL);
        return rightLayoutView;
    }

    /**
     * 添加一个view到RightLayout.
     */
    public void addRightView(View rightLayoutView) {
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(rightLayoutView, iconHeightLL);
    }

    /**
     * 添加一个view到RightLayout.
     */
    public void addRightView2(View rightLayoutView) {
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(rightLayoutView, iconHeightLL2);
    }

    /**
     * 添加一个view到主界面右上角，状态栏占位view的下方.
     */
    public void addRightView3(View rightLayoutView) {
        // Does nothing until initActionBar has built the root.
        if (ab_base != null) {
            // Height matches the title bar. R.id.viewHodlerID is the spacer that initActionBar
            // adds only on the transparent-bar path, and this rule places the view under it at the
            // right edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (iconHeightRate * diaplayWidth));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.viewHodlerID);
            ab_base.addView(rightLayoutView, layoutParams);
        }
    }

    /**
     * 添加一个view到title.
     */
    public void addTitleView(View rightLayoutView) {
        // Appended after every existing child, so it lands after rightLayout at the end of the
        // row, and it shares titleTextLayoutParams, including weight 1.
        titleLayout.addView(rightLayoutView, titleTextLayoutParams);
    }


    /**
     * 清除LeftLayout操作.
     */
    public void clearLeftView() {
        leftLayout.removeAllViews();
    }

    /**
     * 清除RightLayout操作.
     */
    public void clearRightView() {
        // Visibility is not reset, so an emptied right slot stays VISIBLE but measures 0 wide,
        // which setTitleLayoutGravity treats as having no right content.
        rightLayout.removeAllViews();
    }

    /**
     * 默认的finish.
     */
    public void defaultFinish() {
        // Calls the framework finish directly, skipping any subclass override of finish.
        super.finish();
    }

    /**
     * 默认的startActivity.
     */
    public void defaultStartActivity(Intent intent) {
        // Reaches the framework directly, bypassing any subclass override of startActivity.
        super.startActivity(intent);
    }

    /**
     * 默认的startActivityForResult.
     */
    public void defaultStartActivityForResult(Intent intent, int requestCode) {
        // Reaches the framework directly, bypassing any subclass override of
        // startActivityForResult.
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 对话框.
     */
    public void dialogOpen(String stitle, String smessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(smessage);
        builder.setTitle(stitle);
        builder.create().show();
    }

    /**
     * 带确定和取消按钮的对话框.
     */
    public void dialogOpen(String stitle, String smessage, android.content.DialogInterface.OnClickListener ll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(smessage);
        builder.setTitle(stitle);
        // AlertDialog dismisses itself after either button, so the empty negative listener only
        // closes it; ll receives only the positive click.
        builder.setPositiveButton("确定", ll);
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 仅关闭对话框
            }
        });
        builder.create().show();
    }

    /**
     * 只有确定按钮的对话框.
     */
    public void dialogOpenNotCancel(String stitle, String smessage, android.content.DialogInterface.OnClickListener ll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(smessage);
        builder.setTitle(stitle);
        builder.setPositiveButton("确定", ll);
        // There is no negative button, but the back key can still cancel the dialog because
        // setCancelable keeps its default.
        builder.create().show();
    }

    /**
     * A plain pass-through; the logo click and onBackPressed both call it, so a subclass override
     * changes both, while defaultFinish does not.
     */
    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Set from getApplication in onCreate, which casts it to MyApp, unless setApplication replaced
     * it later.
     */
    public MyApp getMyApplication() {
        return mApplication;
    }

    /**
     * Returns a color resource id, not a resolved color; initActionBar passes it to
     * setBackgroundResource.
     */
    public int getStatuBgColor() {
        return MY_STATUSBAR_COLOR;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getTitleTextButton() {
        return titleTextBtn;
    }

    /**
     * 回调方法处理,具体实现交给下层业务处理.
     */
    protected void handlerResponse(Object responseObj, Message msg) {

    }

    /**
     * Created in onCreate with this activity passed twice; request and onBackPressed dereference
     * it, so neither may run before onCreate.
     */
    private BaseRequstUtils mBaseRequstUtils;

    public void request(BaseBean bean) {
        mBaseRequstUtils.request(bean);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so subscriber methods on this activity
     * get events only between those calls.
     */
    public Bus mBasicBus = MessageBus.getBusInstance();

    public Handler mHandler = new Handler();

    private LoadingDialog pDialog;
    /**
     * 初始化ActionBar.
     */
    public void initActionBar() {

        // Call only after onCreate: this reads diaplayWidth, mPagePaddingTop, iconHeightLL and the
        // MY_ color fields set there. It then makes ab_base the window content, so subclasses add
        // their own layout afterwards through setAbContentView.
        layoutParamsFF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParamsFW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsWF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Weight 1 makes titleTextLayout absorb all width left over by the side slots.
        titleTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        titleTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        rightViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
        rightViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // 1.最上层RELATELAYOUT
        ab_base = new RelativeLayout(this);
        // A clickable root consumes touches that reach it rather than letting them fall through.
        ab_base.setClickable(true);

        // 顶部layout
        titleLayout = new LinearLayout(this);
        // A minimum rather than fixed height: 144 px at width 1080.
        titleLayout.setMinimumHeight((int) (iconHeightRate * diaplayWidth));
        titleLayout.setId(titleLayoutID);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setPadding(0, 0, 0, 0);

        // 内容layout
        contentLayout = new RelativeLayout(this);
        contentLayout.setPadding(0, 0, 0, 0);

        titleTextLayout = new LinearLayout(this);
        titleTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleTextLayout.setGravity(Gravity.CENTER);
        titleTextLayout.setPadding(0, 0, 0, 0);


        // 标题栏
        titleTextBtn = new AlwaysMarqueeTextView(this);
        titleTextBtn.setTextColor(this.getResources().getColor(text_color_id));
        titleTextBtn.setTextSize(20);
        titleTextBtn.setPadding(5, 0, 5, 0);
        titleTextBtn.setGravity(Gravity.CENTER);
        titleTextBtn.setBackgroundDrawable(null);
        titleTextBtn.setSingleLine(true);
        // 这两个属性多提一嘴，有些人设置滚动没成功，可能就少了这两行(前提是已经获得了焦点)
        titleTextBtn.setFocusable(true);
        titleTextBtn.setFocusableInTouchMode(true);
        // 不添加这个属性，TextView依然不会动(前提是是否已经获得了焦点)
        titleTextBtn.setHorizontallyScrolling(true);
        titleTextBtn.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        titleTextLayout.addView(titleTextBtn, layoutParamsWF);


        // 左侧控件layout
        leftLayout = new LinearLayout(this);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.LEFT);
        leftLayout.setPadding(0, 0, 0, 0);
        leftLayout.setHorizontalGravity(Gravity.LEFT);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setVisibility(View.GONE);

        // Children are added as left slot, logo, logo divider and title text, and rightLayout
        // comes last further down; this order fixes their left-to-right positions.
        titleLayout.addView(leftLayout, rightViewLayoutParams);

        // 应用图标
        logoView = new ImageView(this);
        logoView.setVisibility(View.GONE);

        // 分隔线view
        logoLineView = new ImageView(this);
        logoLineView.setVisibility(View.GONE);

        // 空间添加至layout
        titleLayout.addView(logoView, iconHeightLL);
        titleLayout.addView(logoLineView, layoutParamsWW);
        titleLayout.addView(titleTextLayout, titleTextLayoutParams);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (iconHeightRate * diaplayWidth));

        View statusBarView = new View(this);
        // 启用状态栏着色
        statusBarView.setBackgroundResource(MY_TOP_BAR_RES);

        // Same condition as in onCreate, so mPagePaddingTop holds the status-bar height here and 0
        // on the else path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && !ignoreList.contains(android.os.Build.MANUFACTURER)) {

            //在4.4的手机上，需要解决软件占为整个屏幕的大小的问题
            int realTopSize = (int) (iconHeightRate * diaplayWidth) + mPagePaddingTop;

            // With width 1080 and a 63 px status bar, statusBarView is 144 + 63 = 207 px tall,
            // painting MY_TOP_BAR_RES behind both bars, while the holder below covers only the top
            // 63 px.
            RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, realTopSize);
            ab_base.addView(statusBarView, statusBarParams);

            //此处添加默认view为了解决4.4手机占满全屏bug
            RelativeLayout.LayoutParams holderViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mPagePaddingTop);
            View viewHolder = new View(this);
            viewHolder.setId(R.id.viewHodlerID);
            viewHolder.setBackgroundResource(getStatuBgColor());
            ab_base.addView(viewHolder, holderViewParams);

            // The title bar starts below the holder, so it is pushed down by exactly the
            // status-bar height that the window now draws under.
            params.addRule(RelativeLayout.BELOW, R.id.viewHodlerID);
            ab_base.addView(titleLayout, params);


        } else {

            // Both views here share the same params, so they sit together at the top with equal
            // height, and titleLayout, added later, draws over the colored view.
            ab_base.addView(statusBarView, params);

            ab_base.addView(titleLayout, params);
        }

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rule refers to titleLayoutID, so the content starts directly under the title bar on
        // both paths.
        params1.addRule(RelativeLayout.BELOW, titleLayoutID);
        ab_base.addView(contentLayout, params1);


        // 右侧控件layout
        rightLayout = new LinearLayout(this);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.RIGHT);
        rightLayout.setPadding(0, 0, 0, 0);
        rightLayout.setHorizontalGravity(Gravity.RIGHT);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setVisibility(View.GONE);

        // Added after the weighted title text, so it stays at the right end of the row.
        titleLayout.addView(rightLayout, rightViewLayoutParams);


        mSharedPreferences = this.getSharedPreferences(SHAREPATH, Context.MODE_PRIVATE);

        // 添加默认返回按钮
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action; setLogoBackOnClickListener replaces this listener.
                BaseActivity.this.finish();

            }
        });

        // 浮层参数，防止浮层吞咽TOUCH事件
        mMonitorParams = new WindowManager.LayoutParams();
        mMonitorParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mMonitorParams.format = PixelFormat.RGBA_8888;
        mMonitorParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mMonitorParams.width = 60;
        mMonitorParams.height = 30;

        // Uses the framework setContentView so ab_base becomes the whole window content; calling
        // initActionBar again rebuilds every bar view and rebinds all these fields.
        super.setContentView(ab_base, layoutParamsFF);

    }

    /**
     * 加载正常的风格.
     */
    public void loadDefaultStyle() {
        // 标题背景色
        setTitleLayoutBackground(MY_TOP_BAR_BG);
        // Re-centering here also clears side margins set through setTitleTextMargin; because
        // onResume calls this method, background, layout and text color return to their defaults
        // each time the activity resumes.
        setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
        // 标题文字风格
        setTitleTextColor(this.getResources().getColor(text_color_id));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // mBaseRequstUtils is created in onCreate, so it exists by the time the back key reaches
        // the activity.
        mBaseRequstUtils.dismiss();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 这两行必须在super之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation is checked only here, at creation; once made, the request keeps this
        // activity in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Copied before any views exist; setTopBarRes, called after this point, overrides them for
        // this instance.
        MY_STATUSBAR_COLOR = statusbar_color;
        MY_TOP_BAR_RES = top_bar_res;
        MY_TOP_BAR_BG = top_bar_bg;

        super.onCreate(savedInstanceState);

        mBasicBus.register(this);

        mBaseRequstUtils = new BaseRequstUtils(this, this);


        // 设置全局变量
        mInflater = LayoutInflater.from(this);

        mWindowManager = getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        // The display size feeds every icon and title height through iconHeightRate and
        // iconWidthRate.
        diaplayWidth = display.getWidth();
        diaplayHeight = display.getHeight();


        //获取全局变量
        mApplication = (MyApp) getApplication();
        // 取屏幕长边的一半
        int length = diaplayHeight > diaplayWidth ? diaplayHeight : diaplayWidth;
        int mImageThumbSize = length / 2;

        // 自定义的图片加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        // ImageLoader.getInstance returns one process-wide instance, so the init above runs
        // against that same instance on each activity creation; LIFO order loads the most recently
        // requested images first.
        mImageLoader = ImageLoader.getInstance();

        // Must follow the display read above, or the 320 px default width would size the icons.
        iconHeightLL = new LinearLayout.LayoutParams((int) (iconWidthRate * diaplayWidth), (int) (iconHeightRate * diaplayWidth));

        // 小号的图标布局
        iconHeightLL2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (iconHeightRate * diaplayWidth));


        // On KitKat the translucent flags alone make the bars see-through. From Lollipop those
        // flags are cleared in favor of layout-fullscreen flags with transparent bar colors. In
        // both cases the tint manager paints the status bar black and supplies mPagePaddingTop.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && !ignoreList.contains(android.os.Build.MANUFACTURER)) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //填充状态栏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }

            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(true);

            mTintManager.setStatusBarTintResource(R.color.black);
            // initActionBar uses this height to push the title bar down; it stays 0 when this
            // branch is skipped.
            mPagePaddingTop = mTintManager.getConfig().getStatusBarHeight();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        mBasicBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ab_base is non-null only after initActionBar, so activities that never build the bar
        // skip the style reset.
        if (ab_base != null) {

            loadDefaultStyle();
        }
    }

    /**
     * 设置content内容.
     */
    public void setAbContentView(int resource) {
        // Only one content view is kept: earlier content is removed first. contentLayout exists
        // only after initActionBar.
        contentLayout.removeAllViews();
        contentLayout.addView(mInflater.inflate(resource, null), layoutParamsFF);
    }

    /**
     * 设置content内容.
     */
    public void setAbContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, layoutParamsFF);
    }

    /**
     * 初始化Application.
     */
    public void setApplication(MyApp application) {
        this.mApplication = application;
    }

    /**
     * 设置logo图标.
     */
    public void setLogo(int resid) {
        // A visible logo counts toward leftViewWidth when setTitleLayoutGravity next runs.
        logoView.setVisibility(View.VISIBLE);
        logoView.setBackgroundResource(resid);
    }

    /**
     * 设置logo图标.
     */
    public void setLogo(Drawable drawable) {
        logoView.setVisibility(View.VISIBLE);
        logoView.setBackgroundDrawable(drawable);
    }

    /**
     * 设置logo图标监听事件.
     */
    public void setLogoBackOnClickListener(OnClickListener onClickListener) {
        logoView.setOnClickListener(onClickListener);
    }

    /**
     * 设置logo分割线.
     */
    public void setLogoLine(int resid) {
        logoLineView.setVisibility(View.VISIBLE);
        logoLineView.setBackgroundResource(resid);
    }

    /**
     * 设置logo分割线.
     */
    public void setLogoLine(Drawable drawable) {
        logoLineView.setVisibility(View.VISIBLE);
        logoLineView.setBackgroundDrawable(drawable);
    }


    /**
     * 设置头部.
     */
    public void setTitleLayout(LinearLayout titleLayout) {
        // Only the field changes; the view tree still holds the original bar, so later setters act
        // on the new layout while the old one stays on screen.
        this.titleLayout = titleLayout;
    }

    /**
     * 设置标题栏背景.
     */
    public void setTitleLayoutBackground(int resid) {
        titleLayout.setBackgroundResource(resid);
    }

    /**
     * 设置标题栏背景颜色.
     */
    public void setTitleLayoutBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
    }

    /**
     * 设置标题栏背景Drawable.
     */
    public void setTitleLayoutBackgroundDrawable(Drawable d) {
        titleLayout.setBackgroundDrawable(d);
    }


    public void setTitleLayoutGravity(int titleGravity, int rightGravity) {


        // 获取左右两侧的宽度
        measureView(rightLayout);
        measureView(logoView);
        measureView(leftLayout);

        // The left width sums the logo and the left slot; for example, a 144 px logo and an empty
        // left slot give 144.
        int leftViewWidth = logoView.getMeasuredWidth() + leftLayout.getMeasuredWidth();
        int rightViewWidth = rightLayout.getMeasuredWidth();

        // Reset on every call, so side margins from setTitleTextMargin or an earlier call never
        // carry over.
        titleTextLayoutParams.rightMargin = 0;
        titleTextLayoutParams.leftMargin = 0;
        // 标题文字在中间
        if (titleGravity == Gravity.CENTER_HORIZONTAL || titleGravity == Gravity.CENTER) {

            // With nothing on either side, the title text is simply centered and no padding or
            // margin is applied.
            if (leftViewWidth == 0 && rightViewWidth == 0) {
                titleTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                return;
            }

            // 右侧控件靠右
            if (rightGravity == Gravity.RIGHT) {

                if (rightViewWidth != 0) {
                    // Integer division comes first: a 100 px right slot gives (100 / 3) * 2 = 66
                    // px of left padding on the title text.
                    titleTextBtn.setPadding((rightViewWidth / 3) * 2, 0, 0, 0);
                }
                titleTextBtn.setGravity(Gravity.CENTER);
                rightLayout.setHorizontalGravity(Gravity.RIGHT);
            }

            // 右侧控件居中时，用边距抵消左右两侧的宽度差
            if (rightGravity == Gravity.CENTER || rightGravity == Gravity.CENTER_HORIZONTAL) {
                titleTextLayout.setGravity(Gravity.CENTER);
                rightLayout.setHorizontalGravity(Gravity.LEFT);
                titleTextBtn.setGravity(Gravity.CENTER);
                // Example: left 144 and right 288 give offsetWide -144, so leftMargin becomes 144
                // and both sides of the weighted title area are 288 px wide; equal widths give 0
                // and leave both margins at 0.
                int offsetWide = leftViewWidth - rightViewWidth;
                if (offsetWide > 0) {
                    titleTextLayoutParams.rightMargin = offsetWide;
                } else {
                    titleTextLayoutParams.leftMargin = Math.abs(offsetWide);
                }
            }

            return;
        }

        // 标题文字在左
        if (titleGravity == Gravity.LEFT) {

            // Any other rightGravity leaves both gravities as they were, though the margins were
            // still reset above.
            if (rightGravity == Gravity.LEFT) {
                titleTextLayout.setGravity(Gravity.LEFT);
                rightLayout.setHorizontalGravity(Gravity.LEFT);
            }

            if (rightGravity == Gravity.RIGHT) {
                titleTextLayout.setGravity(Gravity.LEFT);
                rightLayout.setHorizontalGravity(Gravity.RIGHT);
            }

            return;
        }

        //标题文字在右侧，这个暂时不用吧，
        if (titleGravity == Gravity.RIGHT) {
            // Only RIGHT is handled here; other values leave the gravities unchanged.
            if (rightGravity == Gravity.RIGHT) {
                titleTextLayout.setGravity(Gravity.RIGHT);
                rightLayout.setHorizontalGravity(Gravity.RIGHT);
            }
            return;
        }
    }

    /**
     * 设置AbTitleBar文字.
     */
    public void setTitleText(int resid) {

        titleTextBtn.setText(resid);
        // Every text change re-centers the title from the current side widths, so side views added
        // after this call are not counted until the next recompute.
        setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

    }

    /**
     * 设置AbTitleBar文字.
     */
    public void setTitleText(String text) {
        titleTextBtn.setText(text);
        setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
    }

    /**
     * 设置AbTitleBar背景.
     */
    public void setTitleTextBackgroundDrawable(Drawable d) {
        titleTextBtn.setBackgroundDrawable(d);
    }

    /**
     * 设置AbTitleBar背景.
     */
    public void setTitleTextBackgroundResource(int resid) {
        titleTextBtn.setBackgroundResource(resid);
    }

    /**
     * 设置标题是否加粗.
     */
    public void setTitleTextBold(boolean bold) {
        // Fake bold thickens strokes in the paint rather than switching the typeface.
        TextPaint tp = titleTextBtn.getPaint();
        if (bold) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
    }

    /**
     * 设置AbTitleBar文字颜色.
     */
    public void setTitleTextColor(int color) {
        titleTextBtn.setTextColor(color);
    }

    /**
     * 设置标题栏文字边距.
     */
    public void setTitleTextMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Left and right margins are overwritten by the next setTitleLayoutGravity, which
        // setTitleText and onResume both trigger; top and bottom margins survive.
        titleTextLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * 设置AbTitleBar文字大小.
     */
    public void setTitleTextSize(int size) {
        // The size is in scaled pixels, the TextView default unit, like the 20 set in
        // initActionBar.
        titleTextBtn.setTextSize(size);
    }

    /**
     * 设置顶栏背景资源，标题栏和状态栏背景改为透明.
     */
    public void setTopBarRes(int topBarRes) {
        // Only this instance changes. initActionBar reads MY_TOP_BAR_RES and MY_STATUSBAR_COLOR,
        // so call this between onCreate and initActionBar; loadDefaultStyle applies MY_TOP_BAR_BG
        // on resume.
        MY_TOP_BAR_RES = topBarRes;
        MY_TOP_BAR_BG = R.color.transparent;
        MY_STATUSBAR_COLOR = R.color.transparent;
    }

    /**
     * 显示Toast，参数为StringID.
     */
    public void showToast(int resid) {
        // Concatenating with an empty string turns the resource CharSequence into a plain String,
        // dropping any styling spans; unlike the String overload, this does not switch to the UI
        // thread.
        Toast.makeText(this, "" + getResources().getText(resid), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast兼容子线程.
     */
    public void showToast(final String text) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise, so any thread may call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示ToastInThread，参数为StringID.
     */
    public void showToastInThread(int resid) {
        // The resource is resolved on the calling thread, and the text travels in the message
        // Bundle to baseHandler, which shows it.
        Message msg = baseHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("Msg", this.getResources().getString(resid));
        msg.setData(bundle);
        baseHandler.sendMessage(msg);
    }

    /**
     * 显示ToastInThread.
     */
    public void showToastInThread(String text) {
        // Same path as the resource overload, with the text supplied directly.
        Message msg = baseHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("Msg", text);
        msg.setData(bundle);
        baseHandler.sendMessage(msg);
    }

    /**
     * 默认通过startActivity方法.
     */
    @Override
    public void startActivity(Intent intent) {
        // The Class and action overloads below all end here, so a subclass override of this method
        // covers them too, while defaultStartActivity bypasses it.
        super.startActivity(intent);
    }

    /**
     * 通过Clsss跳转界面.
     */
    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 含有Bundle通过Class打开编辑界面.
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        // An explicit intent to cls; a null bundle leaves the intent without extras.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 通过action跳转界面.
     */
    protected void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * 含有Bundle通过Action跳转界面.
     */
    protected void startActivity(String action, Bundle bundle) {
        // An implicit intent by action only; startActivity throws ActivityNotFoundException when
        // no activity handles it.
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 默认通过startActivityForResult方法.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Unchanged pass-through; a subclass override here is bypassed by
        // defaultStartActivityForResult.
        super.startActivityForResult(intent, requestCode);
    }

}
