/*
 * Base fragment that subclasses extend for layout setup, lifecycle logging, navigation, a wait
 * dialog and a load-more list. Once the view exists, onViewCreated registers on RxBus, locks
 * portrait and creates the dialog, then calls getBundle, initData and initUI in that order, so
 * initUI can use the arguments and the application field. onDestroyView removes the bus
 * registration and clears image caches, and onDestroy disposes mRxManager and destroys any list
 * passed to setXRecyclerView.
 */
package com.valbelor.com.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.valbelor.com.R;
import com.valbelor.com.RxManager;
import com.valbelor.com.utils.Hyj;
import com.valbelor.com.utils.ToastUtil;
import com.sanchuan.hyj.comm.GlobalApplication;
import com.sanchuan.hyj.comm.kprogresshud.KProgressHUD;
import com.sanchuan.hyj.comm.rxbus.RxBus;
import com.sanchuan.hyj.comm.utils.AppUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseCompatFragment extends SupportFragment {

    public Context mContext;
    protected KProgressHUD mWaitPorgressDialog;
    private XRecyclerView mRecyclerView;
    protected Activity mActivity;
    public int time=100;
    protected GlobalApplication mApplication;
    protected String TAG;
    /** Requests a subclass registers here are disposed at onDestroy, so their answers never reach a destroyed fragment. */
    protected RxManager mRxManager = new RxManager();
    /**
     * Builds a new list holding the same fixed image URL string 30 times; because each call makes
     * a fresh list, callers may change it freely.
     */
    public static ArrayList<String> getDatas() {
        ArrayList<String> list=new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.add("https://gss2.bdstatic.com/9fo3dSag_xI4khGkpoWK1HF6hhy/baike/c0%3Dbaike92%2C5%2C5%2C92%2C30/sign=a93bdbaa4e4a20a425133495f13bf347/8cb1cb13495409233779e0c69358d109b3de4972.jpg");
        }
        return list;
    }
    @Override
    public void onAttach(Context context) {
        // The cast assumes the host context is an Activity, and any other context throws
        // ClassCastException here; mContext keeps this context only until initData replaces it.
        mActivity= (Activity) context;
        mContext=context;
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getLayoutView is called twice here, so an override should return the same View each
            // time; only a null result makes getLayoutId get inflated, with attachToRoot false
            // because the fragment manager adds the view itself.
            if (getLayoutView()!=null){//复写了View使用
                return getLayoutView();
            }else{
                return inflater.inflate(getLayoutId(), container, false);
            }

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RxBus.get().register(this);
        // Runs on every view creation, so each fragment built on this class forces its host
        // activity to portrait.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWaitPorgressDialog = KProgressHUD.create(mActivity);
        // TAG is set here, before onStart and onResume log with it.
        TAG=getClass().getSimpleName();
        getBundle(getArguments());
        initData();
        initUI(view,savedInstanceState);
    }

    /**
     * Reuses the caller's intent, so any extras already on it are kept and only its target class
     * is set.
     */
    public void startActivity(Class<?> clazz, Intent intent) {
        intent.setClass(getContext(),clazz);
        startActivity(intent);
    }
    public void startActivity(Class<?> clazz, Bundle mBundle) {
        Intent intent=new Intent();
        intent.setClass(getActivity(),clazz);
        // A null bundle is skipped, so the activity starts with no extras.
        if (mBundle!=null){
            intent.putExtras(mBundle);
        }
        startActivity(intent);
    }
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(getActivity(),clazz));
    }
    /**
     * Empty hook that receives getArguments(), which is null when no arguments were set, so
     * overrides must handle null.
     */
    public void getBundle(Bundle bundle) {

    }

    public View getLayoutView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在线程中去删除缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                //此方法一定要在子线程中调用
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
        // clearMemory runs here on the main thread, as Glide requires, while the disk clear runs
        // on its own thread; both empty caches shared by the whole app, not only this fragment's.
        Glide.get(mContext).clearMemory();
        hideProgressDialog();
        //取消RxBus注册
        RxBus.get().unRegister(this);

    }
    public abstract void initUI(View view, Bundle savedInstanceState);

    public abstract int getLayoutId();

    public void loginOut() {
        //退出登录调用的方法
    }

    /**
     * Keeps the list so onDestroy can destroy it, then gives it a custom footer and a vertical
     * LinearLayoutManager.
     */
    public void setXRecyclerView(XRecyclerView mxRecyclerview) {
        this.mRecyclerView=mxRecyclerview;
        View footView= getLayoutInflater().inflate(R.layout.footview,null);
        AVLoadingIndicatorView avLoadingIndicatorView= footView.findViewById(R.id.listview_foot_progress);
        avLoadingIndicatorView.setIndicatorColor(Color.parseColor("#B5B5B5"));
        avLoadingIndicatorView.setIndicatorId(23);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer's loading view is shown when more data is requested and follows onSetNoMore
        // afterwards: noMore=true gives GONE, false gives VISIBLE, and a finished load leaves it
        // unchanged.
        mxRecyclerview.setFootView(footView,new CustomFooterViewCallBack() {
            @Override
            public void onLoadingMore(View yourFooterView) {
                yourFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                Log.d("TAG","onLoadingMore");
            }

            @Override
            public void onLoadMoreComplete(View yourFooterView) {

            }

            @Override
            public void onSetNoMore(View yourFooterView, boolean noMore) {
                Log.d("TAG","onSetNoMore"+noMore);
                yourFooterView.findViewById(R.id.loading).setVisibility(noMore?View.GONE:View.VISIBLE);
            }
        });
        mxRecyclerview.setRefreshProgressStyle(22);
        mxRecyclerview.setLoadingMoreProgressStyle(7);
        mxRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Hyj.L(TAG,"onDestroy");
        mRxManager.unSubscribe();
        if (mRecyclerView!=null){
            mRecyclerView.destroy();
        }
    }

    /**
     * Replaces the context stored in onAttach with the one AppUtils returns and casts the
     * application to GlobalApplication; overrides should call super to keep both fields set.
     */
    public void initData() {
        mContext= AppUtils.getContext();
        mApplication= (GlobalApplication) mActivity.getApplication();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Pops only when the back stack holds more than one entry: with 2 entries pop() leaves 1
        // and the press is consumed, while with 1 or 0 it returns false and the activity handles
        // back.
        if (getFragmentManager().getBackStackEntryCount()>1){
            pop();
            return true;
        }else{
            return false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Hyj.L(TAG,"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Hyj.L(TAG,"onPause");
    }
    /**
     * Uses mContext, which after initData is the AppUtils context, not the activity.
     */
    public void showToast(String message) {
        ToastUtil.showTextToas(mContext, message);
    }


    @Override
    public void onStart() {
        super.onStart();
        Hyj.L(TAG,"onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Hyj.L(TAG,"onStop");
    }
    protected void showProgressDialog(String msg) {
        // A dialog that is already showing is dismissed first, so two calls in a row leave one
        // dialog showing the newer label.
        if (mWaitPorgressDialog.isShowing()) {
            mWaitPorgressDialog.dismiss();
        }
        mWaitPorgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(true);
        mWaitPorgressDialog.show();
    }
    public void hideProgressDialog() {
        // The dialog only exists after onViewCreated, and this null check lets the method run
        // before that.
        if (mWaitPorgressDialog != null)
            mWaitPorgressDialog.dismiss();
    }

}
