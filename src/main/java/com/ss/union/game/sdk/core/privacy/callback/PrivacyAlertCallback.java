package com.ss.union.game.sdk.core.privacy.callback;

/**
 * The two buttons of PersonalPrivacyAlertFragment.
 */
public interface PrivacyAlertCallback {
    void onLeftClick();

    void onRightClick();
}
