/*
 * Base presenter holding one model and one view: attachMV stores both and then calls onStart, and
 * detachMV disposes the tracked requests and drops both references.
 */
package com.valbelor.com.base.base;

import com.valbelor.com.RxManager;

public abstract class BasePresenter<M, V> {
    public M mIModel;
    public V mIView;

    protected RxManager mRxManager=new RxManager();

    public void attachMV(M model, V view) {
        mIModel = model;
        mIView = view;
        onStart();
    }
    public void detachMV(){
        mRxManager.unSubscribe();
        mIView = null;
        mIModel = null;
    }
    public abstract void onStart();
    /**
     * 得到Model
     */
    public abstract M getModel();
}
