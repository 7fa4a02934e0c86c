package com.valbelor.com.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last, e.g.
 * getBuilder("").append(c, "¥").append(c, "12").setProportion(1.5f).append(c, ".50") draws "12"
 * at 1.5 times the size.
 */
public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private float proportion = -1f;
        private boolean hasForegroundColor;
        private int foregroundColor;
        private boolean underline;
        private ClickableSpan clickSpan;
        private boolean clickable;

        private Builder(CharSequence text) {
            this.text = text == null ? "" : text;
        }

        /**
         * Ends the current piece and starts a new one with text.
         */
        public Builder append(Context context, CharSequence text) {
            applyLast();
            this.text = text == null ? "" : text;
            return this;
        }

        /** Relative text size of the current piece (1.5f is one and a half times). */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder setForegroundColor(int color) {
            this.foregroundColor = color;
            this.hasForegroundColor = true;
            return this;
        }

        public Builder setUnderline() {
            this.underline = true;
            return this;
        }

        /** Makes the current piece tappable; into() then turns on link movement for the view. */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * Sets the built text on textView.
         */
        public void into(Context context, TextView textView) {
            applyLast();
            if (textView == null) {
                return;
            }
            if (clickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(builder);
        }

        private void applyLast() {
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (end > start) {
                if (proportion != -1f) {
                    builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
                }
                if (hasForegroundColor) {
                    builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
                }
                if (underline) {
                    builder.setSpan(new UnderlineSpan(), start, end, flag);
                }
                if (clickSpan != null) {
                    builder.setSpan(clickSpan, start, end, flag);
                    clickable = true;
                }
            }
            text = "";
            proportion = -1f;
            hasForegroundColor = false;
            underline = false;
            clickSpan = null;
        }
    }
}
