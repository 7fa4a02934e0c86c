package com.valbelor.com.view.dialog;

import android.view.View;

/**
 * Reports a tap on a dialog's main button; the view is the button tapped.
 */
public interface DialogListener {
    void Listener(View view);
}
