/*
 * Keeps one data observer attached to whichever adapter is current, moving it off the old adapter
 * whenever a new one is set, and holds an optional empty view.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.dt;
import android.support.v7.widget.dv;
import android.util.AttributeSet;
import android.view.View;

/**
 * Added empty support to XRecyclerViewPlugin.
 */
public class XRecyclerViewEmptySupport extends XRecyclerViewPlugin {

    /**
     * Static, so it is shared by all instances; it is read only in setAdapter, so changing it
     * affects later setAdapter calls only.
     */
    public static boolean emptySupportEnabled = true;

    /**
     * Set through setEmptyView and package-private, so classes in this package can read it.
     */
    View emptyView;

    private dv dataObserver = new i(this);

    /** The adapter that dataObserver is registered on, so a later setAdapter can take it off. */
    private dt observedAdapter;

    public XRecyclerViewEmptySupport(Context context) {
        super(context);

    }

    public XRecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setAdapter(dt adapter) {
        // The observer is taken off the previous adapter first; otherwise a replaced adapter would
        // keep notifying it.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);

        // When disabled, nothing is registered and observedAdapter stays null, so the next
        // setAdapter has nothing to unregister.
        if (emptySupportEnabled) {
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
                observedAdapter = adapter;
            }

            // Called once right after every swap, including one to a null adapter.
            dataObserver.a();
        }

    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
