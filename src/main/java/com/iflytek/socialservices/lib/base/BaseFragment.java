package com.iflytek.socialservices.lib.base;

import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * Fragment基类.
 */
public class BaseFragment extends Fragment {

    /**
     * 回调方法处理,具体实现交给下层业务处理.
     */
    protected void handlerResponse(Object responseObj, Message msg) {

    }
}
