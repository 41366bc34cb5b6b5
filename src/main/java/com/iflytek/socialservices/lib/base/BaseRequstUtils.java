/*
 * Builds backend requests from BaseBean descriptions, sends them through VolleyUtils, and routes
 * each reply to the owning activity or fragment. request() records each bean in clsMap under its
 * message code, then shapes the parameters from the bean's format and the static
 * RESPONSE_DATA_FORMAT, optionally encrypts them, and starts the call. The listeners built here
 * post SoapResult messages to mHandler, which runs on the main looper. mHandler looks the bean up
 * again by msg.what to convert the data and then calls handlerResponse. BASE_URL and
 * RESPONSE_DATA_FORMAT are static, so every instance shares them.
 */
package com.iflytek.socialservices.lib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.c.a.b;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.volley.Response.ErrorListener;
import com.iflytek.android.framework.volley.Response.Listener;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.iflytek.socialservices.lib.ui.LoadingDialog;
import com.iflytek.socialservices.lib.utils.CommUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BaseRequstUtils {
	/**
	 * Format codes that request() compares against a bean's RESPONSE_DATA_FORMAT and the static
	 * RESPONSE_DATA_FORMAT to choose how the parameters are wrapped.
	 */
	public final static int DEFAULT_DATA_FORMAT = 0;//默认
	public final static int GY_DATA_FORMAT = 1;
	public final static int SB_DATA_FORMAT = 2;//社保
	public final static int SX_DATA_FORMAT = 3;//人社问答
	/**
	 * Reads a local JSON file named after the bean's path with every slash and dot removed; for
	 * example, path "/api/user.do" becomes the key "apiuserdo".
	 */
	final String getBackJsonString(Type type, BaseBean bea){

		Jave2JsonFile fj = new Jave2JsonFile(context, this.getClass());
		return fj.getFile2Json(bea.getPath().replaceAll("/", "").replaceAll("\\.", ""));
	}
	/**
	 * 请求提示
	 */
	protected static final String mContentTip = "正在请求...";
	/**
	 * Created lazily on the first test-mode request and then reused, so later beans' tip texts are
	 * not applied to it.
	 */
	LoadingDialog pDialog;
	Context context;
	BaseActivity activity;
	BaseFragment fragment;
	Gson gsonOjb;
	/**
	 * Keyed by message code; a second request with the same code replaces the earlier bean, and
	 * handleMessage then converts both replies with the newer bean's settings.
	 */
	protected HashMap<Integer, BaseBean> clsMap = new HashMap<Integer, BaseBean>();
	protected HashMap<String, String> paramsMap = new HashMap<String, String>();

	/**
	 * Each constructor sets only one of activity or fragment; handleMessage notifies whichever is
	 * non-null.
	 */
	public BaseRequstUtils(Context context, BaseActivity activity) {
		this.context = context;
		this.activity = activity;
		gsonOjb = new Gson();
	}
	public BaseRequstUtils(Context context, BaseFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		gsonOjb = new Gson();
	}
	private Listener<String> getListener(final BaseBean bea){
		Listener<String> listener = new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before the null checks, so it still closes when the
				// reply is dropped.
				dismiss();
				SoapResult sr = null;
				if(context == null || bea == null){
					return;
				}
				// isJson selects the parser; both return a SoapResult that handleMessage reads.
				if (!bea.isJson) {
					sr = ParseResponse.parse(new String(response),
							context, bea);
				} else {
					sr = ParseResponse.parseJson(new String(response),
							context, bea);
				}
				// msg.what carries the bean's code so handleMessage can find the same bean in
				// clsMap.
				Message msg = new Message();
				msg.what = bea.getMsgWhat();
				msg.obj = sr;
				mHandler.sendMessage(msg);
			}
		};
		return listener;
	}
	private ErrorListener getErrorListener(final BaseBean bea){
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss();
				// Any network failure becomes a failed SoapResult with a fixed error text, which
				// takes the failure branch of handleMessage.
				SoapResult sr = new SoapResult();
				sr.setFlag(false);
				sr.setErrorName("网络不给力");
				if(context == null || bea == null){
					return;
				}
				Message msg = new Message();
				msg.what = bea.getMsgWhat();
				msg.obj = sr;
				mHandler.sendMessage(msg);
			}
		};
		return errorListener;
	}
	/**
	 * Bound to the main looper, so toasts and handlerResponse calls run on the UI thread even when
	 * the listeners fire elsewhere.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			SoapResult result = (SoapResult) msg.obj;
			b.a("responseData", "=================response=========================");
			try {
				b.b("responseData", gsonOjb.toJson(result));
				b.b("responseData data", result.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			b.a("responseData", "==========================================");
			
			if (result.isFlag()) { // 请求成功了
				Object obj = result.getData();
				try {
					BaseBean bea = clsMap.get(msg.what);

					// Converts the raw data to the bean's class type, applying its filter fields;
					// if conversion throws, the raw data is passed on instead.
					obj = BaseBean.getBean(bea.getClassType(),result.getData(),bea.getFilterFields());
				} catch (Exception e) {
					obj = result.getData();
					e.printStackTrace();
				}
				// When conversion yields null, a Class loaded from the type's string form is
				// passed on, or an empty string if loading fails.
				if (obj == null) {
					try {
						obj = Class.forName(clsMap.get(msg.what).getClassType().toString());
					} catch (Exception e) {
						e.printStackTrace();
						obj = "";
					}
				}
				if(activity != null){
					activity.handlerResponse(obj, msg);
				}
				if(fragment != null){
					fragment.handlerResponse(obj, msg);
				}
				
			} else {
				// A toast appears only when the bean allows it and the error is not the "no data"
				// text; handlers get null in either case.
				if(clsMap.get(msg.what).showToast && 
						!"暂无数据".equals(result.getErrorName())){
					Toast.makeText(context, result.getErrorName(), Toast.LENGTH_SHORT).show();
				}
				if(activity != null){
					activity.handlerResponse(null, msg);
				}
				if(fragment != null){
					fragment.handlerResponse(null, msg);
				}
			}
		}
	};
	public void dismiss() {
		if (pDialog != null && pDialog.isShow()) {
			pDialog.dismiss();
		}

	}
	protected void request(BaseBean bea) {
		// Only an empty string is replaced with BASE_URL; a null base URL is left as it is.
		if("".equals(bea.getBaseURL())){
			bea.setBaseURL(BASE_URL);
		}
		// The bean must be registered before sending, because the reply is looked up by this code.
		clsMap.put(bea.getMsgWhat(), bea);
		if (bea.isTest) {
			if (pDialog == null) {
				pDialog = new LoadingDialog(context, bea.getmContentTip());
			}
			if (pDialog != null && bea.isShowDialog()) {
				pDialog.show();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 600);
			
		} else {
			Map<String, String> params = new HashMap<String, String>();
			Log.d("responseData", "===============request===========================");
			Log.d("responseData", "===============BASE_URL : " + bea.getBaseURL() + "===========================");
			Log.d("responseData", "===============method code : " + bea.getPath() + ":" + bea.getPath() + "===========================");
			RequestData requestJson = null;
			// A bean with the default format falls back to the global format; SX wraps params
			// under "chatDetail", GY uses the head/body envelope, SB sends them flat, and any
			// other value leaves requestJson null.
			if(bea.RESPONSE_DATA_FORMAT == BaseRequstUtils.DEFAULT_DATA_FORMAT){
				// Global DEFAULT or SB sends params as a flat JSON object, and any other global
				// value uses the envelope below.
				if(RESPONSE_DATA_FORMAT == BaseRequstUtils.DEFAULT_DATA_FORMAT || RESPONSE_DATA_FORMAT == BaseRequstUtils.SB_DATA_FORMAT){
					JsonObject json = CommUtil.changeJson(bea.getParams());
					requestJson = CommUtils.sendRequestData(bea.getPath(),
							gsonOjb.toJson(json));
					Log.d("responseData", gsonOjb.toJson(json));
				} else {
					// Envelope example: params {a:"1"} become jsonStr =
					// {"head":{"token":"0","encrypt":"0","version":"1"},"body":{"a":"1"}};
					// LinkedHashMap keeps head before body.
					Map<String, Object> p = new LinkedHashMap<String, Object>();
					Map<String, String> head = new LinkedHashMap<String, String>();
					head.put("token", "0");
					head.put("encrypt", "0");
					head.put("version", "1");
					p.put("head", head);
					p.put("body", bea.getParams());
					Map<String, String> maps = new LinkedHashMap<String, String>();
					// With no params, jsonStr is omitted and an empty object is sent.
					if (bea.getParams().size() != 0) {
						maps.put("jsonStr", gsonOjb.toJson(p));
					}
					JsonObject json = CommUtil.changeJson(maps);
					requestJson = CommUtils.sendRequestData(bea.getPath(),
							gsonOjb.toJson(json));
				}
			} else if(bea.RESPONSE_DATA_FORMAT == BaseRequstUtils.SX_DATA_FORMAT){
				Map<String, String> maps = new LinkedHashMap<String, String>();
				if (bea.getParams().size() != 0) {
					maps.put("chatDetail", gsonOjb.toJson(bea.getParams()));
				}
				JsonObject json = CommUtil.changeJson(maps);
				requestJson = CommUtils.sendRequestData(bea.getPath(),
						gsonOjb.toJson(json));
			} else if(bea.RESPONSE_DATA_FORMAT == BaseRequstUtils.GY_DATA_FORMAT){
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				Map<String, String> head = new LinkedHashMap<String, String>();
				head.put("token", "0");
				head.put("encrypt", "0");
				head.put("version", "1");
				p.put("head", head);
				p.put("body", bea.getParams());
				Map<String, String> maps = new LinkedHashMap<String, String>();
				if (bea.getParams().size() != 0) {
					maps.put("jsonStr", gsonOjb.toJson(p));
				}
				JsonObject json = CommUtil.changeJson(maps);
				requestJson = CommUtils.sendRequestData(bea.getPath(),
						gsonOjb.toJson(json));
			} else if(bea.RESPONSE_DATA_FORMAT == BaseRequstUtils.SB_DATA_FORMAT){
				JsonObject json = CommUtil.changeJson(bea.getParams());
				requestJson = CommUtils.sendRequestData(bea.getPath(),
						gsonOjb.toJson(json));
			} 
			
			Log.d("responseData", "================params==========================");
			Log.d("responseData", gsonOjb.toJson(requestJson));
			Log.d("responseData", "==========================================");
			b.a("");
			// When security is on, the serialized request is encrypted and sent as key k and data
			// d; otherwise k is empty and d is the plain JSON.
			if (SysCode.IS_SECURITY) {
				EncryptionVO vo = EncryptionService.encrypt(
						gsonOjb.toJson(requestJson), context);
				params.put("k", vo.getKey());
				params.put("d", vo.getData());
			} else {
				params.put("k", "");
				params.put("d", gsonOjb.toJson(requestJson));
			}
			
			// VolleyUtils gets mHandler and the bean's message code, the same key under which
			// clsMap holds the bean.
			VolleyUtils volleyUtils = new VolleyUtils(context, bea.getBaseURL(),
					params, mHandler, bea.getMsgWhat(),
					bea.getRequestMethod(), bea.isShowDialog(),
					bea.getmContentTip(),bea.RESPONSE_DATA_FORMAT);
			// The timeout is set before sendRequest so that it applies to this call.
			volleyUtils.setTimeOut(bea.getTimeOut());
			Log.v("responseData", "==========timeOut============" + bea.getTimeOut());
			volleyUtils.sendRequest();
		}
	}

	/*
	 * 
	 * 静态变量部分
	 */
	public static String BASE_URL = "";
	/**
	 * Must be called before any request whose bean leaves its base URL empty, because request()
	 * copies the value at send time.
	 */
	public static void setBaseURL(String bASE_URL) {
		BASE_URL = bASE_URL;
	}
	/**
	 * A global fallback that is read only when a bean's own format is DEFAULT_DATA_FORMAT.
	 */
	public static  int RESPONSE_DATA_FORMAT = BaseRequstUtils.DEFAULT_DATA_FORMAT;

}
