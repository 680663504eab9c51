/*
 * Shows a dialog asking the user to allow or refuse personalized ads and reports the answer
 * through AdChoiceCallback. show builds the fragment with an empty argument bundle and opens it as
 * non-cancelable, so the dialog closes only through one of its two buttons. initView fills in the
 * app name and colors the privacy policy phrase inside the text. It also makes that phrase open
 * the privacy policy page. initListener wires each button to close the dialog and then call the
 * matching callback method.
 */
package com.ss.union.game.sdk.core.privacy;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.LGSpannableStringUtil;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

public class PersonalAdFragment extends BaseFragment<PersonalAdFragment.AdChoiceCallback, BasePresenter> {

    private TextView contentView;
    private TextView refusedView;
    private TextView allowView;

    /**
     * Receives the user's choice: one method per button tap, and none when no callback was set.
     */
    public interface AdChoiceCallback {

        void onRefuse();

        void onAllow();
    }

    public static void show(AdChoiceCallback callback) {
        PersonalAdFragment fragment = new PersonalAdFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        new OperationBuilder(fragment)
                .cancelable(false)
                .show();
    }

    @Override
    protected void initView() {
        contentView = findViewById("id_lg_fragment_personal_ad_content");
        refusedView = findViewById("id_lg_fragment_personal_ad_refused");
        allowView = findViewById("id_lg_fragment_personal_ad_allow");

        String appName = DeviceUtils.getAppName();
        // The app name fills both placeholders of the content template.
        String adContent = String.format(ResourceUtils.getString("lg_personal_ad_content"), appName, appName);
        String keyString = ResourceUtils.getString("lg_privacy_policy_text");
        // Only the first occurrence of the policy phrase in the formatted text gets the color and
        // click span; start and end are character offsets into adContent.
        int start = adContent.indexOf(keyString);
        int end = start + keyString.length();
        int color = ResourceUtils.getColor("lg_color_1c97fd");
        contentView.setText(LGSpannableStringUtil.create(adContent)
                .setTextForegroundColor(color, start, end)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openPrivacyPolicy();
                    }

                    // Leaving this empty skips ClickableSpan's default styling, so the span keeps
                    // the color set above and is drawn without the link underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                }, start, end)
                .makeText());
        contentView.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        contentView.setMovementMethod(new LinkMovementMethod());
    }

    private void openPrivacyPolicy() {
        LGPrivacyPolicyManager.openPrivacyPolicyPage(this);
    }

    @Override
    protected void initListener() {
        refusedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, and it closes even when no
                // callback is set.
                back();
                if (getCallback() != null) {
                    getCallback().onRefuse();
                }
            }
        });

        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                if (getCallback() != null) {
                    getCallback().onAllow();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_personal_ad";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // No arguments are read; returning true accepts the empty bundle built by show.
        return true;
    }
}
