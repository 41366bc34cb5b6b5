/*
 * Banner widget that renders each HomeImageDataBO as a stretched ImageView loaded by Universal
 * Image Loader.
 */
package com.iflytek.publicservice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.iflytek.publicservice.R;
import com.iflytek.publicservice.bean.HomeImageDataBO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页轮播图：每页一张图片.
 */
public class SimpleImageBanner extends BaseBanner<HomeImageDataBO, SimpleImageBanner> {

    /**
     * Shared display options: a placeholder image for an empty or failed URL, with in-memory
     * caching.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.similar_img_df).showImageOnFail(R.drawable.similar_img_df)
            .cacheInMemory(true).build();

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // mDatas is the banner's data list inherited from BaseBanner, and position indexes it
        // directly.
        ImageLoader.getInstance().displayImage(mDatas.get(position).imgUrl, iv, mOption);
        return iv;
    }
}
