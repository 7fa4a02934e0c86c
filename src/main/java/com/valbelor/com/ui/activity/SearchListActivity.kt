/*
 * Shows a paged, sortable list of goods fetched from the goods-classify endpoint, filtered by the
 * category id and keywords in the launching intent, and lets the user collect, comment on, share,
 * buy or ask the price of each item. initView builds the row adapter over mDatas, wires the sort
 * menu and the load-more listener, then calls getDetails for the first page. getDetails replaces
 * or appends mDatas depending on page and records the server's page count in TOTAL_COUNTER and the
 * loaded page in mCurrentCounter; onLoadMore compares these two before asking for another page.
 * Row actions call share, setCollect and comment, which index mDatas at position - 1, update that
 * item and then broadcast refresh flags through initSendRx.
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
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.BuildConfig
import com.valbelor.com.R
import com.valbelor.com.RxManager.ConsumerError
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Collectedbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebAuthorActivity
import com.valbelor.com.ui.activity.home.GoodsDetailsActivity
import com.valbelor.com.ui.activity.home.PreviewPhotoActivity
import com.valbelor.com.utils.ClipboardUtil
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.HyjUtils.Companion.getColor
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter
import com.valbelor.com.utils.recyclerview.RecyclerViewUtils
import com.valbelor.com.view.ExpandableTextView
import com.valbelor.com.view.MenuView
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogShare
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.valbelor.com.view.dialog.DialogWrite
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import com.sanchuan.hyj.comm.rxbus.RxBus

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ac_search_list.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class SearchListActivity : BaseCompatActivity() {

    /**
     * Starts at 10 until the first response arrives, then getDetails overwrites it with the
     * server's total page count; onLoadMore only requests more while mCurrentCounter is below it.
     */
    private var TOTAL_COUNTER = 10

    /**
     * Number of the last page whose response was applied; for example, after page 3 of 5 loads,
     * onLoadMore sees 3 < 5 and asks for page 4.
     */
    private var mCurrentCounter: Int = 0
    var mAdapter: CommonAdapter<Collectedbean.DataBean.GoodsListBean>? = null
    /**
     * Backing list shared by mAdapter and the share/comment callbacks; it is cleared only when a
     * page-1 response arrives, so a refresh or sort change replaces rows while later pages append
     * to them.
     */
    var mDatas = ArrayList<Collectedbean.DataBean.GoodsListBean>()
    /**
     * Next page to request, counted from 1; the sort menu and onRefresh reset it to 1, and
     * onLoadMore increments it.
     */
    var page = 1
    /**
     * Sort parameter name and value chosen in MenuView; while key is empty, getDetails sends no
     * sort parameter.
     */
    var key = ""
    var value = ""

    override fun initView(savedInstanceState: Bundle?) {
        //        设置刷新是否能用 默认可以用
        xrecyclerview.setPullRefreshEnabled(false)
        //        设置标题
        rx_title.setTitle(getIntent().getStringExtra("title"))
        //        设置回退
        rx_title.setLeftFinish(this)

        // A new sort restarts from page 1 and clears the no-more flag, so loading more works again
        // even if the previous ordering had reached its last page.
        menuview.setOnNumberClickLister(object : MenuView.onNumberClickLister {
            override fun changeLister(sortKey: String, status: String) {
                page = 1
                key = sortKey
                value = status
                xrecyclerview.setNoMore(false)
                getDetails()
            }

        })


        // Each row binds text, badges, prices, an inner horizontal gallery and action buttons; the
        // click handlers capture t and holder, so they change the item bound at that moment
        // directly.
        mAdapter =
            object : CommonAdapter<Collectedbean.DataBean.GoodsListBean>(mContext, R.layout.item_rv_sell, mDatas) {

                override fun convert(holder: ViewHolder, t: Collectedbean.DataBean.GoodsListBean, position: Int) {

                    holder.setText(R.id.tv_title, t.getGoods_name())
                    holder.setText(R.id.tv_free, t.postage)
                    holder.setText(R.id.tv_status, t.in_storage)

                    // The status and stock labels are hidden when their strings are empty.
                    holder.setVisible(R.id.tv_status, t.in_storage.isNotEmpty())

                    holder.setText(R.id.tv_stock, "库存  " + t.getStock())
                    holder.setVisible(R.id.tv_stock, t.stock.isNotEmpty())

                    GlideUtils.display(mContext, holder.getView(R.id.iv_photo), t.brand_logo)

                    val recyclerView = holder.getView<RecyclerView>(R.id.recyclerview)


                    // Badges show for any ispremium or isreal value except "0"; the user-type
                    // badge shows only for "2" or "3", with "2" choosing ic_jiang and "3" falling
                    // to ic_shang.
                    holder.setVisible(R.id.iv_ispreminum, t.ispremium != "0")
                    holder.setVisible(R.id.iv_real, t.isreal != "0")
                    holder.setVisible(R.id.iv_user_type, t.user_type == "2" || t.user_type == "3")
                    holder.setImageResource(
                        R.id.iv_user_type,
                        if (t.user_type == "2") R.mipmap.ic_jiang else R.mipmap.ic_shang
                    )

                    // A fresh layout manager and inner adapter are created on every bind, so a
                    // recycled row rebuilds its gallery from the new item.
                    val linearLayoutManager = LinearLayoutManager(
                        mContext,
                        LinearLayoutManager.HORIZONTAL, false
                    )
                    recyclerView.layoutManager = linearLayoutManager


                    // Inner adapter over the item's gallery; each cell is set to wrap content so
                    // the images line up side by side in the horizontal list.
                    val commonAdapter = object : CommonAdapter<Collectedbean.DataBean.GoodsListBean.GalleryBean>(
                        mContext,
                        R.layout.item_rv_sell_rv, t.getGallery()
                    ) {
                        override fun convert(
                            holder: ViewHolder,
                            t: Collectedbean.DataBean.GoodsListBean.GalleryBean,
                            position: Int
                        ) {

                            val myConvertView = holder.getConvertView()
                            myConvertView.layoutParams = ViewGroup.LayoutParams(
                                WRAP_CONTENT,
                                WRAP_CONTENT
                            )

                            val iv = holder.getView<ImageView>(R.id.iv)

                            GlideUtils.display(mContext, iv, t.img_url)
                        }
                    }

                    // The wrapper lets a video cover be attached as a header through
                    // RecyclerViewUtils further down in this bind.
                    val headerAndFooterWrapper = HeaderAndFooterRecyclerViewAdapter(commonAdapter)


                    holder.setOnClickListener(R.id.iv_photo, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val intent = Intent(mContext, ShopDetailsActivity::class.java)
                            intent.putExtra("id", t.store_id)
                            startActivity(intent)
                        }
                    })

                    commonAdapter.openAnimation(false)

                    val tvContent = holder.getView<ExpandableTextView>(R.id.tv_content)
                    tvContent.text = t.content
                    tvContent.setAnimationDuration(BuildConfig.DEFAULT_ANIMATION_DURATION.toLong())

                    tvContent.setInterpolator(OvershootInterpolator())
                    tvContent.setExpandInterpolator(OvershootInterpolator())
                    tvContent.setCollapseInterpolator(OvershootInterpolator())

                    val tvPrice = holder.getView<TextView>(R.id.tv_price)
                    // tv_price holds the market price and is drawn struck through; the selling
                    // price goes to tv_price1.
                    val paint = tvPrice.paint
                    //              加删除线
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    holder.setText(R.id.tv_price, t.market_price)
                    // Split on "." so the integer part is enlarged 1.5x; "128.5" gives "¥", an
                    // enlarged "128" and ".5", while "99" has no second part and gets ".00".
                    val split = t.goods_price.split(".")
                    RxTextTool.getBuilder("").append(mContext, "¥")
                        .append(mContext, split[0]).setProportion(1.5f)
                        .append(mContext, "." + split.getOrElse(1) { "00" })
                        .into(mContext, holder.getView(R.id.tv_price1))


                    //查看用户的所有作品
                    holder.setOnClickListener(R.id.tv_author, object : View.OnClickListener {
                        // Appends t.author to the author page address as its query value and opens
                        // it in WebAuthorActivity.
                        override fun onClick(v: View) {
                            val intent = Intent(mContext, WebAuthorActivity::class.java)
                            val url = "http://web.shop.example/website/apphtml/viewAuther.html?auther=" + t.author
                            intent.putExtra("url", url)
                            startActivity(intent)
                        }
                    })

                    // is_collect 0 means not collected; any other value gets the collected label,
                    // red text and the red heart.
                    holder.setText(R.id.tv_collect, if (t.is_collect == 0) "收藏" else "已收藏")
                    holder.setTextColor(
                        R.id.tv_collect,
                        getColor(mContext, if (t.is_collect == 0) R.color.app_333 else R.color.app_red)
                    )
                    val tvCollect = holder.getView<TextView>(R.id.tv_collect)
                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red),
                        null,
                        null,
                        null
                    )

                    // Comments are joined one per line as "name:content" with no trailing newline;
                    // two comments give "A:x\nB:y".
                    holder.setVisible(R.id.tv_comment, t.comment.size > 0)
                    if (t.comment.size > 0) {
                        val stringBuilder = StringBuilder()
                        for (i in 0 until t.comment.size) {
                            stringBuilder.append(t.comment[i].getUser_name() + ":" + t.comment[i].getContent())
                            if (i != t.comment.size - 1) {
                                stringBuilder.append("\n")
                            }
                        }
                        holder.setText(R.id.tv_comment, stringBuilder.toString())
                    }

                    holder.setOnClickListener(R.id.tv_collect, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The label, colour and icon change at once, before the server call;
                            // setCollect's callbacks do not touch this item afterwards.
                            t.is_collect = if (t.is_collect == 0) 1 else 0
                            holder.setText(R.id.tv_collect, if (t.is_collect == 0) "收藏" else "已收藏")
                            holder.setTextColor(
                                R.id.tv_collect,
                                getColor(mContext, if (t.is_collect == 0) R.color.app_333 else R.color.app_red)
                            )


                            setCollect(t.goods_id)
                            tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                                resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red),
                                null,
                                null,
                                null
                            )
                        }
                    })

                    val stock = t.getStock()

                    // The buy button's visibility depends on the stock text not containing "缺货".
                    holder.setVisible1(R.id.tv_buy, !stock.contains("缺货"))

                    // inquire_flag "1" turns the button into a price enquiry; any other value
                    // means adding to the cart.
                    holder.setText(R.id.tv_buy, if (t.inquire_flag == "1") "立即询价" else "立即购买")
                    val tvWrite = holder.getView<TextView>(R.id.tv_write)

                    holder.setOnClickListener(R.id.tv_buy, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (t.inquire_flag == "1") {
                                val map = HyjUtils.getHashMap(mContext)
                                // Enquiry path: only a true status opens the confirmation dialog;
                                // a false status and errors show nothing.
                                RetrofitCreateHelper.createApi(
                                    ApiService::class.java, "https://app.shop.example/v4/api/"
                                )
                                    .inquire(t.goods_id, map)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(Consumer { basebean ->
                                        if (basebean.isStatus) {
                                            val dialogSubscribeTitle = DialogSubscribeTitle(this@SearchListActivity)
                                            dialogSubscribeTitle.show()
                                            dialogSubscribeTitle.setMessage("非常感谢您的咨询价格，我们会尽快与您联系！请稍等")
                                        }
                                    }, object : ConsumerError<Throwable>() {

                                        override fun onError(errorCode: Int, message: String) {

                                        }
                                    })

                            } else {
                                val map = HyjUtils.getHashMap(mContext)
                                // Cart path: on success, sends an RxBusbean with isUpdataCart on
                                // RxBus channel 1 and shows a toast; otherwise it shows the server
                                // message.
                                RetrofitCreateHelper.createApi(
                                    ApiService::class.java, "https://app.shop.example/v4/api/"
                                )
                                    .addCart(t.goods_id, map)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(Consumer { basebean ->
                                        if (basebean.isStatus) {
                                            val rxBusbean = RxBusbean()
                                            rxBusbean.isUpdataCart = true
                                            RxBus.get().send(1, rxBusbean)

                                            showToast("已加入购物车")
                                        } else {
                                            showToast(basebean.msg)
                                        }
                                    }, object : ConsumerError<Throwable>() {

                                        override fun onError(errorCode: Int, message: String) {

                                        }
                                    })

                            }
                        }
                    })

                    val tvOpen = holder.getView<TextView>(R.id.tv_open)

                    holder.setOnClickListener(R.id.tv_open, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The label is picked from the state before toggle(): an expanded text
                            // is about to collapse, so the button offers "展开全部" again.
                            tvOpen.text = if (tvContent.isExpanded) "展开全部" else "收起"
                            tvContent.toggle()
                        }
                    })

                    // is_forward 1 marks an item already shared: red text, "已转发" and the red share
                    // icon.
                    holder.setTextColor(
                        R.id.tv_share,
                        getColor(mContext, if (t.is_forward == 1) R.color.app_red else R.color.app_333)
                    )
                    holder.setText(R.id.tv_share, if (t.is_forward == 1) "已转发" else "转发")
                    holder.getView<TextView>(R.id.tv_share)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            resources.getDrawable(if (t.is_forward == 1) R.mipmap.icon_home_share_red else R.mipmap.icon_home_share),
                            null,
                            null,
                            null
                        )
                    holder.setOnClickListener(R.id.tv_share, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val dialogShare = DialogShare(this@SearchListActivity)
                            dialogShare.show()
                            //                    获取点击事件
                            dialogShare.setOnDialogListener(object : DialogListener {
                                // Any tap reported by the share dialog copies the item content to
                                // the clipboard, closes the dialog and calls share with this row's
                                // position.
                                override fun Listener(view: View?) {
                                    ClipboardUtil.copyClipboar(mContext, t.getContent())
                                    dialogShare.dismiss()

                                    share(t.goods_id, position)
                                }
                            })
                        }
                    })
                    holder.setTextColor(
                        R.id.tv_write,
                        getColor(mContext, if (t.is_comment == 1) R.color.app_red else R.color.app_333)
                    )
                    holder.setText(R.id.tv_write, if (t.is_comment == 1) "已评论" else "评论")
                    tvWrite.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(if (t.is_comment == 1) R.mipmap.icon_write_red else R.mipmap.icon_write),
                        null,
                        null,
                        null
                    )

                    holder.setOnClickListener(R.id.tv_write, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val dialogWrite = DialogWrite(this@SearchListActivity)
                            dialogWrite.show()
                            dialogWrite.setOnDialogListener(object : DialogWrite.DialogWriteListener {
                                override fun onListener(msg: String) {

                                    // Empty input keeps the dialog open with a toast; otherwise
                                    // the button shows as commented immediately and comment()
                                    // posts the text.
                                    if (msg.isEmpty()) {
                                        showToast("请输入内容")
                                        return
                                    }
                                    dialogWrite.dismiss()

                                    holder.setTextColor(R.id.tv_write, getColor(mContext, R.color.app_red))
                                    holder.setText(R.id.tv_write, "已评论")
                                    tvWrite.setCompoundDrawablesWithIntrinsicBounds(
                                        resources.getDrawable(R.mipmap.icon_write_red),
                                        null,
                                        null,
                                        null
                                    )
                                    comment(t.goods_id, msg, position)
                                }

                            })
                        }
                    })


                    commonAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

                        override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                            // The preview list puts the video cover first, when there is one,
                            // followed by every gallery image; the tapped position is passed
                            // unchanged.
                            val list = ArrayList<String>()


                            if (t.getVideo().size > 0) {

                                list.add(t.getVideo()[0].getCover_img_url())
                            }

                            for (i in 0 until t.getGallery().size) {
                                list.add(t.getGallery()[i].getImg_url())
                            }

                            val intent = Intent(this@SearchListActivity, PreviewPhotoActivity::class.java)
                            intent.putExtra("position", position)
                            //                                评论和内容
                            intent.putExtra("content", t.content)

                            intent.putExtra("goods_id", t.goods_id)
                            intent.putExtra("goods_price", t.goods_price)
                            //                      市场价格
                            intent.putExtra("market_price", t.market_price)
                            // "-1" is sent as the video value when the item has no video.
                            intent.putExtra("video", if (t.getVideo().size > 0) t.getVideo()[0].getVideo_url() else "-1")
                            intent.putStringArrayListExtra("imgList", list)

                            startActivity(intent)
                        }
                    })

                    recyclerView.adapter = headerAndFooterWrapper

                    // Only items with a video get a header: a gallery cell with the play icon
                    // shown and the cover image loaded.
                    if (t.getVideo().size > 0) {
                        val header = layoutInflater.inflate(R.layout.item_rv_sell_rv, null)
                        header.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                        GlideUtils.display(mContext, header.findViewById(R.id.iv), t.getVideo()[0].getCover_img_url())
                        RecyclerViewUtils.setHeaderView(recyclerView, header)


                        header.setOnClickListener(object : View.OnClickListener {

                            override fun onClick(v: View) {

                                val list = ArrayList<String>()


                                if (t.getVideo().size > 0) {

                                    list.add(t.getVideo()[0].getCover_img_url())
                                }

                                for (i in 0 until t.getGallery().size) {
                                    list.add(t.getGallery()[i].getImg_url())
                                }

                                val intent = Intent(this@SearchListActivity, PreviewPhotoActivity::class.java)
                                // The header opens the preview at position 0, which is the video
                                // cover in the list built above.
                                intent.putExtra("position", 0)
                                //                                评论和内容
                                intent.putExtra("content", t.content)

                                intent.putExtra("goods_id", t.goods_id)
                                intent.putExtra("goods_price", t.goods_price)
                                //                      市场价格
                                intent.putExtra("market_price", t.market_price)
                                intent.putExtra("video", if (t.getVideo().size > 0) t.getVideo()[0].getVideo_url() else "-1")
                                intent.putStringArrayListExtra("imgList", list)

                                startActivity(intent)
                            }
                        })

                    }
                }
            }
        // The adapter is attached after it is fully defined, and its click listener is set before
        // the first load.
        setXRecyclerView(xrecyclerview)
        xrecyclerview.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {

                val intent = Intent(mContext, GoodsDetailsActivity::class.java)
                // Outer positions are one past the mDatas index here, so the first goods row at
                // position 1 reads mDatas[0].
                intent.putExtra("id", mDatas[position - 1].getGoods_id())
                startActivity(intent)
            }
        })
        // First load, using page 1 and no sort key.
        getDetails()
        //        设置刷新和加载事件
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a delay of `time`, page is reset and reloaded; refreshComplete is called
                // right after the request is issued, not when its response arrives.
                Handler().postDelayed({
                    page = 1
                    getDetails()
                    xrecyclerview.refreshComplete()
                }, time.toLong())
            }

            override fun onLoadMore() {
                // mCurrentCounter and TOTAL_COUNTER are only set by a successful response;
                // loadMoreComplete is called as soon as the request is issued.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    page++
                    getDetails()
                    xrecyclerview.loadMoreComplete()
                } else {
                    //                这里是没有数据的时候调用
                    xrecyclerview.setNoMore(true)
                }
            }
        })


    }

    /**
     * Marks the item shared, redraws its row, then saves every image URL the server returns before
     * launching the multi-picture share once.
     */
    fun share(id: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .share(id, map)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer { sharebean ->
                if (sharebean.isStatus) {
                    // position comes from the row bind, so position - 1 indexes mDatas the same
                    // way as the outer click listener.
                    mDatas[position - 1].is_forward = 1
                    mAdapter!!.notifyItemChanged(position)


                    //                图片处理 数据回传过来的
                    var left = sharebean.getData().size
                    for (i in 0 until sharebean.getData().size) {

                        Glide.with(mContext).asBitmap().load(sharebean.getData()[i])
                            .into(object : SimpleTarget<Bitmap>() {

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    HyjUtils.saveImg(
                                        resource, System.currentTimeMillis().toString() + "_" + i + ".png", mContext
                                    )
                                    if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                }
                            })

                    }

                    // Runs right after the image loads are started, without waiting for them.
                    initSendRx()
                }
            }, object : ConsumerError<Throwable>() {

                override fun onError(errorCode: Int, message: String) {

                }
            })
    }

    /**
     * Sends the collect request for this goods id; any emitted response triggers initSendRx
     * without checking its status, and errors are ignored.
     */
    fun setCollect(id: String) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .setCollect(id, map)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                initSendRx()
            }, object : ConsumerError<Throwable>() {

                override fun onError(errorCode: Int, message: String) {

                }
            })
    }

    /**
     * Posts the comment text with the common parameters; on success appends a CommentBean made
     * locally from the content and the stored user_name, so the row shows it without reloading the
     * list.
     */
    fun comment(id: String, content: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        map["content"] = content
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .commentWrite(id, map)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer { basebean ->
                if (basebean.isStatus) {
                    val commentBean = Collectedbean.DataBean.GoodsListBean.CommentBean()
                    commentBean.setContent(content)
                    commentBean.setUser_name(SpUtils.getString(mContext, "user_name", ""))

                    // position - 1 maps the bound row position to its mDatas index, as in share.
                    mDatas[position - 1].comment.add(commentBean)
                    mAdapter!!.notifyItemChanged(position)
                    initSendRx()
                }
            }, object : ConsumerError<Throwable>() {

                override fun onError(errorCode: Int, message: String) {

                }
            })
    }

    /**
     * Builds the query: page always; classifyid and keywords only when those intent extras are
     * non-empty; the sort key when one is chosen.
     */
    fun getDetails() {
//            classifyid   分类id
//            keywords     搜索词
        val map = HyjUtils.getHashMap(mContext)

        val classifyid = intent.getStringExtra("classifyid")
        val parameter = intent.getStringExtra("parameter")
        map["page"] = page
        if (classifyid.isNotEmpty()) {
            map["classifyid"] = classifyid
        }
        if (parameter.isNotEmpty()) {

            val keywords = intent.getStringExtra("parameter")
            map["keywords"] = keywords
        }

        if (key.isNotEmpty()) {
            map[key] = value
        }

        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .getGoodsClassify(map)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer { collectedbean ->
                if (collectedbean.isStatus) {
                    // A page-1 response replaces the list; any later page is appended.
                    if (page == 1) {
                        mDatas.clear()
                    }
                    mDatas.addAll(collectedbean.getData().getGoods_list())

                    // Reaching the server's last page stops further load-more; for example, 4
                    // pages and page 4 sets no-more.
                    if (collectedbean.getData().getTotal().getPages() == page) {
                        xrecyclerview.setNoMore(true)
                    }

                    if (mDatas.size == 0) {
                        // ll_error becomes the empty view only when the list is still empty after
                        // this response.
                        xrecyclerview.setEmptyView(ll_error)
                    }
                    // For example, total pages 4 and page 2 leave TOTAL_COUNTER at 4 and
                    // mCurrentCounter at 2, so one more load-more requests page 3.
                    TOTAL_COUNTER = collectedbean.getData().getTotal().getPages()
                    mCurrentCounter = page
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    showToast(collectedbean.msg)
                }
            }, object : ConsumerError<Throwable>() {

                override fun onError(errorCode: Int, message: String) {

                }
            })
    }


    /**
     * Sends one RxBusbean on channel 2 with isUpDataOne, isUpDataTwo and isUpDataThree all set;
     * share, comment and setCollect call it after the server responds.
     */
    internal fun initSendRx() {
        val rxBusbean = RxBusbean()
        rxBusbean.isUpDataOne = true
        rxBusbean.isUpDataTwo = true
        rxBusbean.isUpDataThree = true
        RxBus.get().send(2, rxBusbean)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_search_list
    }
}
