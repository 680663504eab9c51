/*
 * Keeps one instance bound to a fixed implementation class name. Each method passes its parameter
 * types and arguments to invoke, which looks the static method up again on every call. init and
 * the three load methods report a missing component through their own failure callback, while the
 * two switch updates only log it. An exception thrown inside the component is rethrown unchecked,
 * not swallowed.
 */
package com.ss.union.game.sdk.core.ad;

import android.app.Activity;

import com.ss.union.game.sdk.ad.LGAdService;
import com.ss.union.game.sdk.ad.bean.request.LGBannerAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGInterstitialAdRequest;
import com.ss.union.game.sdk.ad.bean.request.LGRewardAdRequest;
import com.ss.union.game.sdk.core.ad.callback.ILGAdInitCallback;
import com.ss.union.game.sdk.core.ad.constants.ADErrorCode;
import com.ss.union.game.sdk.core.logging.SdkLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The ad service a game gets: each call goes by reflection to the AD_IMPL component's static
 * method of the same name and parameter types. Without that component a listener hears
 * NOT_FOUND_AD_IMPL.
 */
public class LGAdServiceImpl implements LGAdService {
    /**
     * Looked up by name at run time, so the class can be absent from the build without a compile
     * error.
     */
    private static final String AD_IMPL_CLASS = "com.ss.union.game.sdk.ad.is.ISAdManager";
    private static final LGAdServiceImpl INSTANCE = new LGAdServiceImpl(AD_IMPL_CLASS);
    private final String implClassName;

    /**
     * Package-private, so only code in this package can bind another class name; everyone else
     * uses INSTANCE.
     */
    LGAdServiceImpl(String implClassName) {
        this.implClassName = implClassName;
    }

    public static LGAdServiceImpl getInstance() {
        return INSTANCE;
    }

    public void init(ILGAdInitCallback callback) {
        // invoke returns false only when the class or method is missing, so the callback hears one
        // failure. A null callback hears nothing.
        if (!invoke("init", new Class<?>[]{ILGAdInitCallback.class}, callback) && callback != null) {
            callback.initFailure(ADErrorCode.NOT_FOUND_AD_IMPL.code, ADErrorCode.NOT_FOUND_AD_IMPL.msg);
        }
    }

    @Override
    public void updateAdPersonalAdSwitch(boolean openPersonalAd) {
        // This method has no callback, so a missing component only reaches the SDK log and the
        // switch value is dropped.
        invoke("updateAdPersonalAdSwitch", new Class<?>[]{boolean.class}, openPersonalAd);
    }

    @Override
    public void updatePersonalDataAnalysis(boolean openPersonalDataAnalysis) {
        invoke("updatePersonalDataAnalysis", new Class<?>[]{boolean.class}, openPersonalDataAnalysis);
    }

    @Override
    public void loadBannerAd(Activity hostActivity, LGBannerAdRequest adRequest, LGBannerAdLoadListener loadListener) {
        // The types must match the component's declared signature exactly, because
        // getDeclaredMethod does no widening. A mismatch counts as not found, and the listener
        // gets NOT_FOUND_AD_IMPL.
        if (!invoke("loadBannerAd", new Class<?>[]{Activity.class, LGBannerAdRequest.class, LGBannerAdLoadListener.class},
                hostActivity, adRequest, loadListener) && loadListener != null) {
            loadListener.onError(ADErrorCode.NOT_FOUND_AD_IMPL.code, ADErrorCode.NOT_FOUND_AD_IMPL.msg);
        }
    }

    @Override
    public void loadInterstitialAd(Activity hostActivity, LGInterstitialAdRequest adRequest, LGInterstitialAdLoadListener loadListener) {
        if (!invoke("loadInterstitialAd", new Class<?>[]{Activity.class, LGInterstitialAdRequest.class, LGInterstitialAdLoadListener.class},
                hostActivity, adRequest, loadListener) && loadListener != null) {
            loadListener.onError(ADErrorCode.NOT_FOUND_AD_IMPL.code, ADErrorCode.NOT_FOUND_AD_IMPL.msg);
        }
    }

    @Override
    public void loadRewardAd(Activity hostActivity, LGRewardAdRequest adRequest, LGRewardAdLoadListener loadListener) {
        if (!invoke("loadRewardAd", new Class<?>[]{Activity.class, LGRewardAdRequest.class, LGRewardAdLoadListener.class},
                hostActivity, adRequest, loadListener) && loadListener != null) {
            loadListener.onError(ADErrorCode.NOT_FOUND_AD_IMPL.code, ADErrorCode.NOT_FOUND_AD_IMPL.msg);
        }
    }

    /**
     * False when the component or the method is not there; an exception the method throws is
     * thrown on.
     */
    private boolean invoke(String name, Class<?>[] parameterTypes, Object... args) {
        try {
            // getDeclaredMethod finds any visibility but only on that class itself, hence
            // setAccessible. A null receiver needs a static method; otherwise invoke throws
            // NullPointerException, which neither catch handles.
            Method method = Class.forName(implClassName).getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            method.invoke(null, args);
            return true;
        } catch (InvocationTargetException e) {
            // The component's own exception is unwrapped, so callers see its cause and not the
            // reflection wrapper.
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // This catches ClassNotFoundException, NoSuchMethodException and
            // IllegalAccessException alike.
            SdkLogger.log("AD_IMPL " + name + " not found: " + e);
            return false;
        }
    }
}
