package com.ss.union.game.sdk.core.privacy.callback;

/**
 * Told when the user has agreed in a consent dialog.
 */
public interface PrivacyDialogCallback {
    void onAgree();
}
