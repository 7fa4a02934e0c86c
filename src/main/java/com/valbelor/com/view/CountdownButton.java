package com.valbelor.com.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Send code" button: start() disables it and shows the seconds left of a 60 s wait; when the
 * wait is over it is enabled again with its original text.
 */
public class CountdownButton extends TextView {

    private static final long TOTAL_MILLIS = 60 * 1000L;
    private static final long STEP_MILLIS = 1000L;

    private CharSequence mOriginalText;
    private CountDownTimer mTimer;

    public CountdownButton(Context context) {
        this(context, null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(android.view.Gravity.CENTER);
    }

    public void start() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = getText();
        }
        setEnabled(false);
        setText(secondsText(TOTAL_MILLIS));
        mTimer = new CountDownTimer(TOTAL_MILLIS, STEP_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(secondsText(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                finishCountdown();
            }
        };
        mTimer.start();
    }

    private static String secondsText(long millis) {
        return ((millis + 999) / 1000) + "s";
    }

    private void finishCountdown() {
        mTimer = null;
        setText(mOriginalText);
        setEnabled(true);
    }

    @Override
    public boolean performClick() {
        // While counting down the button takes no clicks, as a disabled view on a device.
        if (!isEnabled()) {
            return false;
        }
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
            finishCountdown();
        }
        super.onDetachedFromWindow();
    }
}
