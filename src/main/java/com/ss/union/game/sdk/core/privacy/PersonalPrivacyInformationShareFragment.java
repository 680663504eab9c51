/*
 * Shows a settings page with two consent switches, one for personalized ads and one for data
 * analysis, and a policy sentence with a clickable link. show() wraps a new instance in
 * OperationBuilder as a cancelable dialog. initListener relies on the views that initView finds,
 * so it must run after initView. Turning a switch on saves the new value at once. Turning one off
 * first opens PersonalPrivacyAlertFragment and saves only on its confirm button. After each save
 * the icon is redrawn from the value LGPrivacyPolicyManager now reports, and page views, clicks
 * and alert outcomes are logged to PrivacyEventLogger.
 */
package com.ss.union.game.sdk.core.privacy;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.LGSpannableStringUtil;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.event.PrivacyEventLogger;
import com.ss.union.game.sdk.core.privacy.callback.PrivacyAlertCallback;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

@Deprecated
public class PersonalPrivacyInformationShareFragment extends BaseFragment {
    private View contentView;
    private ImageView backButton;
    /**
     * The two switch icons keep no state of their own; their images are always redrawn from the
     * stored consent values.
     */
    private ImageView adSwitch;
    private ImageView dataAnalysisSwitch;
    private TextView policyText;

    public static void show() {
        // No callback is set on this page, so closing it reports nothing back to the caller.
        OperationBuilder builder = new OperationBuilder(new PersonalPrivacyInformationShareFragment());
        builder.cancelable(true)
                .show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_personal_privacy_information_share";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        contentView = findViewById("lg_privacy_information_share_content");
        backButton = (ImageView) findViewById("lg_privacy_information_share_header_back");
        adSwitch = (ImageView) findViewById("lg_privacy_information_share_advertisement_switch");
        dataAnalysisSwitch = (ImageView) findViewById("lg_privacy_information_share_data_ana_switch");
        policyText = (TextView) findViewById("lg_privacy_information_share_policy");

        fitStatusBar(contentView);
        // The icons are drawn from the stored consent before any click listener is attached, so
        // the first frame already matches the saved state.
        refreshAdSwitch();
        refreshDataAnalysisSwitch();
        setupPolicyText();
        PrivacyEventLogger.onPageShow();
    }

    /**
     * The icon is derived only from LGPrivacyPolicyManager, so this must be called after every
     * save or the icon falls out of sync.
     */
    private void refreshAdSwitch() {
        if (LGPrivacyPolicyManager.personalAdHasAgree()) {
            adSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_open"));
        } else {
            adSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_close"));
        }
    }

    private void refreshDataAnalysisSwitch() {
        if (LGPrivacyPolicyManager.personalDataAnalysisHasAgree()) {
            dataAnalysisSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_open"));
        } else {
            dataAnalysisSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_close"));
        }
    }


    private void setupPolicyText() {
        String text = ResourceUtils.getString("lg_personal_privacy_infomation_share_private_content");
        String privatePolicy = ResourceUtils.getString("lg_privacy_policy_text");
        // Only the first occurrence of the policy title is linked. For "Read the Privacy Policy",
        // start is 9 and end is 23. If the title is missing from the sentence, indexOf gives -1
        // and the span range starts at -1, so the two string resources must stay matched.
        int start = text.indexOf(privatePolicy);
        int end = start + privatePolicy.length();
        int linkColor = ResourceUtils.getColor("lg_color_1c97fd");

        policyText.setText(LGSpannableStringUtil.create(text)
                .setTextForegroundColor(linkColor, start, end)
                .setClickable(new ClickableSpan() {
                    // The empty override skips ClickableSpan's default underline and link tint, so
                    // the span's look comes only from the foreground color set above.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        openPrivacyPolicy();
                    }
                }, start, end)
                .makeText()
        );

        policyText.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        // LinkMovementMethod is what routes touches on the text to ClickableSpan.onClick; without
        // it the link would not respond.
        policyText.setMovementMethod(new LinkMovementMethod());
    }

    private void openPrivacyPolicy() {
        PrivacyEventLogger.onPrivacyPolicyClick();
        // This fragment is passed in as the host that opens the policy page.
        LGPrivacyPolicyManager.openPrivacyPolicyPage(this);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyEventLogger.onBackClick();
                back();
            }
        });

        adSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction of the change is decided by the stored value at click time, not by
                // the icon.
                final boolean preStatus = LGPrivacyPolicyManager.personalAdHasAgree();
                PrivacyEventLogger.onAdSwitchClick(preStatus);
                // Withdrawing consent needs confirmation in the alert, while granting it does not.
                if (preStatus) {
                    showAlert(new PrivacyAlertCallback() {
                        @Override
                        public void onLeftClick() {
                            PrivacyEventLogger.onAlertConfirm();
                            LGPrivacyPolicyManager.savePersonalAdHasAgree(false, true);
                            refreshAdSwitch();
                        }

                        @Override
                        public void onRightClick() {
                            // On cancel nothing is saved, so the icon correctly stays on.
                            PrivacyEventLogger.onAlertCancel();
                        }

                    }, "lg_personal_privacy_infomation_share_alert_personal_ad_content");

                } else {
                    // 不需要弹框提醒，直接更新状态
                    LGPrivacyPolicyManager.savePersonalAdHasAgree(true, true);
                    refreshAdSwitch();
                }
            }

        });

        dataAnalysisSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the ad switch, but this save call takes a single argument.
                final boolean preStatus = LGPrivacyPolicyManager.personalDataAnalysisHasAgree();
                PrivacyEventLogger.onDataAnalysisSwitchClick(preStatus);
                if (preStatus) {
                    showAlert(new PrivacyAlertCallback() {
                        @Override
                        public void onLeftClick() {
                            PrivacyEventLogger.onAlertConfirm();
                            LGPrivacyPolicyManager.savePersonalDataAnalysisHasAgree(false);
                            refreshDataAnalysisSwitch();
                        }

                        @Override
                        public void onRightClick() {
                            PrivacyEventLogger.onAlertCancel();
                        }
                    }, "lg_personal_privacy_infomation_share_alert_data_analysis_content");

                } else {
                    // 不需要弹框提醒，直接更新状态
                    LGPrivacyPolicyManager.savePersonalDataAnalysisHasAgree(true);
                    refreshDataAnalysisSwitch();
                }
            }
        });
    }

    /**
     * Builds the alert from string resources, with desKey choosing the body text. The left button
     * gets the confirm label and the right button gets the cancel label, which is why callers
     * treat onLeftClick as confirm. The show event is logged before the alert opens.
     */
    private void showAlert(PrivacyAlertCallback callback, String desKey) {
        String alertTitle = ResourceUtils.getString("lg_personal_privacy_infomation_share_alert_title");
        String alertContent = ResourceUtils.getString(desKey);
        String confirmTitle = ResourceUtils.getString("lg_personal_privacy_infomation_share_alert_left_title");
        String cancelTitle = ResourceUtils.getString("lg_personal_privacy_infomation_share_alert_right_title");
        PrivacyEventLogger.onAlertShow();
        PersonalPrivacyAlertFragment.show(alertTitle, alertContent, confirmTitle, cancelTitle, callback);
    }

    @Override
    protected void loadData() {

    }
}
