package com.ss.union.game.sdk.common.mvp;

/**
 * A page's presenter; the SDK's dialogs so far need none beyond this type.
 */
public interface BasePresenter {
}
