/*
 * Contract a screen implements: it supplies its presenter, shows errors, waits and toasts, hides
 * the keyboard and returns its Context.
 */
package com.valbelor.com.base.base;

import android.content.Context;

public interface IBaseView {
    /**
     * return init by initPresenter
     *
     * @return BasePresenter class
     */
    BasePresenter initPresenter();
    void showErrorLogin();
    void showWaitDialog(String message);

    void hideWaitDialog();


    void showToast(String toast);

    void hideKeybord();
    Context getThis();

}
