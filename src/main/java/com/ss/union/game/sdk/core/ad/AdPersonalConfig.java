package com.ss.union.game.sdk.core.ad;

/**
 * Passes the user's two consent switches to the ads.
 */
public class AdPersonalConfig {

    public static void setPersonalAdEnabled(boolean enabled) {
        LGAdServiceImpl.getInstance().updateAdPersonalAdSwitch(enabled);
    }

    public static void setDataAnalysisEnabled(boolean enabled) {
        LGAdServiceImpl.getInstance().updatePersonalDataAnalysis(enabled);
    }
}
