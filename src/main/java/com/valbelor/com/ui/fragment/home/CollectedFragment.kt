/*
 * Shows the user's collected goods as a paged list, where each row is a card with an image strip,
 * expandable text, prices, comments and action buttons. getDetails fetches one page at a time into
 * mDatas, which backs mAdapter, and page, mCurrentCounter and TOTAL_COUNTER carry the paging state
 * that load-more reads. Row buttons call share, setCollect, comment or the cart and inquiry
 * requests, change mDatas locally and then notify the adapter. Successful changes broadcast an
 * RxBus event with code 2 through initSendRx. A code 2 event that has isUpDataTwo set makes this
 * fragment reload from page 1.
 */
package com.valbelor.com.ui.fragment.home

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
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Collectedbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebAuthorActivity
import com.valbelor.com.ui.activity.home.GoodsDetailsActivity
import com.valbelor.com.ui.activity.home.PreviewPhotoActivity
import com.valbelor.com.utils.AnimUtils
import com.valbelor.com.utils.ClipboardUtil
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter
import com.valbelor.com.utils.recyclerview.RecyclerViewUtils
import com.valbelor.com.view.ExpandableTextView
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogShare
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.valbelor.com.view.dialog.DialogWrite
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.rxbus.Subscribe
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_home_buy.*

class CollectedFragment : BaseCompatFragment() {
    companion object {
        /**
         * Returns a new fragment whose arguments bundle is empty.
         */
        fun newInstance(): CollectedFragment {
            val args = Bundle()
            val fragment = CollectedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Supplies the layout that holds xrecyclerview, ll_error, bottom_view and main_layout, the
    // synthetic views used below.
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_buy
    }

    // Created in initUI, so the !! uses in the other methods assume initUI has already run.
    var mAdapter: CommonAdapter<Collectedbean.DataBean.GoodsListBean>? = null
    // This same list instance is passed to mAdapter, so the list on screen changes by adding,
    // clearing or removing entries here and then calling notify. Indexes into this list are one
    // less than the row positions the code receives, which is why every lookup uses position - 1.
    var mDatas = ArrayList<Collectedbean.DataBean.GoodsListBean>()
    // One-based page number sent to the server. Refresh and the code 2 bus event reset it to 1,
    // load-more increments it, and a failed request rolls it back to mCurrentCounter.
    var page = 1

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh is turned off here, before setXRecyclerView runs; load-more is not
        // changed at this point.
        xrecyclerview.setPullRefreshEnabled(false)
        // Each row is bound from one GoodsListBean. The adapter reads mDatas directly, so later
        // changes to that list show up once notify is called.
        mAdapter = object : CommonAdapter<Collectedbean.DataBean.GoodsListBean>(mContext, R.layout.item_rv_sell, mDatas) {
            override fun convert(holder: ViewHolder, t: Collectedbean.DataBean.GoodsListBean, position: Int) {
                holder.setText(R.id.tv_title, t.goods_name)
                holder.setText(R.id.tv_free, t.postage)
                holder.setText(R.id.tv_status, t.in_storage)
                // The status and stock labels are hidden when their strings are empty. For
                // example, a stock value of "12" shows the stock prefix followed by 12.
                holder.setVisible(R.id.tv_status, t.in_storage.isNotEmpty())
                holder.setText(R.id.tv_stock, "库存  " + t.stock)
                holder.setVisible(R.id.tv_stock, t.stock.isNotEmpty())
                GlideUtils.display(mContext, holder.getView(R.id.iv_photo), t.brand_logo)
                // The premium and real badges appear for any value other than "0". The user-type
                // badge appears only for "2" or "3", with "2" choosing ic_jiang and "3" choosing
                // ic_shang.
                holder.setVisible(R.id.iv_ispreminum, t.ispremium != "0")
                holder.setVisible(R.id.iv_real, t.isreal != "0")
                holder.setVisible(R.id.iv_user_type, t.user_type == "2" || t.user_type == "3")
                holder.setImageResource(R.id.iv_user_type, if (t.user_type == "2") R.mipmap.ic_jiang else R.mipmap.ic_shang)
                val recyclerview: RecyclerView = holder.getView(R.id.recyclerview)
                // Each row has its own horizontal list of gallery images, and a new layout manager
                // and adapter are built for it on every bind.
                recyclerview.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                val galleryAdapter = object : CommonAdapter<Collectedbean.DataBean.GoodsListBean.GalleryBean>(mContext, R.layout.item_rv_sell_rv, t.gallery) {
                    override fun convert(holder: ViewHolder, t: Collectedbean.DataBean.GoodsListBean.GalleryBean, position: Int) {
                        // Sets each gallery cell to wrap_content, so every image takes its own
                        // size instead of the parent's width.
                        holder.convertView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val view: ImageView = holder.getView(R.id.iv)
                        GlideUtils.display(mContext, view, t.img_url)
                    }
                }
                // The wrapper is what lets RecyclerViewUtils.setHeaderView put the video cover in
                // front of the images further down.
                val outAdapter = HeaderAndFooterRecyclerViewAdapter(galleryAdapter)
                galleryAdapter.openAnimation(false)
                val tv_content: ExpandableTextView = holder.getView(R.id.tv_content)
                tv_content.text = t.content
                // The text animates with the BuildConfig duration and overshoot interpolators for
                // both expanding and collapsing.
                tv_content.setAnimationDuration(BuildConfig.DEFAULT_ANIMATION_DURATION.toLong())
                tv_content.setInterpolator(OvershootInterpolator())
                tv_content.setExpandInterpolator(OvershootInterpolator())
                tv_content.setCollapseInterpolator(OvershootInterpolator())
                val tv_price: TextView = holder.getView(R.id.tv_price)
                // Assigning flags replaces whatever paint flags were set before, leaving the
                // market price struck through.
                tv_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                holder.setText(R.id.tv_price, t.market_price)
                // The integer part of the price is drawn larger than the decimals
                val list = t.goods_price.split(".")
                // Worked examples: "128.50" becomes "¥", then "128" at 1.5 times the size, then
                // ".50". "99" has no second part, so ".00" is used. Only the first two parts of
                // the split are read.
                RxTextTool.getBuilder("")
                        .append(mContext, "¥")
                        .append(mContext, list[0])
                        .setProportion(1.5f)
                        .append(mContext, "." + list.getOrElse(1) { "00" })
                        .into(mContext, holder.getView(R.id.tv_price1))
                // Opens WebAuthorActivity with a page address that ends with the row's author
                // value, appended as is.
                holder.setOnClickListener(R.id.tv_author, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val mIntent = Intent(mContext, WebAuthorActivity::class.java)
                        mIntent.putExtra("url", "http://web.shop.example/website/apphtml/viewAuther.html?auther=" + t.author)
                        startActivity(mIntent)
                    }
                })
                // An is_collect of 0 gives dark text and a black heart; any other value gives red
                // text and a red heart.
                holder.setText(R.id.tv_collect, if (t.is_collect == 0) "收藏" else "已收藏")
                holder.setTextColor(R.id.tv_collect, HyjUtils.getColor(mContext, if (t.is_collect == 0) R.color.app_333 else R.color.app_red))
                val tv_collect: TextView = holder.getView(R.id.tv_collect)
                var drawable: Drawable = resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red)
                tv_collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                // Comments are joined as "name:content" lines separated by newlines, with none
                // after the last one. Two comments give "a:x\nb:y".
                holder.setVisible(R.id.tv_comment, t.comment.size > 0)
                if (t.comment.size > 0) {
                    var comments = StringBuilder()
                    for (j in 0 until t.comment.size) {
                        comments.append(t.comment[j].user_name + ":" + t.comment[j].content)
                        if (j != t.comment.size - 1) {
                            comments.append("\n")
                        }
                    }
                    holder.setText(R.id.tv_comment, comments.toString())
                }
                // The row is removed from mDatas right away, without waiting for setCollect's
                // reply. Tapping row position 3 removes mDatas[2]. notifyDataSetChanged redraws
                // every row because all later indexes shift down by one.
                holder.setOnClickListener(R.id.tv_collect, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        setCollect(t.goods_id)
                        mDatas.removeAt(position - 1)
                        notifyDataSetChanged()
                    }
                })
                // The buy button is shown only when the stock text does not contain the
                // out-of-stock marker. An inquire_flag of "1" switches both the label and the
                // click action to a price inquiry.
                holder.setVisible1(R.id.tv_buy, !(t.stock.contains("缺货")))
                holder.setText(R.id.tv_buy, if (t.inquire_flag == "1") "立即询价" else "立即购买")
                val tv_write: TextView = holder.getView(R.id.tv_write)
                holder.setOnClickListener(R.id.tv_buy, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Cart branch: on success it sends RxBus code 1 with isUpdataCart so code
                        // 1 listeners can refresh the cart, then AnimUtils animates from the
                        // button toward bottom_view. A false status shows the server message, and
                        // errors are dropped.
                        if (t.inquire_flag != "1") {
                            val map = HyjUtils.getHashMap(mContext)
                            val retrofits = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                            retrofits.addCart(t.goods_id, map)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(
                                            Consumer {
                                                if (it.isStatus) {
                                                    val bean = RxBusbean()
                                                    bean.isUpdataCart = true
                                                    RxBus.get().send(1, bean)
                                                    val ball = ImageView(activity)
                                                    ball.setBackgroundResource(R.mipmap.ic_launcher)
                                                    AnimUtils.setAnim(holder.getView(R.id.tv_buy),
                                                            bottom_view,
                                                            xrecyclerview,
                                                            main_layout,
                                                            activity)
                                                } else {
                                                    showToast(it.getMsg())
                                                }
                                            },
                                            object : RxManager.ConsumerError<Throwable>() {
                                                override fun onError(errorCode: Int, message: String) {}
                                            }
                                    )
                        } else {
                            val map = HyjUtils.getHashMap(mContext)
                            val retrofits = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                            // Inquiry branch: a successful status opens a DialogSubscribeTitle
                            // with a thank-you message. A false status and errors show nothing.
                            retrofits.inquire(t.goods_id, map)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(
                                            Consumer {
                                                if (it.isStatus) {
                                                    val dialogSubscribe = DialogSubscribeTitle(activity!!)
                                                    dialogSubscribe.show()
                                                    dialogSubscribe.setMessage("非常感谢您的咨询价格，我们会尽快与您联系！请稍等")
                                                }
                                            },
                                            object : RxManager.ConsumerError<Throwable>() {
                                                override fun onError(errorCode: Int, message: String) {}
                                            }
                                    )
                        }
                    }
                })
                val tv_open: TextView = holder.getView(R.id.tv_open)
                holder.setOnClickListener(R.id.tv_open, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The label is chosen from the state before toggle. If the text is
                        // expanded now, it is about to collapse, so the label becomes the
                        // expand-all text.
                        tv_open.text = if (tv_content.isExpanded) "展开全部" else "收起"
                        tv_content.toggle()
                    }
                })
                // An is_forward of 1 gives the red shared label and icon; any other value gives
                // the dark ones.
                holder.setTextColor(R.id.tv_share, HyjUtils.getColor(mContext, if (t.is_forward == 1) R.color.app_red else R.color.app_333))
                holder.setText(R.id.tv_share, if (t.is_forward == 1) "已转发" else "转发")
                val tv_share: TextView = holder.getView(R.id.tv_share)
                drawable = resources.getDrawable(if (t.is_forward == 1) R.mipmap.icon_home_share_red else R.mipmap.icon_home_share)
                tv_share.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                // The dialog's listener copies the row content to the clipboard, dismisses the
                // dialog, then calls share. share marks the row forwarded only after the server
                // reports success.
                holder.setOnClickListener(R.id.tv_share, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val dialog = DialogShare(activity!!)
                        dialog.show()
                        dialog.setOnDialogListener(object : DialogListener {
                            override fun Listener(view: View?) {
                                ClipboardUtil.copyClipboar(mContext, t.content)
                                dialog.dismiss()
                                share(t.goods_id, position)
                            }
                        })
                    }
                })
                // The comment button follows the same pattern, with is_comment 1 meaning the user
                // has already commented.
                holder.setTextColor(R.id.tv_write, HyjUtils.getColor(mContext, if (t.is_comment == 1) R.color.app_red else R.color.app_333))
                holder.setText(R.id.tv_write, if (t.is_comment == 1) "已评论" else "评论")
                drawable = resources.getDrawable(if (t.is_comment == 1) R.mipmap.icon_write_red else R.mipmap.icon_write)
                tv_write.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                holder.setOnClickListener(R.id.tv_write, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val dialog = DialogWrite(activity!!)
                        dialog.show()
                        dialog.setOnDialogListener(object : DialogWrite.DialogWriteListener {
                            override fun onListener(msg: String) {
                                // Empty input shows a toast and keeps the dialog open. Otherwise
                                // the button is marked as commented at once, before comment() gets
                                // its reply, and comment() adds the text to the row only on
                                // success.
                                if (msg.isEmpty()) {
                                    showToast("请输入内容")
                                    return
                                }
                                dialog.dismiss()
                                holder.setTextColor(R.id.tv_write, HyjUtils.getColor(mContext, R.color.app_red))
                                holder.setText(R.id.tv_write, "已评论")
                                val drawable: Drawable = resources.getDrawable(R.mipmap.icon_write_red)
                                tv_write.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                                comment(t.goods_id, msg, position)
                            }
                        })
                    }
                })
                // The preview list puts the video cover first, when there is a video, followed by
                // every gallery URL. The clicked item's index i is passed as the start position,
                // and "-1" is sent as the video when the row has none.
                galleryAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder?, i: Int) {
                        val photoBeanList = ArrayList<String>()
                        if (t.video.size > 0) {
                            photoBeanList.add(t.video[0].cover_img_url)
                        }
                        for (index in t.gallery.indices) {
                            photoBeanList.add(t.gallery[index].img_url)
                        }
                        val mIntent = Intent(activity, PreviewPhotoActivity::class.java)
                        mIntent.putExtra("position", i)
                        mIntent.putExtra("content", t.content)
                        mIntent.putExtra("goods_id", t.goods_id)
                        mIntent.putExtra("goods_price", t.goods_price)
                        mIntent.putExtra("market_price", t.market_price)
                        mIntent.putExtra("video", if (t.video.size > 0) t.video[0].video_url else "-1")
                        mIntent.putStringArrayListExtra("imgList", photoBeanList)
                        startActivity(mIntent)
                    }
                })
                // The adapter is attached before the optional header is added below.
                recyclerview.adapter = outAdapter
                // The video cover is shown as a header in front of the gallery
                if (t.video.isNotEmpty()) {
                    // The cover is inflated from the same cell layout as the gallery images, with
                    // its play icon made visible. A new header is created on each bind.
                    val view = layoutInflater.inflate(R.layout.item_rv_sell_rv, null)
                    val iv_play = view.findViewById<ImageView>(R.id.iv_play)
                    iv_play.visibility = View.VISIBLE
                    val iv: ImageView = view.findViewById(R.id.iv)
                    GlideUtils.display(mContext, iv, t.video[0].cover_img_url)
                    RecyclerViewUtils.setHeaderView(recyclerview, view)
                    // Opening the preview at position 0 starts on the cover, because the cover is
                    // first in imgList.
                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val photoBeanList = ArrayList<String>()
                            if (t.video.size > 0) {
                                photoBeanList.add(t.video[0].cover_img_url)
                            }
                            for (index in t.gallery.indices) {
                                photoBeanList.add(t.gallery[index].img_url)
                            }
                            val mIntent = Intent(activity, PreviewPhotoActivity::class.java)
                            mIntent.putExtra("position", 0)
                            mIntent.putExtra("content", t.content)
                            mIntent.putExtra("goods_id", t.goods_id)
                            mIntent.putExtra("goods_price", t.goods_price)
                            mIntent.putExtra("market_price", t.market_price)
                            mIntent.putExtra("video", if (t.video.size > 0) t.video[0].video_url else "-1")
                            mIntent.putStringArrayListExtra("imgList", photoBeanList)
                            startActivity(mIntent)
                        }
                    })
                }
            }
        }
        // The base-class setup is applied before the adapter is attached.
        setXRecyclerView(xrecyclerview)
        xrecyclerview.adapter = mAdapter
        // The row position is one ahead of the list index, so i - 1 selects the goods whose
        // goods_id opens GoodsDetailsActivity.
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder?, i: Int) {
                val intent = Intent(mContext, GoodsDetailsActivity::class.java)
                intent.putExtra("id", mDatas[i - 1].goods_id)
                startActivity(intent)
            }
        })
        // Requests the first page during setup, while page is still 1.
        getDetails()
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh waits time milliseconds, resets to page 1 and reloads. refreshComplete
                // is called right after the request starts, not when it returns.
                Handler().postDelayed({
                    page = 1
                    getDetails()
                    xrecyclerview.refreshComplete()
                }, time.toLong())
            }

            override fun onLoadMore() {
                // TOTAL_COUNTER stays at 10 until the first response replaces it with the server's
                // page count. With 3 pages and page 2 loaded, 2 < 3 requests page 3; after page 3,
                // 3 < 3 is false and setNoMore is called. loadMoreComplete runs immediately,
                // without waiting for the request.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    page++
                    getDetails()
                    xrecyclerview.loadMoreComplete()
                } else {
                    xrecyclerview.setNoMore(true)
                }
            }
        })
    }

    // Sends the share request for the goods id. On success the row at position - 1 is marked
    // forwarded and redrawn, and every image URL in the reply is downloaded as a bitmap.
    fun share(id: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        val retrofits = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        retrofits.share(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(
                        Consumer {
                            if (it.isStatus) {
                                mDatas[position - 1].is_forward = 1
                                mAdapter!!.notifyItemChanged(position)
                                // The share opens once the last picture is saved (or failed to load)
                                var left = it.data.size
                                for (i in it.data.indices) {
                                    Glide.with(mContext).asBitmap().load(it.data[i]).into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            // The name is a timestamp plus the loop index, such as
                                            // "…_2.png", so two images that finish in the same
                                            // millisecond still get different files.
                                            val fileName = System.currentTimeMillis().toString() + "_" + i + ".png"
                                            HyjUtils.saveImg(resource, fileName, mContext)
                                            // With 3 URLs, left starts at 3 and drops on every
                                            // save or failure, so the share screen opens once, on
                                            // whichever callback arrives last. An empty data list
                                            // starts no downloads and never opens the share
                                            // screen.
                                            if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                        }

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                        }
                                    })
                                }
                                // Runs as soon as the downloads have been started, not after they
                                // finish.
                                initSendRx()
                            }
                        },
                        object : RxManager.ConsumerError<Throwable>() {
                            override fun onError(errorCode: Int, message: String) {}
                        }
                )
    }


    // Sends the collect request for the goods id. Any successful reply calls initSendRx whatever
    // its status, errors are dropped, and the row has already been removed by the click handler.
    fun setCollect(id: String) {
        val map = HyjUtils.getHashMap(mContext)
        val retrofits = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        retrofits.setCollect(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(
                        Consumer {
                            initSendRx()
                        },
                        object : RxManager.ConsumerError<Throwable>() {
                            override fun onError(errorCode: Int, message: String) {}
                        }
                )
    }

    // Handles code 2 bus events and reloads from page 1 only when isUpDataTwo is set. initSendRx
    // in this class sets only isUpDataOne and isUpDataThree.
    @Subscribe(code = 2)
    fun rxBusEvent(bean: RxBusbean) {
        if (bean.isUpDataTwo) {
            page = 1
            getDetails()
        }
    }

    // Adds the text to the request map under "content". On success it appends a CommentBean with
    // the stored user_name, which falls back to an empty string, then redraws the row and
    // broadcasts the change.
    fun comment(id: String, content: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        map["content"] = content
        val retrofits = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        retrofits.commentWrite(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(
                        Consumer {
                            if (it.isStatus) {
                                val bean = Collectedbean.DataBean.GoodsListBean.CommentBean()
                                bean.content = content
                                bean.user_name = SpUtils.getString(mContext, "user_name", "")
                                mDatas[position - 1].comment.add(bean)
                                mAdapter!!.notifyItemChanged(position)
                                initSendRx()
                            }
                        },
                        object : RxManager.ConsumerError<Throwable>() {
                            override fun onError(errorCode: Int, message: String) {}
                        }
                )
    }

    // Requests the current page. Page 1 replaces the whole list, and later pages are appended.
    fun getDetails() {
        val map = HyjUtils.getHashMap(mContext)
        map["page"] = page
        val retrofits = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        retrofits.getCollectList(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(
                        Consumer {
                            if (it.isStatus) {
                                if (page == 1) {
                                    mDatas.clear()
                                }
                                mDatas.addAll(it.data.goods_list)
                                // Load-more is turned off when the requested page equals the
                                // server's page count. If the server reports one page, the first
                                // load turns it off.
                                if (it.data.total.pages == page) {
                                    xrecyclerview.setNoMore(true)
                                }
                                // The error view is used only when the list is still empty after
                                // the merge.
                                if (mDatas.size == 0) {
                                    xrecyclerview.setEmptyView(ll_error)
                                }
                                // Records the paging state that onLoadMore compares, and that the
                                // error handler rolls page back to.
                                TOTAL_COUNTER = it.data.total.pages
                                mCurrentCounter = page
                                mAdapter!!.notifyDataSetChanged()
                            } else {
                                showToast(it.msg)
                            }
                        },
                        object : RxManager.ConsumerError<Throwable>() {
                            // A failed load leaves page at the last page loaded, so the next load-more asks for the failed page again
                            override fun onError(errorCode: Int, message: String) { page = mCurrentCounter }
                        }
                )
    }


    // The last page loaded successfully, or 0 before any response has arrived.
    private var mCurrentCounter = 0

    // The server's total page count. The value 10 only holds until the first successful response.
    private var TOTAL_COUNTER = 10

    // Broadcasts RxBus code 2 with isUpDataOne and isUpDataThree set, for other listeners to react
    // to.
    fun initSendRx() {
        val bean = RxBusbean()
        bean.isUpDataOne = true
        bean.isUpDataThree = true
        RxBus.get().send(2, bean)
    }
}
