/*
 * A DialogFragment with a translucent, no-title theme whose window is stretched over the whole
 * screen in onStart. Subclasses supply the layout name and setup hooks, look up views by resource
 * name, and open other pages with navigation. A typed callback can be attached before showing for
 * the page to report to. Orientation changes go to the portrait and landscape hooks, and
 * status-bar hooks choose between full screen and a shown status bar.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;

/**
 * Base of the SDK's full-window pages and dialogs, shown over a plain Activity. The layout named
 * by getLayoutId() is inflated, then initArgument, initView, initData, initListener and loadData
 * run in that order.
 */
public abstract class BaseFragment<C, P extends BasePresenter> extends DialogFragment {
    /**
     * Null until the opener calls setCallback.
     */
    private C callback;
    private View rootView;

    protected abstract String getLayoutId();

    protected abstract boolean initArgument(Bundle arguments);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no title and a translucent theme, the window settings in onStart give a transparent
        // full-screen page.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by its resource name. attachToRoot is false because the dialog
        // attaches the returned view itself.
        rootView = inflater.inflate(ResourceUtils.getLayoutIdByName(getLayoutId()), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are null when none were set. The boolean that initArgument returns is not
        // used here, and the later steps still run.
        initArgument(getArguments());
        initView();
        initData();
        initListener();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // Without a dialog window there is nothing to size, so the window setup is skipped.
        if (window == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pages that show the status bar leave full-screen mode and pick the icon color. All
        // others are made full screen.
        if (isShowStatusBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            StatusBarUtils.statusBarLightMode(window, isStatusBarDarkMode());
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, goes to the portrait hook.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenChange2Landscape();
        } else {
            screenChange2Portrait();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(String name) {
        // Works only after onCreateView has set rootView. A wrong T surfaces as a
        // ClassCastException where the caller assigns the result.
        return (T) rootView.findViewById(ResourceUtils.getIdByName(name));
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public C getCallback() {
        return callback;
    }

    /**
     * Closes this page.
     */
    protected void back() {
        // Allowing state loss lets back() run after the activity has saved its state without
        // throwing.
        dismissAllowingStateLoss();
    }

    /**
     * Shows next on top of this page.
     */
    public void navigation(BaseFragment<?, ?> next) {
        // Uses this page's own fragment manager instead of waiting for the top activity as
        // OperationBuilder.show() does.
        OperationBuilder.show(getFragmentManager(), next);
    }

    protected boolean isShowStatusBar() {
        return false;
    }

    /**
     * With the status bar shown, true asks for dark status bar icons.
     */
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    /**
     * Keeps the view's content below the status bar when the page shows it.
     */
    protected void fitStatusBar(View view) {
        if (view != null && isShowStatusBar()) {
            // Adds the status bar height on top of the existing padding, so two calls add it
            // twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected void screenChange2Portrait() {
    }

    protected void screenChange2Landscape() {
    }
}
