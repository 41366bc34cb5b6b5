// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a
// header and a refreshable view; pulling down while the view is at its top and releasing past
// the header height starts a refresh and calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here, unlike the library's Mode, which also has PULL_FROM_END, BOTH and
     * MANUAL_REFRESH_ONLY, so onPullUpToRefresh is never called by this stub.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float DRAG_RATIO = 0.5f;

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private final int mRefreshHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mReadyAtDown;
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top, so a pull-down may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * The header snaps straight back to zero height here, whereas the library scrolls it back with
     * an animation.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared in XML belong to the refreshable view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable view cannot hold children");
        }
    }

    private boolean canPull() {
        return mMode == Mode.PULL_FROM_START && !mRefreshing && isEnabled();
    }

    private void startTracking(MotionEvent ev) {
        mReadyAtDown = isReadyForPullStart();
        mInitialX = ev.getX();
        mInitialY = ev.getY();
        mBeingDragged = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            mBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && mReadyAtDown && isReadyForPullStart()) {
                    float dy = ev.getY() - mInitialY;
                    float dx = Math.abs(ev.getX() - mInitialX);
                    if (dy > mTouchSlop && dy > dx) {
                        mBeingDragged = true;
                        mInitialY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                startTracking(ev);
                return mReadyAtDown;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && mReadyAtDown && ev.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialY = ev.getY();
                }
                if (mBeingDragged) {
                    int offset = (int) (Math.max(0f, ev.getY() - mInitialY) * DRAG_RATIO);
                    setHeaderHeight(offset);
                    mHeaderView.setText(offset >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                return mReadyAtDown;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                int offset = (int) (Math.max(0f, ev.getY() - mInitialY) * DRAG_RATIO);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mRefreshHeight) {
                    startRefreshing();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return mBeingDragged;
        }
    }

    /**
     * The header is a plain text label with fixed strings, not the library's loading layout with
     * its arrow and progress indicator.
     */
    private void startRefreshing() {
        mRefreshing = true;
        mHeaderView.setText("正在刷新...");
        setHeaderHeight(mRefreshHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }
}
