// Stand-in for FlycoBanner's BaseBanner: a RelativeLayout filled by a ViewPager whose pages
// come from onCreateItemView, advancing on a timer and reporting taps on pages.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    protected List<E> mDatas = new ArrayList<E>();

    private final ViewPager mViewPager;
    private final BannerAdapter mAdapter = new BannerAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mPeriodSeconds = 5;
    private long mDelaySeconds = 5;
    private boolean mAutoScrollEnable = true;
    private boolean mScrollStarted;
    private OnItemClickL mOnItemClickL;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            if (!mAutoScrollEnable || count < 2) {
                return;
            }
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            mHandler.postDelayed(this, mPeriodSeconds * 1000);
        }
    };

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    /**
     * The attrs reach only RelativeLayout, so no banner attributes from XML are read here, and no
     * indicator or title bar is built, unlike the library's BaseBanner.
     */
    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setPeriod(long seconds) {
        mPeriodSeconds = seconds;
        return self();
    }

    public T setDelay(long seconds) {
        mDelaySeconds = seconds;
        return self();
    }

    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : new ArrayList<E>(list);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        return self();
    }

    public T setAutoScrollEnable(boolean enable) {
        mAutoScrollEnable = enable;
        if (!enable) {
            mHandler.removeCallbacks(mScrollTask);
        }
        return self();
    }

    public void startScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mScrollStarted = true;
        if (mAutoScrollEnable && mDatas.size() >= 2) {
            mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
        }
    }

    public void setOnItemClickL(OnItemClickL l) {
        mOnItemClickL = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollStarted) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = onCreateItemView(position);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page when the source changes.
            return POSITION_NONE;
        }
    }
}
