package com.valbelor.com.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.valbelor.com.R;

/**
 * Base of the sheets that open at the bottom of the screen across its full width. The
 * constructor sets the content to getLayout() and then calls init(), so the views can be
 * looked up and filled in right after creation (before or after show()). init() runs before
 * the subclass's own property initialisers, so it should only wire up the views.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.AppDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        init();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The layout resource of the dialog's content. */
    protected abstract int getLayout();

    /** Wires up the views of the layout. */
    protected abstract void init();
}
