/*
 * Shows one shop's profile and a paged list of its goods, loaded from the shop-details API using
 * the store id in the launching intent's "id" extra. initView inflates a header view for the shop
 * fields and builds the goods adapter over mDatas. It then wires pull-to-refresh and load-more to
 * getDetail, which fills the header and either replaces or extends mDatas depending on page. Each
 * goods row has buttons for collect, buy or inquire, share and comment; they update the row right
 * away, then call setCollect, share or comment, which post to the API and may broadcast update
 * flags through initSendRx.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.BuildConfig
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.bean.SellWellbean
import com.valbelor.com.bean.Sharebean
import com.valbelor.com.bean.ShopDetailsbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebAuthorActivity
import com.valbelor.com.ui.activity.home.GoodsDetailsActivity
import com.valbelor.com.ui.activity.home.PreviewPhotoActivity
import com.valbelor.com.utils.ClipboardUtil
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter
import com.valbelor.com.utils.recyclerview.RecyclerViewUtils
import com.valbelor.com.view.ExpandableTextView
import com.valbelor.com.view.RxTitle
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogShare
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.valbelor.com.view.dialog.DialogWrite
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import com.sanchuan.hyj.comm.rxbus.RxBus
import io.reactivex.functions.Consumer
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class ShopDetailsActivity : BaseCompatActivity() {
    /**
     * Assigned once in initView before any request starts; later code dereferences it with !! on
     * that basis.
     */
    var mAdapter: CommonAdapter<ShopDetailsbean.DataBean.GoodsListBeanX.GoodsListBean>? = null
    /**
     * Backing list for mAdapter. getDetail clears it on page 1 and appends on later pages. Outer
     * list positions run two ahead of indices here, which is why lookups subtract 2.
     */
    val mDatas = ArrayList<ShopDetailsbean.DataBean.GoodsListBeanX.GoodsListBean>()
    /**
     * Last page number whose response succeeded; onLoadMore compares it with TOTAL_COUNTER to
     * decide whether another page may be requested.
     */
    private var mCurrentCounter: Int = 0
    /**
     * Header view holding the shop fields. getDetail writes into it with !!, so it must be
     * inflated in initView before the first response arrives.
     */
    var view: View? = null
    /**
     * 1-based page number sent with every getDetail request; refresh resets it to 1 and load-more
     * increments it before requesting.
     */
    var page = 1
    /**
     * Starts at 10 until the first successful response replaces it with the server's total page
     * count.
     */
    private var TOTAL_COUNTER = 10

    override fun getLayoutId(): Int {
        return R.layout.layout_rx_rv
    }

    /**
     * Order matters: the header and adapter are attached before getDetail runs, so the
     * asynchronous response always finds view and mAdapter set.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Title from the "title" extra is provisional; getDetail overwrites it with the shop's
        // brand name on success.
        findViewById<RxTitle>(R.id.rx_title).setTitle(intent.getStringExtra("title"))
        findViewById<RxTitle>(R.id.rx_title).setLeftFinish(this)
        // Inflated with a null parent, so no layout params come from the XML; they are set
        // explicitly on the next line so the header spans the full width.
        view = layoutInflater.inflate(R.layout.ac_heard_shop_detail, null)
        view!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setXRecyclerView(findViewById<XRecyclerView>(R.id.xrecyclerview))
        findViewById<XRecyclerView>(R.id.xrecyclerview).addHeaderView(view)
        mAdapter = object : CommonAdapter<ShopDetailsbean.DataBean.GoodsListBeanX.GoodsListBean>(mContext, R.layout.item_rv_sell, mDatas) {
            // Runs on every bind, so the nested adapter and all click listeners are rebuilt each
            // time a row is recycled. What a row shows is read back from t's fields, which the
            // click handlers below change, so a rebind keeps toggled states.
            override fun convert(holder: ViewHolder, t: ShopDetailsbean.DataBean.GoodsListBeanX.GoodsListBean, position: Int) {
                holder.setVisible(R.id.ll_author, false)
                holder.setText(R.id.tv_title, t.goods_name)
                holder.setText(R.id.tv_free, t.postage)
                holder.setText(R.id.tv_status, t.in_storage)
                // Status and stock labels are hidden when their strings are empty; stock text gets
                // a fixed label prefix.
                holder.setVisible(R.id.tv_status, !t.in_storage.isEmpty())
                holder.setText(R.id.tv_stock, "库存  " + t.stock)
                holder.setVisible(R.id.tv_stock, !t.stock.isEmpty())
                GlideUtils.display(mContext, holder.getView<ImageView>(R.id.iv_photo), t.brand_logo)
                val recyclerView = holder.getView<RecyclerView>(R.id.recyclerview)
                // These flags are strings: any value other than "0" shows the badge, including an
                // empty string.
                holder.setVisible(R.id.iv_ispreminum, t.ispremium != "0")
                holder.setVisible(R.id.iv_real, t.isreal != "0")
                // Badge shows only for user_type "2" or "3"; "2" picks ic_jiang and every other
                // value picks ic_shang, so "3" shows ic_shang. The image is set even when the
                // badge is hidden.
                holder.setVisible(R.id.iv_user_type, t.user_type == "2" || t.user_type == "3")
                holder.setImageResource(R.id.iv_user_type, if (t.user_type == "2") R.mipmap.ic_jiang else R.mipmap.ic_shang)
                // Horizontal strip of the goods' gallery images, built fresh on each bind.
                recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                val adapter = object : CommonAdapter<ShopDetailsbean.DataBean.GoodsListBeanX.GoodsListBean.GalleryBean>(mContext, R.layout.item_rv_sell_rv, t.gallery) {
                    override fun convert(holder: ViewHolder, t: ShopDetailsbean.DataBean.GoodsListBeanX.GoodsListBean.GalleryBean, position: Int) {
                        val view = holder.convertView
                        // Each cell wraps its content in both directions so images sit side by
                        // side in the horizontal strip.
                        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val iv = holder.getView<ImageView>(R.id.iv)
                        GlideUtils.display(mContext, iv, t.img_url)
                    }
                }
                // Wrapped so a video cover cell can be added as a header below when t.video is not
                // empty.
                val mHeaderAndFooterRecyclerViewAdapter = HeaderAndFooterRecyclerViewAdapter(adapter)
                // Opens another ShopDetailsActivity for the goods' store_id. Only "id" is passed,
                // so that screen's title comes from its own getDetail response.
                holder.setOnClickListener(R.id.iv_photo) {
                    val intent = Intent(mContext, ShopDetailsActivity::class.java)
                    intent.putExtra("id", t.store_id)
                    startActivity(intent)
                }
                adapter.openAnimation(false)
                val tvContent = holder.getView<ExpandableTextView>(R.id.tv_content)
                tvContent.setText(t.content)
                // Expand and collapse animation settings; toggling is driven by the tv_open click
                // handler further down.
                tvContent.setAnimationDuration(BuildConfig.DEFAULT_ANIMATION_DURATION.toLong())
                tvContent.setInterpolator(OvershootInterpolator())
                tvContent.setExpandInterpolator(OvershootInterpolator())
                tvContent.setCollapseInterpolator(OvershootInterpolator())
                val tvPrice = holder.getView<TextView>(R.id.tv_price)
                // Market price is drawn struck through; the sale price goes in tv_price1.
                tvPrice.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                holder.setText(R.id.tv_price, t.market_price)
                // Sale price is the currency sign followed by goods_price, styled through
                // RxTextTool with a 1.5 proportion.
                RxTextTool.getBuilder("").append(mContext, "¥").append(mContext, t.goods_price).setProportion(1.5f).into(mContext, holder.getView<TextView>(R.id.tv_price1))

                // Opens a web page for the goods' author, with t.author appended as the query
                // value.
                holder.setOnClickListener(R.id.tv_author) {
                    val intent = Intent(mContext, WebAuthorActivity::class.java)
                    intent.putExtra("url", "http://www.shop.example/website/apphtml/viewAuther.html?auther=" + t.author)
                    startActivity(intent)
                }
                // is_collect 0 means not collected; any other value shows the collected text, red
                // colour and red heart.
                holder.setText(R.id.tv_collect, if (t.is_collect == 0) "收藏" else "已收藏")
                holder.setTextColor(R.id.tv_collect, HyjUtils.getColor(mContext, if (t.is_collect == 0) R.color.app_333 else R.color.app_red))
                val tvCollect = holder.getView<TextView>(R.id.tv_collect)
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red), null, null, null)
                // Comments are joined one per line as "user_name:content" with no trailing
                // newline; for example, two comments from A and B give "A:x\nB:y".
                holder.setVisible(R.id.tv_comment, t.comment.size > 0)
                if (t.comment.size > 0) {
                    if (t.comment.size > 0) {
                        val stringBuilder = StringBuilder()
                        for (i in 0 until t.comment.size) {
                            val commentBean = t.comment[i]
                            val name = commentBean.user_name + ":"
                            stringBuilder.append(name + commentBean.content)
                            if (i != t.comment.size - 1) {
                                stringBuilder.append("\n")
                            }
                        }
                        holder.setText(R.id.tv_comment, stringBuilder.toString())
                    }
                }
                holder.setOnClickListener(R.id.tv_collect) {
                    // State is flipped locally before setCollect is called, so the row changes
                    // without waiting for the response.
                    t.is_collect = if (t.is_collect == 0) 1 else 0
                    holder.setText(R.id.tv_collect, if (t.is_collect == 0) "收藏" else "已收藏")
                    holder.setTextColor(R.id.tv_collect, HyjUtils.getColor(mContext, if (t.is_collect == 0) R.color.app_333 else R.color.app_red))
                    setCollect(t.goods_id)
                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red), null, null, null)
                }
                // Buy button visibility depends on whether the stock text contains the given
                // literal.
                holder.setVisible1(R.id.tv_buy, !t.stock.contains("缺货"))
                // inquire_flag "1" switches the button from purchase to price inquiry; the click
                // handler branches on the same flag.
                holder.setText(R.id.tv_buy, if (t.inquire_flag == "1") "立即询价" else "立即购买")
                val tvWrite = holder.getView<TextView>(R.id.tv_write)
                // Purchase path adds to the cart and, on success, sends RxBus code 1 with
                // isUpdataCart set; on failure status it toasts the server message. The inquiry
                // path shows a confirmation dialog only on success.
                holder.setOnClickListener(R.id.tv_buy) {
                    if (t.inquire_flag != "1") {
                        val params = HyjUtils.getHashMap(mContext)
                        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                                .addCart(t.goods_id, params)
                                .compose(RxHelper.rxSchedulerHelper())
                                .subscribe(object : Consumer<Basebean> {
                                    override fun accept(basebean: Basebean) {
                                        if (basebean.isStatus) {
                                            val busbean = RxBusbean()
                                            busbean.isUpdataCart = true
                                            RxBus.get().send(1, busbean)
                                        } else {
                                            showToast(basebean.msg)
                                        }
                                    }
                                }, object : RxManager.ConsumerError<Throwable>() {
                                    override fun onError(code: Int, msg: String) {

                                    }
                                })
                    } else {
                        val params = HyjUtils.getHashMap(mContext)
                        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                                .inquire(t.goods_id, params)
                                .compose(RxHelper.rxSchedulerHelper())
                                .subscribe(object : Consumer<Basebean> {
                                    override fun accept(basebean: Basebean) {
                                        if (basebean.isStatus) {
                                            val dialog = DialogSubscribeTitle(this@ShopDetailsActivity)
                                            dialog.show()
                                            dialog.setMessage("非常感谢您的咨询价格，我们会尽快与您联系！请稍等")
                                        }
                                    }
                                }, object : RxManager.ConsumerError<Throwable>() {
                                    override fun onError(code: Int, msg: String) {
                                        showToast(msg)
                                    }
                                })
                    }
                }
                val tvOpen = holder.getView<TextView>(R.id.tv_open)
                // The label is chosen from isExpanded before toggle() runs, so it describes the
                // state the text is about to leave.
                holder.setOnClickListener(R.id.tv_open) {
                    tvOpen.setText(if (tvContent.isExpanded) "展开全部" else "收起")
                    tvContent.toggle()
                }
                // is_forward 1 shows the shared state; share() sets it after a successful request
                // and refreshes the row.
                holder.setTextColor(R.id.tv_share, HyjUtils.getColor(mContext, if (t.is_forward == 1) R.color.app_red else R.color.app_333))
                holder.setText(R.id.tv_share, if (t.is_forward == 1) "已转发" else "转发")
                holder.getView<TextView>(R.id.tv_share).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_forward == 1) R.mipmap.icon_home_share_red else R.mipmap.icon_home_share), null, null, null)
                // On confirm the dialog closes, the goods content is copied to the clipboard, then
                // share() posts and starts the image downloads.
                holder.setOnClickListener(R.id.tv_share) {
                    val dialog = DialogShare(this@ShopDetailsActivity)
                    dialog.show()
                    dialog.setOnDialogListener(object : DialogListener {
                        override fun Listener(view: View) {
                            dialog.dismiss()
                            ClipboardUtil.copyClipboar(mContext, t.content)
                            share(t.goods_id, position)
                        }
                    })
                }

                // is_comment 1 shows the commented state in red with the red icon.
                holder.setTextColor(R.id.tv_write, HyjUtils.getColor(mContext, if (t.is_comment == 1) R.color.app_red else R.color.app_333))
                holder.setText(R.id.tv_write, if (t.is_comment == 1) "已评论" else "评论")
                tvWrite.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_comment == 1) R.mipmap.icon_write_red else R.mipmap.icon_write), null, null, null)
                holder.setOnClickListener(R.id.tv_write) {
                    val dialog = DialogWrite(this@ShopDetailsActivity)
                    dialog.show()
                    dialog.setOnDialogListener(object : DialogWrite.DialogWriteListener {
                        override fun onListener(msg: String) {
                            // Empty text leaves the dialog open and only shows a toast.
                            if (msg.isEmpty()) {
                                showToast("请输入内容")
                                return
                            }
                            dialog.dismiss()
                            // Row is marked commented right away; comment() adds the new comment
                            // text to the data only after the server accepts it.
                            holder.setTextColor(R.id.tv_write, HyjUtils.getColor(mContext, R.color.app_red))
                            holder.setText(R.id.tv_write, "已评论")
                            tvWrite.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_write_red), null, null, null)
                            comment(t.goods_id, msg, position)
                        }
                    })
                }
                // Tapping a gallery cell opens the preview. The image list is the first video's
                // cover, if there is one, followed by every gallery URL in order.
                adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                        val imgList:ArrayList<String> = ArrayList()

                        if (t.video.size>0){
                            imgList.add(t.video[0].cover_img_url)
                        }

                        for (i in 0 until t.gallery.size){
                            imgList.add(t.gallery[i].img_url)
                        }

                        val intent = Intent(this@ShopDetailsActivity, PreviewPhotoActivity::class.java)
                        intent.putExtra("position", position)
                        intent.putExtra("content",t.content)
                        intent.putExtra("goods_id",t.goods_id)
                        intent.putExtra("goods_price",t.goods_price)
                        intent.putExtra("market_price",t.market_price)

                        // "-1" is passed when the goods have no video.
                        intent.putExtra("video",if(t.video.size>0)t.video[0].video_url else "-1")
                        intent.putStringArrayListExtra("imgList",imgList)
                        startActivity(intent)
                    }
                })

                // The wrapper is attached before the optional header is added to it below.
                recyclerView.adapter = mHeaderAndFooterRecyclerViewAdapter

                // When a video exists, a cover cell with a visible play icon is added as the
                // strip's header.
                if (t.video.size > 0) {
                    val header = layoutInflater.inflate(R.layout.item_rv_sell_rv, null)
                    val ivPlay = header.findViewById<ImageView>(R.id.iv_play)
                    ivPlay.visibility = View.VISIBLE
                    GlideUtils.display(mContext, header.findViewById<ImageView>(R.id.iv), t.video[0].cover_img_url)
                    RecyclerViewUtils.setHeaderView(recyclerView, header)
                    header.setOnClickListener {
                        val imgList:ArrayList<String> = ArrayList()

                        if (t.video.size>0){
                            imgList.add(t.video[0].cover_img_url)
                        }

                        for (i in 0 until t.gallery.size){
                            imgList.add(t.gallery[i].img_url)
                        }

                        val intent = Intent(this@ShopDetailsActivity, PreviewPhotoActivity::class.java)
                        // Position 0 is the video cover's index in imgList, because the cover is
                        // added first.
                        intent.putExtra("position", 0)
                        intent.putExtra("content",t.content)
                        intent.putExtra("goods_id",t.goods_id)
                        intent.putExtra("goods_price",t.goods_price)
                        intent.putExtra("market_price",t.market_price)

                        intent.putExtra("video",if(t.video.size>0)t.video[0].video_url else "-1")
                        intent.putStringArrayListExtra("imgList",imgList)
                        startActivity(intent)
                    }
                }
            }
        }
        // Adapter is attached before getDetail so the first response's notifyDataSetChanged
        // reaches it.
        findViewById<XRecyclerView>(R.id.xrecyclerview).adapter = mAdapter
        getDetail()
        // Outer positions count two rows ahead of the goods items, so subtracting 2 maps to
        // mDatas; for example, position 2 reads mDatas[0].
        mAdapter!!.setOnItemClickListener { view, holder, position ->
            val intent = Intent(mContext, GoodsDetailsActivity::class.java)
            val data = mDatas[position - 2]
            intent.putExtra("id", data.goods_id)
            startActivity(intent)
        }
        findViewById<XRecyclerView>(R.id.xrecyclerview).setLoadingListener(object : XRecyclerView.LoadingListener {
            // After the base class's time delay, paging restarts at page 1; refreshComplete is
            // called as soon as the request is started, not when its response arrives.
            override fun onRefresh() {
                Handler().postDelayed({
                    page = 1
                    getDetail()
                    findViewById<XRecyclerView>(R.id.xrecyclerview).refreshComplete()
                }, time.toLong())
            }

            // Requests the next page while the last loaded page is below the total; once they are
            // equal, it marks the list as having no more.
            override fun onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    page++
                    getDetail()
                    findViewById<XRecyclerView>(R.id.xrecyclerview).loadMoreComplete()
                } else {
                    findViewById<XRecyclerView>(R.id.xrecyclerview).setNoMore(true)
                }
            }
        })
    }

    /**
     * Loads the shop header and one page of goods for the current page value. On success it also
     * records the paging state. For example, with pages=3 and page=3 the list is marked no-more,
     * TOTAL_COUNTER and mCurrentCounter both become 3, and a later onLoadMore takes the setNoMore
     * branch.
     */
    fun getDetail() {
        val params = HyjUtils.getHashMap(mContext)
        // Page number is added to the common parameter map from HyjUtils.getHashMap.
        params["page"] = page
        showProgressDialog("请稍后...")
        // Store id comes from the intent's "id" extra on every call, including refresh and
        // load-more.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .getShopDetails(intent.getStringExtra("id"), params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<ShopDetailsbean> {
                    override fun accept(detailsbean: ShopDetailsbean) {
                        // The progress dialog is hidden on both the success path and the error
                        // path.
                        hideProgressDialog()
                        if (detailsbean.isStatus) {
                            val data = detailsbean.data
                            val shop = data.shop
                            findViewById<RxTitle>(R.id.rx_title).setTitle(shop.brand_name)
                            // Premium and real badges show for any value other than "0", but
                            // tv_is_real below needs exactly "1".
                            view!!.findViewById<ImageView>(R.id.iv_ispreminum).visibility = if (shop.ispremium != "0") View.VISIBLE else View.GONE
                            view!!.findViewById<ImageView>(R.id.iv_real).visibility = if (shop.isreal != "0") View.VISIBLE else View.GONE

                            view!!.findViewById<ImageView>(R.id.iv_user_type).visibility = if (shop.user_type == "2" || shop.user_type == "3") View.VISIBLE else View.GONE
                            view!!.findViewById<ImageView>(R.id.iv_user_type).setImageResource(if (shop.user_type == "2") R.mipmap.ic_jiang else R.mipmap.ic_shang)
                            GlideUtils.display(mContext, view!!.findViewById<ImageView>(R.id.iv_photo), shop.shop_logo)
                            view!!.findViewById<TextView>(R.id.tv_shop_name).text = "店铺名称 " + shop.brand_name
                            view!!.findViewById<TextView>(R.id.tv_number).text = "销售数量 " + shop.sales_volumes
                            view!!.findViewById<TextView>(R.id.tv_release_quantity).text = "总共发布  " + shop.release_quantity
                            view!!.findViewById<TextView>(R.id.tv_ispremium).text = "双保认证  " + if (shop.ispremium == "0") "未缴纳" else "已缴纳"
                            view!!.findViewById<TextView>(R.id.tv_is_real).visibility = if (shop.isreal == "1") View.VISIBLE else View.GONE
                            // no_reason label shows only when the value is exactly "1".
                            view!!.findViewById<TextView>(R.id.tv_no_reason).visibility = if (shop.no_reason != "1") View.GONE else View.VISIBLE
                            // Page 1 replaces the list, so a refresh drops items from earlier
                            // pages; later pages append.
                            if (page == 1) {
                                mDatas.clear()
                            }
                            mDatas.addAll(detailsbean.data.goods_list.goods_list)
                            if (detailsbean.data.goods_list.total.pages == page) {
                                findViewById<XRecyclerView>(R.id.xrecyclerview).setNoMore(true)
                            }
                            // TOTAL_COUNTER and mCurrentCounter are updated only on successful
                            // responses, so a failed page leaves paging where it was.
                            TOTAL_COUNTER = detailsbean.data.goods_list.total.pages
                            mCurrentCounter = page
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            showToast(detailsbean.msg)
                        }

                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(code: Int, msg: String) {
                        hideProgressDialog()
                        showToast(msg)
                    }
                })
    }

    //评论
    fun comment(id: String, content: String, position: Int) {
        // Posts the comment text for the goods id. On success it appends a local comment with the
        // stored user name, so the row shows it without reloading, then refreshes that row and
        // broadcasts update flags.
        val params = HyjUtils.getHashMap(mContext)
        params["content"] = content
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .commentWrite(id, params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Basebean> {
                    override fun accept(basebean: Basebean) {
                        if (basebean.isStatus) {
                            val bean = SellWellbean.DataBean.GoodsListBean.CommentBean()
                            bean.content = content
                            bean.user_name = SpUtils.getString(mContext, "user_name", "")
                            // Maps the row position to mDatas with the same minus-2 offset used by
                            // the item click listener.
                            val data = mDatas[position - 2]
                            data.comment.add(bean)
                            mAdapter!!.notifyItemChanged(position)
                            initSendRx()
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(code: Int, msg: String) {

                    }
                })
    }

    //分享
    fun share(id: String, position: Int) {
        // On success it marks the row as forwarded and downloads every returned image URL as a
        // bitmap, saving each one. left counts outstanding loads: with 3 URLs it starts at 3, and
        // the third callback, whether success or failure, reaches 0 and triggers the multi-picture
        // share exactly once. An empty list never triggers it.
        val params = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .share(id, params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Sharebean> {
                    override fun accept(sharebean: Sharebean) {
                        if (sharebean.isStatus) {
                            val data = mDatas[position - 2]
                            data.setIs_forward(1)
                            mAdapter!!.notifyItemChanged(position)
                            val urls = sharebean.data
                            var left = urls.size
                            for (i in 0 until urls.size) {
                                Glide.with(mContext)
                                        .asBitmap() //必须
                                        .load(sharebean.data[i])
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                // Timestamp plus loop index keeps file names
                                                // distinct within one batch.
                                                HyjUtils.saveImg(resource, System.currentTimeMillis().toString() + "_" + i + ".png", mContext)
                                                if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                            }
                                        })
                            }
                            // The broadcast is sent as soon as the downloads start, not after they
                            // finish.
                            initSendRx()
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(code: Int, msg: String) {

                    }
                })
    }

    //发送更新数据
    private fun initSendRx() {
        // Sends RxBus code 2 with three update flags set; comment, share and setCollect all call
        // it after their requests return.
        val busbean = RxBusbean()
        busbean.isUpDataTwo = true
        busbean.isUpDataThree = true
        busbean.isUpDataOne = true
        RxBus.get().send(2, busbean)
    }

    //收藏
    fun setCollect(id: String) {
        // Posts the goods id. Any successful response triggers the broadcast, whatever its status
        // field says; errors are ignored.
        val params = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .setCollect(id, params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Basebean> {
                    override fun accept(basebean: Basebean) {
                        initSendRx()
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(code: Int, msg: String) {

                    }
                })
    }
}
