/*
 * Shows a spinner dialog whose Dialog and label view are built on the first show() and then kept,
 * so later show and dismiss pairs reuse them. setLabel and setCancellable store their value and,
 * once the dialog exists, apply it at once. show applies both stored values again before showing,
 * so values set before the first show still take effect. dismiss only hides the dialog. create,
 * the setters and show return the same object, so calls can be chained.
 */
package com.sanchuan.hyj.comm.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner with an optional label on a dark rounded panel, built in
 * code. Settings made before show() apply when it is shown.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    /**
     * A null or empty label hides the label view instead of leaving an empty line under the
     * spinner.
     */
    private String mLabel;
    private boolean mCancellable = true;
    private Dialog mDialog;
    private TextView mLabelView;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        // mLabelView exists only after buildDialog, so before the first show the label is only
        // stored and show applies it.
        if (mLabelView != null) {
            applyLabel();
        }
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mCancellable = cancellable;
        if (mDialog != null) {
            mDialog.setCancelable(cancellable);
        }
        return this;
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        applyLabel();
        mDialog.setCancelable(mCancellable);
        // Calling show on a dialog already visible only refreshes the label and the cancel flag.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Needs buildDialog to have run first; setLabel checks mLabelView and show builds the dialog
     * before calling this.
     */
    private void applyLabel() {
        mLabelView.setText(mLabel);
        mLabelView.setVisibility(TextUtils.isEmpty(mLabel) ? View.GONE : View.VISIBLE);
    }

    private Dialog buildDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = dp(16);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(dp(100));
        panel.setMinimumHeight(dp(100));
        GradientDrawable background = new GradientDrawable();
        // ARGB colour string: black with alpha B0, so the panel is partly see-through.
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(dp(10));
        panel.setBackground(background);

        // SPIN_INDETERMINATE, the one style in use: an indeterminate spinner.
        ProgressBar spinner = new ProgressBar(mContext);
        spinner.setIndeterminate(true);
        panel.addView(spinner, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mLabelView = new TextView(mContext);
        mLabelView.setTextColor(Color.WHITE);
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabelView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(8);
        panel.addView(mLabelView, labelParams);

        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible, and a dim
            // amount of 0 keeps the screen behind it from darkening.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * applyDimension multiplies by the screen density and the cast truncates: 16 dp at density 1.5
     * gives 24 px, and 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
