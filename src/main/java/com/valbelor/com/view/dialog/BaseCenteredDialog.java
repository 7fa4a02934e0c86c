package com.valbelor.com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.valbelor.com.R;

/**
 * Base of the dialogs shown in the middle of the screen at the width their layout gives. The
 * constructor sets the content to getLayout() and then calls init(), so the views can be
 * looked up and filled in right after creation (before or after show()). init() runs before
 * the subclass's own property initialisers, so it should only wire up the views.
 */
public abstract class BaseCenteredDialog extends Dialog {

    public BaseCenteredDialog(Context context) {
        super(context, R.style.AppDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog frame may be wider than the layout (the theme's minimum dialog width), so
        // the layout is centred in a transparent frame of its own.
        FrameLayout frame = new FrameLayout(getContext());
        View content = LayoutInflater.from(getContext()).inflate(getLayout(), frame, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = Gravity.CENTER;
        frame.addView(content, params);
        setContentView(frame);
        init();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The layout resource of the dialog's content. */
    protected abstract int getLayout();

    /** Wires up the views of the layout. */
    protected abstract void init();
}
