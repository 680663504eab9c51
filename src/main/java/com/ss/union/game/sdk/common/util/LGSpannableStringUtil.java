package com.ss.union.game.sdk.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a SpannableString step by step. A range that does not lie inside the text (as when the
 * link text was not found) is skipped.
 */
public class LGSpannableStringUtil {
    private final SpannableString text;

    private LGSpannableStringUtil(String text) {
        this.text = new SpannableString(text);
    }

    public static LGSpannableStringUtil create(String text) {
        return new LGSpannableStringUtil(text);
    }

    public LGSpannableStringUtil setTextForegroundColor(int color, int start, int end) {
        return setSpan(new ForegroundColorSpan(color), start, end);
    }

    public LGSpannableStringUtil setClickable(ClickableSpan span, int start, int end) {
        return setSpan(span, start, end);
    }

    public SpannableString makeText() {
        return text;
    }

    private LGSpannableStringUtil setSpan(Object span, int start, int end) {
        if (start >= 0 && start < end && end <= text.length()) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
