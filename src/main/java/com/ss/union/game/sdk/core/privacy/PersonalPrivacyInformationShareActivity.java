/*
 * Presents a settings screen with two switches, one for personalized ads and one for personal data
 * analysis, whose images mirror the agreement stored in LGPrivacyPolicyManager. Turning a switch
 * on saves at once. Turning one off first opens PersonalPrivacyAlertFragment, where the left
 * button confirms and saves and the right one cancels. After each save the switch image is redrawn
 * from the stored value rather than from a local flag. Page shows, switch taps, alert shows and
 * answers, back taps and privacy-policy taps are each reported to PrivacyEventLogger.
 */
package com.ss.union.game.sdk.core.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.LGSpannableStringUtil;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.core.event.PrivacyEventLogger;
import com.ss.union.game.sdk.core.privacy.callback.PrivacyAlertCallback;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

public class PersonalPrivacyInformationShareActivity extends Activity {

    private View contentView;

    private ImageView headerBackView;

    private ImageView advertisementSwitch;

    private ImageView dataAnaSwitch;

    private TextView policyView;

    public static void start() {
        // The intent is started from whichever activity is on top, so callers need no context of
        // their own; starting from an Activity also avoids the new-task flag a plain Context would
        // require.
        ActivityUtils.runOnTopActivity(new ActivityUtils.ActivityAction() {
            @Override
            public void run(Activity activity) {
                activity.startActivity(new Intent(activity, PersonalPrivacyInformationShareActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Immersion lets content draw under the status bar, which is why initViews adds the status
        // bar height as top padding.
        StatusBarUtils.openImmersion(this);
        StatusBarUtils.showStatusBar(this);
        StatusBarUtils.statusBarLightMode(this, true);

        // The layout is looked up by name and must be set before initViews, whose findView calls
        // search it.
        setContentView(ResourceUtils.getLayoutIdByName("lg_fragment_personal_privacy_information_share"));
        initViews();
        initData();
        initListeners();
        loadData();
    }

    protected void initViews(){
        contentView = findView("lg_privacy_information_share_content");
        headerBackView = findView("lg_privacy_information_share_header_back");
        advertisementSwitch = findView("lg_privacy_information_share_advertisement_switch");
        dataAnaSwitch = findView("lg_privacy_information_share_data_ana_switch");
        policyView = findView("lg_privacy_information_share_policy");
        applyStatusBarPadding(contentView);
        refreshAdSwitch();
        refreshDataAnaSwitch();
        initPolicyText();
        // Logged from initViews, so it fires on every onCreate, including when the activity is
        // recreated.
        PrivacyEventLogger.onPageShow();
    }

    private void refreshAdSwitch(){
        // The image is chosen from the stored agreement each time this runs, so calling it after a
        // save is enough to bring the switch up to date.
        if(LGPrivacyPolicyManager.personalAdHasAgree()){
            advertisementSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_open"));
        } else {
            advertisementSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_close"));
        }
    }

    private void refreshDataAnaSwitch(){
        if(LGPrivacyPolicyManager.personalDataAnalysisHasAgree()){
            dataAnaSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_open"));
        } else {
            dataAnaSwitch.setImageResource(ResourceUtils.getDrawableIdByName("lg_privacy_information_share_switch_close"));
        }
    }

    private void initPolicyText(){
        String content = ResourceUtils.getString("lg_personal_privacy_infomation_share_private_content");
        String keyString = ResourceUtils.getString("lg_privacy_policy_text");
        // As in the ad dialog, only the first occurrence of the policy phrase gets the color and
        // click span.
        int start = content.indexOf(keyString);
        int end = start + keyString.length();
        int color = ResourceUtils.getColor("lg_color_1c97fd");

        policyView.setText(LGSpannableStringUtil.create(content)
                .setTextForegroundColor(color, start, end)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openPrivacyPolicy();
                    }

                    // The empty override drops ClickableSpan's default link color and underline,
                    // keeping the foreground color set above.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                }, start, end)
                .makeText());
        policyView.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        // Needed for taps on the text to reach the ClickableSpan.
        policyView.setMovementMethod(new LinkMovementMethod());

    }

    private void openPrivacyPolicy(){
        PrivacyEventLogger.onPrivacyPolicyClick();
        // Unlike the ad dialog, which passes itself, this passes null to the policy manager.
        LGPrivacyPolicyManager.openPrivacyPolicyPage(null);
    }


    protected void initListeners(){
        headerBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyEventLogger.onBackClick();
                finish();
            }
        });

        advertisementSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before anything changes, so the logged value is the state at
                // the moment of the tap.
                boolean personalAdHasAgree = LGPrivacyPolicyManager.personalAdHasAgree();
                PrivacyEventLogger.onAdSwitchClick(personalAdHasAgree);
                // Switching off needs confirmation; the stored value and the image change only
                // when the user taps the left button.
                if(personalAdHasAgree){
                    showAlert(new PrivacyAlertCallback() {
                        @Override
                        public void onLeftClick() {
                            PrivacyEventLogger.onAlertConfirm();
                            // The second argument is true here and in the switch-on branch alike.
                            LGPrivacyPolicyManager.savePersonalAdHasAgree(false, true);
                            refreshAdSwitch();
                        }

                        @Override
                        public void onRightClick() {
                            PrivacyEventLogger.onAlertCancel();
                        }
                    }, "lg_personal_privacy_infomation_share_alert_personal_ad_content");
                } else {
                    // Switching on takes effect at once, with no alert.
                    LGPrivacyPolicyManager.savePersonalAdHasAgree(true, true);
                    refreshAdSwitch();
                }
            }
        });

        dataAnaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean personalDataAnalysisHasAgree = LGPrivacyPolicyManager.personalDataAnalysisHasAgree();
                PrivacyEventLogger.onDataAnalysisSwitchClick(personalDataAnalysisHasAgree);
                if(personalDataAnalysisHasAgree){
                    showAlert(new PrivacyAlertCallback() {
                        @Override
                        public void onLeftClick() {
                            PrivacyEventLogger.onAlertConfirm();
                            // Same flow as the ad switch, except that the data-analysis save takes
                            // only the new state.
                            LGPrivacyPolicyManager.savePersonalDataAnalysisHasAgree(false);
                            refreshDataAnaSwitch();
                        }

                        @Override
                        public void onRightClick() {
                            PrivacyEventLogger.onAlertCancel();
                        }
                    }, "lg_personal_privacy_infomation_share_alert_data_analysis_content");
                } else {
                    LGPrivacyPolicyManager.savePersonalDataAnalysisHasAgree(true);
                    refreshDataAnaSwitch();
                }
            }
        });
    }

    private void showAlert(PrivacyAlertCallback callback, String msgKey){
        // Title and button labels are shared by both alerts; msgKey names the message resource
        // that tells them apart.
        String title = ResourceUtils.getString("lg_personal_privacy_infomation_share_alert_title");
        String msg = ResourceUtils.getString(msgKey);
        String leftTitle = ResourceUtils.getString("lg_personal_privacy_infomation_share_alert_left_title");
        String rightTitle = ResourceUtils.getString("lg_personal_privacy_infomation_share_alert_right_title");
        // The alert-show event is logged before the fragment is displayed.
        PrivacyEventLogger.onAlertShow();
        PersonalPrivacyAlertFragment.show(title, msg, leftTitle, rightTitle, callback);
    }

    protected void initData(){

    }

    protected void loadData(){

    }

    protected <T extends View> T findView(String name) {
        // The id is resolved from its resource name at run time, and the view is cast to whatever
        // type the caller assigns it to, so a mismatch fails with ClassCastException at that
        // assignment.
        return findViewById(ResourceUtils.getIdByName(name));
    }

    protected void applyStatusBarPadding(View view) {
        if (view != null) {
            // The status bar height is added on top of the existing top padding, so this is called
            // once per onCreate for the content view.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
