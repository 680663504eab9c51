/*
 * Shows a consent dialog that cannot be cancelled and can only be passed by checking a radio and
 * pressing continue. The content text and the radio label both link to the terms page and the
 * policy page. Pressing continue without the radio checked shows a tip bubble above the radio that
 * hides itself after three seconds. The bubble's height is measured once the view is laid out, and
 * until then the bubble is never shown. On agreement the dialog closes and then calls onAgree.
 * Each orientation change reloads the size resources, hides the bubble and rechecks whether the
 * content overflows.
 */
package com.ss.union.game.sdk.core.privacy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.LGSpannableStringUtil;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.privacy.callback.PrivacyDialogCallback;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

public class PersonalPrivacyNonUSFragment extends BaseFragment<PrivacyDialogCallback, BasePresenter> {
    private View dialogView;
    private TextView titleText;
    private TextView contentText;
    private View contentMask;
    private View radioContainer;
    private ImageView radioButton;
    private TextView radioText;
    private TextView continueButton;
    private View tipsView;
    /**
     * Stays 0 until the post in setupTips runs, and showTips does nothing while it is 0.
     */
    private int tipsHeight;
    private int tipsOffsetX;
    private int tipsOffsetY;
    /**
     * Only toggleChecked changes this flag, and the continue button reads it to decide between
     * agreeing and showing the tip.
     */
    private boolean isChecked = false;
    /**
     * The handler and its task are shared by showTips and hideTips so that a pending auto-hide can
     * be cancelled.
     */
    private Handler hideHandler;
    private Runnable hideTask;

    public static void show(PrivacyDialogCallback callback) {
        PersonalPrivacyNonUSFragment fragment = new PersonalPrivacyNonUSFragment();
        fragment.setCallback(callback);
        OperationBuilder builder = new OperationBuilder(fragment);
        // Built as non-cancelable, so within this class the dialog closes only through the
        // continue button once the radio is checked.
        builder.cancelable(false)
                .show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_personal_privacy_non_us";
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        dialogView = findViewById("id_lg_privacy_policy_non_us_dialog");
        titleText = findViewById("id_lg_privacy_policy_non_us_title");
        contentText = findViewById("id_lg_privacy_policy_non_us_content");
        contentMask = findViewById("id_lg_privacy_policy_non_us_content_masking");
        radioContainer = findViewById("id_lg_privacy_policy_non_us_radio_container");
        radioButton = findViewById("id_lg_privacy_policy_non_us_radio");
        radioText = findViewById("id_lg_privacy_policy_non_us_radio_text");
        continueButton = findViewById("id_lg_privacy_policy_non_us_continue");
        tipsView = findViewById("id_lg_privacy_policy_non_us_dialog_tips");

        setupContentText();
        setupRadioText();
        setupTips();
        updateMaskVisibility();
    }

    private void setupTips() {
        // post runs after layout, so the measured height is real by then.
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                tipsHeight = tipsView.getMeasuredHeight();
            }
        });

        hideHandler = new Handler(Looper.getMainLooper());
        hideTask = new Runnable() {
            @Override
            public void run() {
                if (tipsView != null) {
                    tipsView.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Offsets are converted from dp to pixels once, so the bubble lands in the same place
        // across screen densities.
        tipsOffsetX = UIUtils.dip2Px(18);
        tipsOffsetY = UIUtils.dip2Px(5);
    }

    private void showTips() {
        if (tipsHeight <= 0) {
            return;
        }

        // Removes any pending hide, so repeated taps restart the three-second timer instead of
        // hiding the new bubble early.
        hideHandler.removeCallbacksAndMessages(null);
        // Adds the radio container's offset inside dialogView to dialogView's offset in its own
        // parent. This places the bubble correctly only while the container is a direct child of
        // dialogView and the bubble shares dialogView's parent.
        int calculateLeft = radioContainer.getLeft() + dialogView.getLeft();
        int calculateTop = radioContainer.getTop() + dialogView.getTop();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsView.getLayoutParams();
        layoutParams.leftMargin = calculateLeft - tipsOffsetX;
        // Example with dialog top 100, container top 300, bubble height 80 and tipsOffsetY 15:
        // topMargin is 335, so the bubble ends at 415 and overlaps the radio by tipsOffsetY.
        layoutParams.topMargin = calculateTop - tipsHeight + tipsOffsetY;
        tipsView.setLayoutParams(layoutParams);

        tipsView.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideTask, 3000);
    }

    private void hideTips() {
        tipsView.setVisibility(View.INVISIBLE);
        hideHandler.removeCallbacksAndMessages(null);
    }

    private void setupContentText() {
        String text = ResourceUtils.getString("lg_personal_privacy_dialog_non_us_content");
        String tc = ResourceUtils.getString("lg_terms_and_conditions_text");
        // Each link covers only the first occurrence of its title. A title missing from the text
        // gives a range starting at -1, so these string resources must contain both titles.
        int start = text.indexOf(tc);
        int end = start + tc.length();
        String pp = ResourceUtils.getString("lg_privacy_policy_text");
        int ppStart = text.indexOf(pp);
        int ppEnd = ppStart + pp.length();
        int linkColor = ResourceUtils.getColor("lg_color_1c97fd");

        contentText.setText(LGSpannableStringUtil.create(text)
                .setTextForegroundColor(linkColor, start, end)
                .setClickable(new ClickableSpan() {
                    // The empty override keeps ClickableSpan from adding its default underline and
                    // tint, so each link is styled only by its foreground color span.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        openTermsAndConditions();
                    }
                }, start, end)
                .setTextForegroundColor(linkColor, ppStart, ppEnd)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        openPrivacyPolicy();
                    }
                }, ppStart, ppEnd)
                .makeText()
        );

        contentText.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        contentText.setMovementMethod(new LinkMovementMethod());
    }

    private void updateMaskVisibility() {
        // The 100 ms delay gives the text time to be laid out. If getLayout still returns null,
        // the exception is swallowed and the mask keeps its current visibility.
        contentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the text is taller than the view can show, the mask is made visible.
                    // For example, a measured height of 200 with a layout height of 350 makes the
                    // mask visible.
                    if (contentText.getMeasuredHeight() < contentText.getLayout().getHeight()) {
                        contentMask.setVisibility(View.VISIBLE);
                    } else {
                        contentMask.setVisibility(View.GONE);
                    }
                } catch (Throwable ignore) {
                }
            }
        }, 100);
    }

    private void setupRadioText() {
        String text = ResourceUtils.getString("lg_personal_privacy_dialog_radio_tc_pp");
        int limit = ConfigManager.NetConfig.getAgeLimit();
        // The age-limit sentence is appended before the links are searched for, so it only adds
        // text after the terms and policy titles.
        if (limit > 0) {
            text += String.format(ResourceUtils.getString("lg_personal_privacy_dialog_non_us_age_limit"), limit);
        }
        String tc = ResourceUtils.getString("lg_terms_and_conditions_text");
        int start = text.indexOf(tc);
        int end = start + tc.length();
        String pp = ResourceUtils.getString("lg_privacy_policy_text");
        int ppStart = text.indexOf(pp);
        int ppEnd = ppStart + pp.length();
        int linkColor = ResourceUtils.getColor("lg_color_1c97fd");

        radioText.setText(LGSpannableStringUtil.create(text)
                .setTextForegroundColor(linkColor, start, end)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        openTermsAndConditions();
                    }
                }, start, end)
                .setTextForegroundColor(linkColor, ppStart, ppEnd)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        openPrivacyPolicy();
                    }
                }, ppStart, ppEnd)
                .makeText()
        );
        radioText.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        radioText.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    protected void initListener() {
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked();
            }
        });
        radioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a link is tapped, LinkMovementMethod leaves a selection on that link's
                // span. Toggling only when both ends are -1 keeps a link tap from also flipping
                // the radio.
                if (radioText.getSelectionStart() == -1 && radioText.getSelectionEnd() == -1) {
                    toggleChecked();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    // The dialog is closed before onAgree runs, so the callback sees the dialog
                    // already dismissed.
                    back();
                    if (getCallback() != null) {
                        getCallback().onAgree();
                    }
                } else {
                    showTips();
                }
            }
        });
    }

    /**
     * Flips the flag and then swaps the radio drawable and the continue button's background and
     * text color to match, so the button looks different when agreeing is allowed.
     */
    private void toggleChecked() {
        isChecked = !isChecked;
        if (isChecked) {
            radioButton.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_checked"));
            continueButton.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_ffca00_4"));
            continueButton.setTextColor(ResourceUtils.getColor("lg_color_000000"));
        } else {
            radioButton.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_uncheck"));
            continueButton.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_4dffca00_4"));
            continueButton.setTextColor(ResourceUtils.getColor("lg_color_80000000"));
        }
    }

    private void openTermsAndConditions() {
        LGPrivacyPolicyManager.openTermsAndConditionsPage(this);
    }

    private void openPrivacyPolicy() {
        LGPrivacyPolicyManager.openPrivacyPolicyPage(this);
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        updateLayoutForOrientation();
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        updateLayoutForOrientation();
    }

    /**
     * Dimension resources are resolved against the current configuration, so this applies any
     * orientation-specific width, max height and paddings.
     */
    private void updateLayoutForOrientation() {
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = ResourceUtils.getDimen("lg_privacy_policy_non_us_dialog_width");
        dialogView.setLayoutParams(layoutParams);
        contentText.setMaxHeight(ResourceUtils.getDimen("lg_privacy_policy_non_us_content_max_height"));
        // Setting the same layout params again requests a fresh layout after the max height
        // changed.
        contentText.setLayoutParams(contentText.getLayoutParams());

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) radioContainer.getLayoutParams();
        marginLayoutParams.topMargin = ResourceUtils.getDimen("lg_privacy_policy_non_us_padding");
        radioContainer.setLayoutParams(marginLayoutParams);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) continueButton.getLayoutParams();
        marginLayoutParams.topMargin = ResourceUtils.getDimen("lg_privacy_policy_non_us_padding");
        continueButton.setLayoutParams(marginLayoutParams);
        // The bubble's position was computed for the old layout, so it is hidden rather than left
        // misplaced. The mask is then rechecked because the max height may have changed.
        hideTips();
        updateMaskVisibility();
    }

    @Override
    protected void loadData() {

    }
}
