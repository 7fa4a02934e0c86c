/*
 * Shows the after-sale records for one status in a paged list with pull-to-refresh. newInstance
 * stores the status as a string argument, and initUI reads it back, binds a CommonAdapter over
 * mDatas and loads page 1. The refresh and load-more callbacks set page and then call getList
 * again. getList replaces or extends mDatas, records the server's page total and the last loaded
 * page for onLoadMore to compare, and then notifies the adapter that shares mDatas.
 */
package com.valbelor.com.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.AfterSalebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.layout_rv.*

class AfterSaleFragment : BaseCompatFragment() {


    var mAdapter: CommonAdapter<AfterSalebean.DataBean.GoodsListBean>? = null
    // This is the adapter's backing list, so it is changed in place and never reassigned.
    var mDatas: ArrayList<AfterSalebean.DataBean.GoodsListBean> = ArrayList()

    /**
     * 总页数
     */
    var TOTAL_COUNTER = 10
    /**
     * 当前页码
     */
    var page = 1
    // 已加载的页数
    private var mCurrentCounter = 0
    override fun getLayoutId(): Int {
        return R.layout.layout_rv
    }

    companion object {
        /**
         * For example, status 2 is stored as "2", and initUI sends that string unchanged as the
         * request's status.
         */
        fun newInstance(status: Int): AfterSaleFragment {
            //创建fragment的时候，将参数保存到bundle中，
            val bundle = Bundle()
            bundle.putString("status", status.toString())
            val fragment = AfterSaleFragment()
            //设置参数
            fragment.arguments = bundle
            //最后返回fragment
            return fragment
        }
    }
    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was built without arguments, so create it through
        // newInstance.
        val status = arguments!!.getString("status")
        mAdapter =
            object : CommonAdapter<AfterSalebean.DataBean.GoodsListBean>(
                mContext,
                R.layout.item_rv_after_sale,
                mDatas
            ) {
                override fun convert(holder: ViewHolder, t: AfterSalebean.DataBean.GoodsListBean, position: Int) {
                    GlideUtils.display(mContext,holder.getView<ImageView>(R.id.iv_photo),t.order.goods_img)
                    // Codes "1" to "4" map to fixed labels, and any other value, including null,
                    // shows 申请中.
                    when(t.statusX){
                        "1"->holder.setText(R.id.tv_status,"缺货")
                        "2"->holder.setText(R.id.tv_status,"用户取消")
                        "3"->holder.setText(R.id.tv_status,"退货中")
                        "4"->holder.setText(R.id.tv_status,"已退货")
                        else->holder.setText(R.id.tv_status,"申请中")
                    }
                    holder.setText(R.id.tv_order_sn,"订单号："+t.order.order_sn)
                    holder.setText(R.id.tv_content,t.order.goods_name)
                    // The price text is the 結算价： label followed by ¥ and goods_price, coloured
                    // app_red through RxTextTool.
                    RxTextTool.getBuilder("")
                        .append(mContext, "结算价：")
                        .append(mContext,"¥"+ t.order.goods_price)
                        .setForegroundColor(HyjUtils.getColor(mContext, R.color.app_red))
                        .into(mContext,holder.getView<TextView>(R.id.tv_price))
                }
            }
        setXRecyclerView(xrecyclerview)
        xrecyclerview.setAdapter(mAdapter)
        getList(status)
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Going back to page 1 makes getList clear mDatas instead of appending to it.
                Handler().postDelayed({

                    page = 1
                    getList(status)
                    xrecyclerview.refreshComplete()
                }, time.toLong())
            }

            override fun onLoadMore() {
                // mCurrentCounter is the last page loaded and TOTAL_COUNTER is the server's page
                // count. With 2 of 3 loaded, page becomes 3 and is fetched. With 3 of 3 loaded,
                // the list is marked as having no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    page += 1
                    getList(status)
                    xrecyclerview.loadMoreComplete()

                } else {
                    xrecyclerview.setNoMore(true)
                }
            }
        })

    }

    fun getList(status: String) {
        val map = HyjUtils.getHashMap(mContext)
        map.put("status", status)
        map.put("page", page)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .getMyService(map)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                hideProgressDialog()
                if (it.isStatus) {
                    if (page == 1) {
                        mDatas.clear()
                    }
                    mDatas.addAll(it.data.goods_list)
                    // Both counters change only on success, so a failed page leaves onLoadMore's
                    // limit as it was.
                    TOTAL_COUNTER = it.data.total.pages
                    mCurrentCounter = page
                    if (mDatas.size == 0) {
                        xrecyclerview.setEmptyView(ll_error)
                    }
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    showToast(it.msg)
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                    hideProgressDialog()
                    // This undoes onLoadMore's increment so that the same page is requested again
                    // next time, and page 1 is never lowered.
                    if (page > 1) page -= 1
                }

            })
    }

}
