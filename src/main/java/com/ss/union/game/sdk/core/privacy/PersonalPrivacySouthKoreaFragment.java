/*
 * Shows a non-cancelable South Korea consent dialog with separate terms and privacy checkboxes
 * plus an "agree all" row, and calls back onAgree only once both are checked. initView binds the
 * views, then builds the content and link texts, measures the tip bubble and checks whether the
 * content overflows. initListener wires taps to the toggle methods. Each toggle flips the two
 * agreement flags and then redraws every icon and the continue button from them. A continue tap
 * without both agreements shows a tip above the "agree all" row, which hides again after three
 * seconds. Orientation changes reapply sizes and margins and recheck the overflow.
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

/**
 * 韩国隐私政策弹窗
 */
public class PersonalPrivacySouthKoreaFragment extends BaseFragment<PrivacyDialogCallback, BasePresenter> {

    /**
     * Root of the dialog; its left/top are added to the "agree all" row's own offsets when placing
     * the tip, and its width is reset in adjustLayout.
     */
    private View dialogView;
    private TextView titleView;
    private TextView contentView;//弹窗内容
    private View contentMask;//内容遮罩
    private View allAgreeContainer;//全部同意选项
    private ImageView allAgreeIcon;
    private TextView allAgreeText;
    private View tcContainer;//TC同意radio
    private ImageView tcIcon;
    private TextView tcText;
    private View ppContainer;//PP同意radio
    private ImageView ppIcon;
    private TextView ppText;
    private TextView continueButton;//继续按钮

    private View tipsView;
    /**
     * Stays 0 until the measurement posted in initTipsView has run, and showTips does nothing
     * while it is 0 or less.
     */
    private int tipsHeight;//提示文案height
    private int tipsLeftOffset;//相对于全部同意选项的left偏移量
    private int tipsTopOffset;//相对于全部同意选项的top偏移量
    /**
     * Main-looper handler whose only posted work in this class is hideTipsTask, which is why
     * showTips can clear all its callbacks.
     */
    private Handler handler;
    private Runnable hideTipsTask;

    /**
     * These two flags are the only state behind the icons and the continue button; both start
     * false for each new fragment.
     */
    private boolean tcAgreed = false;// 是否同意TC
    private boolean ppAgreed = false;// 是否同意PP

    /**
     * Each call builds a fresh fragment, so agreement state never carries over from an earlier
     * display.
     */
    public static void show(PrivacyDialogCallback callback) {
        PersonalPrivacySouthKoreaFragment fragment = new PersonalPrivacySouthKoreaFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).cancelable(false).show();
    }

    @Override
    protected void initView() {
        // All views must be bound before the init helpers below, since each of them reads these
        // fields.
        dialogView = findViewById("id_lg_privacy_policy_south_korea_dialog");
        titleView = findViewById("id_lg_privacy_policy_south_korea_title");
        contentView = findViewById("id_lg_privacy_policy_south_korea_content");
        contentMask = findViewById("id_lg_privacy_policy_south_korea_content_masking");
        allAgreeContainer = findViewById("id_lg_privacy_policy_south_korea_radio_all_agree_container");
        allAgreeIcon = findViewById("id_lg_privacy_policy_south_korea_radio_all_agree_iv");
        allAgreeText = findViewById("id_lg_privacy_policy_south_korea_radio_all_agree_tv");
        tcContainer = findViewById("id_lg_privacy_policy_south_korea_radio_agree_tc_container");
        tcIcon = findViewById("id_lg_privacy_policy_south_korea_radio_agree_tc_iv");
        tcText = findViewById("id_lg_privacy_policy_south_korea_radio_agree_tc_tv");
        ppContainer = findViewById("id_lg_privacy_policy_south_korea_radio_agree_pp_container");
        ppIcon = findViewById("id_lg_privacy_policy_south_korea_radio_agree_pp_iv");
        ppText = findViewById("id_lg_privacy_policy_south_korea_radio_agree_pp_tv");
        continueButton = findViewById("id_lg_privacy_policy_south_korea_continue");
        tipsView = findViewById("id_lg_privacy_policy_south_korea_dialog_tips");
        initContent();
        initTcText();
        initPpText();
        initTipsView();
        checkContentOverflow();
    }

    /**
     * 初始化弹窗内容
     */
    private void initContent() {
        String content = ResourceUtils.getString("lg_personal_privacy_dialog_south_korea_content");
        // Appended only for a positive limit: with ageLimit 14 the age string is formatted with 14
        // and added to the end; 0 or less leaves the content unchanged.
        int ageLimit = ConfigManager.NetConfig.getAgeLimit();
        if (ageLimit > 0) {
            String ageLimitStr = ResourceUtils.getString("lg_personal_privacy_dialog_south_korea_age_limit");
            content += String.format(ageLimitStr, ageLimit);

        }
        contentView.setText(content);
        // A fully transparent highlight hides the tint that would otherwise mark a tapped link.
        contentView.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        contentView.setMovementMethod(new LinkMovementMethod());

    }

    /**
     * 设置TC同意文案
     */
    private void initTcText() {
        String tcRadioText = ResourceUtils.getString("lg_personal_privacy_dialog_radio_agree_tc");
        String tcHyperlinkText = ResourceUtils.getString("lg_terms_and_conditions_text");
        int textStart = tcRadioText.indexOf(tcHyperlinkText);
        int textEnd = textStart + tcHyperlinkText.length();
        int policyTextColor = ResourceUtils.getColor("lg_color_1c97fd");

        tcText.setText(LGSpannableStringUtil.create(tcRadioText)
                .setTextForegroundColor(policyTextColor, textStart, textEnd)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        openTermsPage();
                    }

                    // Left empty on purpose, skipping the default link color and underline, so the
                    // span keeps the color set by setTextForegroundColor.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, textStart, textEnd).makeText());
        tcText.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        // Without LinkMovementMethod the ClickableSpan never gets its onClick.
        tcText.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * 设置PP同意文案
     */
    private void initPpText() {
        String ppRadioText = ResourceUtils.getString("lg_personal_privacy_dialog_radio_agree_pp");
        String ppHyperlinkText = ResourceUtils.getString("lg_privacy_policy_text");
        // Same range rule as the terms text: the privacy link string must occur within the radio
        // string.
        int textStart = ppRadioText.indexOf(ppHyperlinkText);
        int textEnd = textStart + ppHyperlinkText.length();
        int policyTextColor = ResourceUtils.getColor("lg_color_1c97fd");

        ppText.setText(LGSpannableStringUtil.create(ppRadioText)
                .setTextForegroundColor(policyTextColor, textStart, textEnd)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        openPrivacyPage();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, textStart, textEnd).makeText());
        ppText.setHighlightColor(ResourceUtils.getColor("lg_color_00000000"));
        ppText.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * 打开Terms页面
     */
    private void openTermsPage() {
        // Passes this fragment so the manager can navigate from it instead of opening a standalone
        // page.
        LGPrivacyPolicyManager.openTermsAndConditionsPage(this);
    }

    /**
     * 打开隐私政策页面
     */
    private void openPrivacyPage() {
        LGPrivacyPolicyManager.openPrivacyPolicyPage(this);
    }

    @Override
    protected void initListener() {
        // The "agree all" row listens on its container, while the terms and privacy rows listen on
        // icon and text separately so that link taps can be excluded.
        allAgreeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAllAgree();
            }
        });
        tcIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTcAgree();
            }
        });
        tcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As for ppText below, a tap on the link leaves the box as it is.
                if (tcText.getSelectionStart() == -1 && tcText.getSelectionEnd() == -1) {
                    toggleTcAgree();
                }
            }
        });
        ppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePpAgree();
            }
        });
        ppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ppText.getSelectionStart() == -1 && ppText.getSelectionEnd() == -1) {
                    togglePpAgree();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are required. back() runs before the callback, and a missing callback
                // is skipped, so the dialog still closes.
                if (ppAgreed && tcAgreed) {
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

    private void initTipsView() {
        // 布局完成后获取测量高度
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                tipsHeight = tipsView.getMeasuredHeight();
            }
        });

        //handler隐藏提示
        handler = new Handler(Looper.getMainLooper());
        hideTipsTask = new Runnable() {
            @Override
            public void run() {
                if (tipsView != null) {
                    tipsView.setVisibility(View.INVISIBLE);
                }
            }
        };

        //提示偏移量
        tipsLeftOffset = UIUtils.dip2Px(18);
        tipsTopOffset = UIUtils.dip2Px(5);
    }

    private void showTips() {
        // A tap before the tip has been measured cannot place it, so nothing is shown.
        if (tipsHeight <= 0) {
            return;
        }
        // Clears any pending hide so the three-second timer restarts from this tap.
        handler.removeCallbacksAndMessages(null);
        // The row's position relative to its parent plus the dialog's position gives coordinates
        // in the dialog's container. For example, dialog top 200 and row top 300 give 500.
        int allAgreeLeft = allAgreeContainer.getLeft() + dialogView.getLeft();
        int allAgreeTop = allAgreeContainer.getTop() + dialogView.getTop();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsView.getLayoutParams();
        layoutParams.leftMargin = allAgreeLeft - tipsLeftOffset;
        // With allAgreeTop 500, tipsHeight 60 and an offset of 15px, the margin is 455, so the
        // tip's bottom edge overlaps the row's top by 15px.
        layoutParams.topMargin = allAgreeTop - tipsHeight + tipsTopOffset;
        tipsView.setLayoutParams(layoutParams);
        tipsView.setVisibility(View.VISIBLE);
        // Hides the tip after 3000 ms unless another tap or hideTips clears it first.
        handler.postDelayed(hideTipsTask, 3000);
    }

    /**
     * Cancels the timer as well, so a stale hide cannot act later.
     */
    private void hideTips() {
        tipsView.setVisibility(View.INVISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    //TC选项设置switch，并修改内容。
    private void toggleTcAgree() {
        tcAgreed = !tcAgreed;
        refreshCheckboxes();
    }

    //PP选项设置switch，并修改内容。
    private void togglePpAgree() {
        ppAgreed = !ppAgreed;
        refreshCheckboxes();
    }

    //全选设置switch，并修改内容。
    private void toggleAllAgree() {
        // Works as a toggle: if both are already checked, both are cleared; if none or one is
        // checked, both are set. For example, terms on and privacy off becomes both on.
        if (tcAgreed && ppAgreed) {//都已经选过
            tcAgreed = false;
            ppAgreed = false;
        } else {
            tcAgreed = true;
            ppAgreed = true;
        }
        refreshCheckboxes();
    }

    //根据选项刷新Item和按钮状态
    private void refreshCheckboxes() {
        //TC和PP都已勾选时，全选和按钮选中
        if (ppAgreed && tcAgreed) {
            allAgreeIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_checked"));
            continueButton.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_ffca00_4"));
            continueButton.setTextColor(ResourceUtils.getColor("lg_color_000000"));
        } else {
            allAgreeIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_uncheck"));
            continueButton.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_4dffca00_4"));
            continueButton.setTextColor(ResourceUtils.getColor("lg_color_80000000"));
        }

        //item选中
        if (ppAgreed) {
            ppIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_checked"));
        } else {
            ppIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_uncheck"));
        }
        if (tcAgreed) {
            tcIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_checked"));
        } else {
            tcIcon.setImageResource(ResourceUtils.getDrawableIdByName("lg_personal_privacy_radio_uncheck"));
        }
    }

    private void checkContentOverflow() {
        // The 100 ms delay gives the text time to be laid out; if getLayout() is still null, the
        // resulting exception is swallowed and the mask is left as it was.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    //内容超过最大高度才展示遮罩
                    if (contentView.getMeasuredHeight() < contentView.getLayout().getHeight()) {
                        contentMask.setVisibility(View.VISIBLE);
                    } else {
                        contentMask.setVisibility(View.GONE);
                    }
                } catch (Throwable ignored) {
                }

            }
        }, 100);
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        // Runs after the base class has handled the rotation, then reapplies this dialog's own
        // sizes.
        adjustLayout();
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        adjustLayout();
    }

    /**
     * Rereads each dimension by resource name on every orientation change instead of keeping
     * values from the first layout.
     */
    private void adjustLayout() {
        //调整dialog宽度
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = ResourceUtils.getDimen("lg_privacy_policy_south_korea_dialog_width");
        dialogView.setLayoutParams(layoutParams);

        //调整内容高度
        contentView.setMaxHeight(ResourceUtils.getDimen("lg_privacy_policy_south_korea_content_max_height"));
        // Setting the same params again requests a new layout so the changed max height applies.
        contentView.setLayoutParams(contentView.getLayoutParams());

        //调整全部同意和按钮上边距
        ViewGroup.MarginLayoutParams allAgreeParams = (ViewGroup.MarginLayoutParams) allAgreeContainer.getLayoutParams();
        allAgreeParams.topMargin = ResourceUtils.getDimen("lg_privacy_policy_south_korea_padding");
        allAgreeContainer.setLayoutParams(allAgreeParams);

        ViewGroup.MarginLayoutParams continueParams = (ViewGroup.MarginLayoutParams) continueButton.getLayoutParams();
        continueParams.topMargin = ResourceUtils.getDimen("lg_privacy_policy_south_korea_padding");
        continueButton.setLayoutParams(continueParams);

        // The tip's margins were computed from the old positions, so it is hidden; the overflow is
        // rechecked because the max height changed.
        hideTips();
        checkContentOverflow();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_personal_privacy_south_korea";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Always accepts; this dialog reads nothing from its arguments.
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }
}
