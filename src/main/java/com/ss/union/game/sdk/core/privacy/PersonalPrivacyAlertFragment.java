/*
 * Shows a two-button alert whose title, message and button labels come from the caller, and
 * reports which button was tapped through PrivacyAlertCallback. show packs the four strings into
 * the arguments bundle and opens the dialog as non-cancelable. initArgument copies the strings
 * into fields that initView puts on screen. Which button means confirm or cancel is left to the
 * caller.
 */
package com.ss.union.game.sdk.core.privacy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.privacy.callback.PrivacyAlertCallback;

/* 弹窗，由 PersonalPrivacyInformationShareActivity 使用 */
public class PersonalPrivacyAlertFragment extends BaseFragment<PrivacyAlertCallback, BasePresenter> {

    /**
     * Copied from the arguments; each stays null if its key is absent.
     */
    private String title;
    private String msg;
    private String leftTitle;
    private String rightTitle;

    private TextView titleView;
    private TextView msgView;
    private TextView leftView;
    private TextView rightView;
    
    public static void show(String title,String msg,String leftTitle,String rightTitle,PrivacyAlertCallback callback) {
        PersonalPrivacyAlertFragment fragment = new PersonalPrivacyAlertFragment();
        Bundle bundle = new Bundle();
        // The bundle is attached before it is filled; the later puts still count because the
        // fragment holds this same Bundle object.
        fragment.setArguments(bundle);
        bundle.putString("title",title);
        bundle.putString("msg",msg);
        bundle.putString("leftTitle",leftTitle);
        bundle.putString("rightTitle",rightTitle);
        fragment.setCallback(callback);
        new OperationBuilder(fragment)
                .cancelable(false)
                .show();
        
    }

    @Override
    protected boolean initArgument(Bundle params) {
        // A null bundle leaves all four texts null, which TextView shows as empty text.
        if(params != null){
            title = params.getString("title");
            msg = params.getString("msg");
            leftTitle = params.getString("leftTitle");
            rightTitle = params.getString("rightTitle");
        }
        // Always true, so the dialog is shown whatever the arguments hold.
        return true;
    }

    @Override
    protected void initView() {
        titleView = findViewById("id_lg_fragment_privacy_alert_title");
        msgView = findViewById("id_lg_fragment_privacy_alert_msg");
        leftView = findViewById("id_lg_fragment_privacy_alert_left_text");
        rightView = findViewById("id_lg_fragment_privacy_alert_right_text");

        titleView.setText(title);
        msgView.setText(msg);
        // LinkMovementMethod also lets a long message scroll inside its view.
        msgView.setMovementMethod(new LinkMovementMethod());
        leftView.setText(leftTitle);
        rightView.setText(rightTitle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog first and then, if a callback is set, reports left
                // or right.
                back();
                if(getCallback() != null){
                    getCallback().onLeftClick();
                }
            }
        });

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                if(getCallback() != null){
                    getCallback().onRightClick();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_personal_privacy_alert";
    }
}
