/*
 * FrameLayout that holds a banner, applies margins it was given to its own layout params, and
 * tells a listener when its last child is removed. setMargins has to be called before the
 * container's layout params are set, because the stored margins are copied into the params only
 * inside setLayoutParams.
 */
package com.ss.union.game.sdk.ad.is.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerContainerView extends FrameLayout {

    private int topMargin;
    private int leftMargin;
    private ContainerEmptyListener removeListener;

    public BannerContainerView(Context context) {
        super(context);
    }

    public BannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The listener is cleared after onEmpty, so it fires at most once; a later emptying stays
        // silent unless setRemoveListener is called again.
        if (getChildCount() <= 0 && removeListener != null) {
            removeListener.onEmpty();
            removeListener = null;
        }

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Margins of 0,0 leave the incoming params untouched. Any nonzero pair overwrites both top
        // and left, and params that are not MarginLayoutParams pass through unchanged.
        if(leftMargin!=0 || topMargin!=0){
            if(params instanceof MarginLayoutParams){
                ((MarginLayoutParams)params).topMargin = topMargin;
                ((MarginLayoutParams)params).leftMargin = leftMargin;
            }
        }
        super.setLayoutParams(params);
    }

    public BannerContainerView setMargins(int left,int top){
        leftMargin = left;
        topMargin = top;
        return this;

    }

    public BannerContainerView setRemoveListener(ContainerEmptyListener removeListener) {
        this.removeListener = removeListener;
        return this;
    }

    public interface ContainerEmptyListener {
        void onEmpty();
    }
}
