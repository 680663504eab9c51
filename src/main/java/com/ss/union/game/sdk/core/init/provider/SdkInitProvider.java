/*
 * Each step is handed the next step as a Runnable and calls it when it is done, so the steps nest
 * and run strictly one after another, whether a step ends at once, after a network answer or after
 * a dialog button. Static state shared by all calls (initSuccess, running and the callbacks list)
 * lets a second init call only queue its callback. onInitSuccess sets the flags and then drains
 * the list. Steps the user has already passed, such as earlier consent or a personal-ad dialog
 * already shown, call their next step straight away.
 */
package com.ss.union.game.sdk.core.init.provider;

import android.content.Context;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.ad.AdPersonalConfig;
import com.ss.union.game.sdk.core.ad.LGAdServiceImpl;
import com.ss.union.game.sdk.core.ad.callback.ILGAdInitCallback;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.logging.SdkLogger;
import com.ss.union.game.sdk.core.privacy.PersonalAdFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacyNonUSFragment;
import com.ss.union.game.sdk.core.privacy.PersonalPrivacySouthKoreaFragment;
import com.ss.union.game.sdk.core.privacy.callback.PrivacyDialogCallback;
import com.ss.union.game.sdk.core.privacy.manager.LGPrivacyPolicyManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK init flow, run on the main thread: core init, the network config, the consent dialog
 * for the user's region, the personal-ad dialog, the ads; then init has succeeded. A call while
 * the flow runs only adds its callback; a call after success is answered at once.
 */
public class SdkInitProvider {
    /**
     * volatile so that isInitSuccess sees the latest value from any thread; running and callbacks
     * have no volatile or lock, so they rely on main-thread callers.
     */
    private static volatile boolean initSuccess;
    /**
     * True from the first init call until success. While it is true, further calls only add their
     * callback, so if a step never calls next, for example a dialog left open, the flag stays set
     * and every queued callback keeps waiting.
     */
    private static boolean running;
    private static final List<LGSdkInitCallback> callbacks = new ArrayList<>();

    public static void init(Context context, LGSdkInitCallback callback) {
        // After success the callback runs at once on the caller's thread and is not stored.
        if (initSuccess) {
            if (callback != null) {
                callback.onInitSuccess();
            }
            return;
        }
        if (callback != null) {
            callbacks.add(callback);
        }
        // Callbacks are not checked for duplicates: one passed twice is added twice and told
        // twice.
        if (running) {
            return;
        }
        running = true;
        // Core init runs synchronously here, before the config request is made.
        GameSdkCoreInit.init(context);
        fetchNetConfig(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog(new Runnable() {
                    @Override
                    public void run() {
                        showPersonalAdDialog(new Runnable() {
                            @Override
                            public void run() {
                                initAd();
                                onInitSuccess();
                            }
                        });
                    }
                });
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * On any failure the stored config stays and init goes on.
     */
    private static void fetchNetConfig(final Runnable next) {
        CoreNetClient.client().get(LGUris.path(LGUris.NET_CONFIG)).execute(new ACoreRequest.Callback() {
            @Override
            public void onResponse(CoreNetResponse<JSONObject, ACoreRequest> response) {
                // next runs in every branch, including a parse exception, so a failed or malformed
                // config answer does not stop init.
                if (response.isSuccess()) {
                    try {
                        ConfigManager.NetConfig.parse(response.data);
                    } catch (Exception e) {
                        SdkLogger.log("net config parse fail " + e);
                    }
                } else {
                    SdkLogger.log("net config fail" + response.getErrorDetail());
                }
                next.run();
            }
        });
    }

    private static void showPrivacyDialog(final Runnable next) {
        // A user who agreed before skips the dialog, and no region check is made then.
        if (LGPrivacyPolicyManager.hasUserAgreePersonalPrivacy()) {
            next.run();
            return;
        }
        PrivacyDialogCallback callback = new PrivacyDialogCallback() {
            @Override
            public void onAgree() {
                LGPrivacyPolicyManager.userAgreePersonalPrivacy();
                next.run();
            }
        };
        // South Korea is checked first, so a user who also counts as non-US gets the Korean
        // dialog. Users in neither region have agreement recorded through callback.onAgree with no
        // dialog shown.
        if (LGPrivacyPolicyManager.userIsInSouthKorea()) {
            PersonalPrivacySouthKoreaFragment.show(callback);
        } else if (LGPrivacyPolicyManager.userIsInNonUS()) {
            PersonalPrivacyNonUSFragment.show(callback);
        } else {
            callback.onAgree();
        }
    }

    private static void showPersonalAdDialog(final Runnable next) {
        // The dialog shows only when the network config asks for it and it has not been shown
        // before; either answer records it as shown, so later runs skip it.
        if (!ConfigManager.NetConfig.getShouldShowPersonalAdWhenInit() || LGPrivacyPolicyManager.hasShowPersonalAdDialog()) {
            next.run();
            return;
        }
        PersonalAdFragment.show(new PersonalAdFragment.AdChoiceCallback() {
            @Override
            public void onRefuse() {
                choose(false);
            }

            @Override
            public void onAllow() {
                choose(true);
            }

            private void choose(boolean allow) {
                // The choice is saved before next runs, so initAd reads the flag the user just
                // chose.
                LGPrivacyPolicyManager.savePersonalAdHasAgree(allow, true);
                LGPrivacyPolicyManager.saveShowPersonalAdDialog();
                next.run();
            }
        });
    }

    private static void initAd() {
        // Both flags are read here, after every dialog step, so the ad setup gets the latest
        // choices.
        AdPersonalConfig.setPersonalAdEnabled(LGPrivacyPolicyManager.personalAdHasAgree());
        AdPersonalConfig.setDataAnalysisEnabled(LGPrivacyPolicyManager.personalDataAnalysisHasAgree());
        // The ad init result is only logged. SDK init success does not wait for it, because
        // onInitSuccess runs as soon as this call returns.
        LGAdServiceImpl.getInstance().init(new ILGAdInitCallback() {
            @Override
            public void initSuccess() {
                SdkLogger.log("ad init success");
            }

            @Override
            public void initFailure(int code, String msg) {
                SdkLogger.log("ad init fail code = " + code + " msg = " + msg);
            }
        });
    }

    private static void onInitSuccess() {
        // The flags are set before any callback runs, so a callback that calls init again is
        // answered at once instead of being queued or restarting the flow.
        initSuccess = true;
        running = false;
        SdkLogger.log("sdk init success");
        // The loop runs over a copy and the list is cleared first, so a change to callbacks during
        // the calls cannot disturb the iteration.
        List<LGSdkInitCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (LGSdkInitCallback callback : waiting) {
            callback.onInitSuccess();
        }
    }
}
