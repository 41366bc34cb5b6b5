/*
 * Sets up XRecyclerView with an ArrowRefreshHeaderPlugin header and a LoadingMoreFooter by
 * overriding a(Context), which the three-argument constructor calls after super.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Provides plugin style for XRecyclerView.
 */
public class XRecyclerViewPlugin extends XRecyclerView {

    /**
     * The shorter constructors chain into the three-argument one, so each of them reaches
     * a(context).
     */
    public XRecyclerViewPlugin(Context context) {
        this(context, null);
    }

    public XRecyclerViewPlugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerViewPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        a(context);
    }

    @Override
    public void a(Context context) {
        i = context;

        // The header is inserted at index 0 of n, ahead of any entries already there.
        if (q) {
            ArrowRefreshHeaderPlugin refreshHeader = new ArrowRefreshHeaderPlugin(i);
            n.add(0, refreshHeader);
            p = refreshHeader;
            p.setProgressStyle(l);
        }

        LoadingMoreFooter footView = new LoadingMoreFooter(i);
        footView.setProgressStyle(m);
        g(footView);
        // o must hold at least one element after g(footView), or get(0) throws.
        o.get(0).setVisibility(GONE);

    }

}
