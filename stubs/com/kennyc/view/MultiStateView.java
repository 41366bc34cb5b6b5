// Stand-in for MultiStateView: a FrameLayout showing either its content (the first child added
// from XML) or its own centred "暂无数据" empty view, depending on the view state.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultiStateView extends FrameLayout {

    /**
     * Only CONTENT and EMPTY exist here, unlike the library, which also has LOADING and ERROR.
     */
    public enum ViewState {
        CONTENT,
        EMPTY
    }

    private ViewState mViewState = ViewState.CONTENT;
    private View mContentView;
    private TextView mEmptyView;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewState getViewState() {
        return mViewState;
    }

    public void setViewState(ViewState state) {
        mViewState = state == null ? ViewState.CONTENT : state;
        if (mViewState == ViewState.EMPTY && mEmptyView == null) {
            addEmptyView();
        }
        applyState();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentView == null && child != mEmptyView) {
            mContentView = child;
        }
        super.addView(child, index, params);
        applyState();
    }

    /**
     * The library takes its empty view from a layout named in XML, while this stub always builds a
     * fixed text view.
     */
    private void addEmptyView() {
        int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        mEmptyView = new TextView(getContext());
        mEmptyView.setText("暂无数据");
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(0xFF999999);
        mEmptyView.setPadding(padding, padding, padding, padding);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void applyState() {
        if (mContentView != null) {
            mContentView.setVisibility(mViewState == ViewState.CONTENT ? VISIBLE : GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mViewState == ViewState.EMPTY ? VISIBLE : GONE);
        }
    }
}
