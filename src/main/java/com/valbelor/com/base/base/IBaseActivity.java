package com.valbelor.com.base.base;

import android.os.Bundle;

/**
 * Navigation contract for activity screens, layered on the shared view callbacks of IBaseView.
 */
public interface IBaseActivity extends IBaseView {
    /**
     * intent to newActivity
     */
    void startNewActivity(Class<?> targetActivity);
    /**
     * intent to newActivity
     */
    void startNewActivity(Class<?> targetActivity, Bundle bundle);

    /**
     * intent to newActivityForResult
     *
     */
    void startNewActivityForResult(Class<?> targetActivity, Bundle bundle, int requestCode);

}
