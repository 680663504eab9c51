/*
 * Collects options for a page and shows it through a fragment transaction tagged with the page's
 * class name. The cancelable option, true unless changed, is applied to the fragment only when
 * show runs.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.app.FragmentManager;

import com.ss.union.game.sdk.common.util.ActivityUtils;

/**
 * Shows a BaseFragment on ActivityUtils' top activity, waiting for one when there is none yet.
 */
public class OperationBuilder {
    private final BaseFragment<?, ?> fragment;
    private boolean cancelable = true;

    public OperationBuilder(BaseFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    public OperationBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        fragment.setCancelable(cancelable);
        ActivityUtils.runOnTopActivity(new ActivityUtils.ActivityAction() {
            @Override
            public void run(Activity activity) {
                show(activity.getFragmentManager(), fragment);
            }
        });
    }

    static void show(FragmentManager manager, BaseFragment<?, ?> fragment) {
        // Committing with state loss allowed keeps a show from throwing after the activity has
        // saved its state.
        manager.beginTransaction().add(fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }
}
