/*
 * Shows a paged list of forwarded goods, and lets each card be collected, bought or inquired
 * about, shared as saved pictures, and commented on. initUI builds the card adapter over mDatas
 * and starts getDetails, which fills mDatas one page at a time. page, mCurrentCounter and
 * TOTAL_COUNTER decide whether load-more may request another page. Card actions call share,
 * setCollect or comment, which update the matching mDatas entry at position minus one and then
 * broadcast on bus code 2 through initSendRx. A code 2 event with isUpDataThree set makes
 * rxBusEvent reload from page 1.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.Collectedbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.bean.Sharebean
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

/**
 * 已转发
 */
class ForwardFragment : BaseCompatFragment() {
    var mAdapter: CommonAdapter<Collectedbean.DataBean.GoodsListBean>? = null
    // Last page number that loaded successfully. getDetails copies page into it on success, and
    // its error path rolls page back to it.
    private var mCurrentCounter = 0
    // Page count reported by the server. It holds 10 only until the first successful response
    // overwrites it, and load-more requests the next page only while mCurrentCounter is below it.
    private var TOTAL_COUNTER = 10
    var mDatas = ArrayList<Collectedbean.DataBean.GoodsListBean>()
    // Page sent with the next getDetails call. Page 1 means the list is replaced rather than
    // appended.
    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_buy
    }

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh is switched off, so data arrives through the first getDetails call,
        // load-more and bus events.
        xrecyclerview.setPullRefreshEnabled(false)
        // Binds one goods card per mDatas entry. Every listener below captures this item t and the
        // bound position, so it acts on the item as it was when the card was bound.
        mAdapter = object : CommonAdapter<Collectedbean.DataBean.GoodsListBean>(mContext, R.layout.item_rv_sell, mDatas) {
            override fun convert(holder: ViewHolder, t: Collectedbean.DataBean.GoodsListBean, position: Int) {
                holder.setText(R.id.tv_title,  t.goods_name)
                holder.setText(R.id.tv_free,  t.postage)
                holder.setText(R.id.tv_status,  t.in_storage)
                //是否有入库状态
                var visible = t.in_storage!!.length > 0
                holder.setVisible(R.id.tv_status, visible)

                holder.setText(R.id.tv_stock, "库存  " + t.stock)
                visible = t.stock!!.length > 0
                holder.setVisible(R.id.tv_stock, visible)

                //列表图片
                GlideUtils.display(mContext, holder.getView<ImageView>(R.id.iv_photo), t.brand_logo)

                // ispremium and isreal show their badges for any value other than "0", including
                // null.
                holder.setVisible(R.id.iv_ispreminum, t.ispremium != "0")    //精品标签
                holder.setVisible(R.id.iv_real, t.isreal != "0")                                   //是否是实拍图标
                // user_type "2" shows ic_jiang and "3" shows ic_shang. Any other value hides the
                // badge, so the image set on the next line is not seen.
                holder.setVisible(R.id.iv_user_type, t.user_type == "2" || t.user_type == "3")//渠道商 or 返点
                holder.setImageResource(R.id.iv_user_type, if (t.user_type == "2") R.mipmap.ic_jiang else R.mipmap.ic_shang)

                //图片轮播
                val recyclerview = holder.getView<RecyclerView>(R.id.recyclerview)
                // Each bind gives the gallery a fresh horizontal layout manager and adapter,
                // because a recycled card view may still hold another item's pictures.
                recyclerview.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                val adapter = object : CommonAdapter<Collectedbean.DataBean.GoodsListBean.GalleryBean>(mContext, R.layout.item_rv_sell_rv, t.gallery) {
                    override fun convert(holder: ViewHolder, t: Collectedbean.DataBean.GoodsListBean.GalleryBean, position: Int) {
                        holder.convertView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val iv = holder.getView<ImageView>(R.id.iv)
                        GlideUtils.display(mContext, iv, t.img_url)
                    }
                }
                // The wrapper is what lets a video cover be added as a header in front of the
                // gallery images further down.
                val  headerAndFooterRecyclerViewAdapter = HeaderAndFooterRecyclerViewAdapter(adapter)
                adapter.openAnimation(false)        //关闭动画

                //数据展开收起
                val tvContent = holder.getView<ExpandableTextView>(R.id.tv_content)
                tvContent.text = t.content
                // Expanding and collapsing run for the build-configured duration, with an
                // overshoot curve in both directions.
                tvContent.setAnimationDuration(BuildConfig.DEFAULT_ANIMATION_DURATION.toLong())
                tvContent.interpolator = OvershootInterpolator()
                tvContent.setExpandInterpolator(OvershootInterpolator())
                tvContent.setCollapseInterpolator(OvershootInterpolator())

                //市场价格 加中划线
                val tvPrice = holder.getView<TextView>(R.id.tv_price)
                // Assigning flags replaces all paint flags with strike-through rather than adding
                // it to the flags the TextView already had.
                val paint = tvPrice.getPaint()
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG    //设置中划线
                holder.setText(R.id.tv_price,  t.market_price)

                // The price is split on the dot so the whole part can be drawn 1.5 times larger.
                // "128.5" gives "¥", an enlarged "128" and ".5", while "128" with no dot gives
                // "¥", "128" and ".00". goods_price must be non-null.
                val price = t.goods_price!!.split(".")
                RxTextTool.getBuilder("").append(mContext, "¥")
                        .append(mContext,  price[0]).setProportion(1.5f)
                        .append(mContext, "." + price.getOrElse(1) { "00" })
                        .into(mContext, holder.getView<TextView>(R.id.tv_price1))

                //点击跳转作者个人信息
                holder.setOnClickListener(R.id.tv_author, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext, WebAuthorActivity::class.java)
                        val path = "auther=" + t.author
                        // The author page is a web page opened in WebAuthorActivity, with the
                        // author name passed as the auther query parameter.
                        intent.putExtra("url", "http://web.shop.example/website/apphtml/viewAuther.html?" + path)
                        startActivity(intent)
                    }
                })

                //收藏
                holder.setText(R.id.tv_collect, if (t.is_collect == 0) "收藏" else "已收藏")
                holder.setTextColor(R.id.tv_collect, HyjUtils.getColor(mContext, if (t.is_collect == 0) R.color.app_333 else R.color.app_red))
                val tvCollect = holder.getView<TextView>(R.id.tv_collect)
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red), null, null, null)

                //评论
                holder.setVisible(R.id.tv_comment, t.comment!!.size > 0)
                if (t.comment!!.size > 0) {
                    if (t.comment!!.size > 0) {
                        val s = StringBuilder()
                        for (k in t.comment!!.indices) {
                            s.append(t.comment!![k]!!.user_name + ":" + t.comment!![k]!!.content)
                            //最后一条以外加换行
                            if (k != t.comment!!.size - 1) {
                                s.append("\n")
                            }
                        }
                        holder.setText(R.id.tv_comment, s.toString())
                    }
                }
                //切换收藏
                holder.setOnClickListener(R.id.tv_collect, object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // The state is flipped locally, and the label, color and icon are redrawn
                        // around the setCollect call. The card does not wait for the server's
                        // answer.
                        t.is_collect = if (t.is_collect == 0) 1 else 0
                        if (t.is_collect == 0) {
                            holder.setText(R.id.tv_collect, "收藏")
                            holder.setTextColor(R.id.tv_collect, HyjUtils.getColor(mContext, R.color.app_333))
                        } else {
                            holder.setText(R.id.tv_collect, "已收藏")
                            holder.setTextColor(R.id.tv_collect, HyjUtils.getColor(mContext, R.color.app_red))
                        }
                        setCollect(t.goods_id!!)
                        tvCollect.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_collect == 0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red), null, null, null)
                    }
                })
                // The buy button's visibility depends on whether the stock text contains "缺货".
                // stock must be non-null.
                holder.setVisible1(R.id.tv_buy, !t.stock!!.contains("缺货"))
                holder.setText(R.id.tv_buy, if (t.inquire_flag != "1") "立即购买" else "立即询价")
                val tvWrite = holder.getView<TextView>(R.id.tv_write)
                holder.setOnClickListener(R.id.tv_buy, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // inquire_flag "1" turns the button into a price inquiry. Any other value,
                        // including null, adds the goods to the cart.
                        if (t.inquire_flag != "1") {
                            val map = HyjUtils.getHashMap(mContext)
                            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").addCart(t.goods_id!!, map)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(object : Consumer<Basebean> {
                                        override fun accept(bean: Basebean) {
                                            if (bean.isStatus) {
                                                // On success, bus code 1 carries isUpdataCart so a
                                                // cart listener can refresh. Then an image is
                                                // animated from the buy button toward bottom_view.
                                                val busbean = RxBusbean()
                                                busbean.isUpdataCart = true
                                                RxBus.get().send(1, busbean)
                                                // 执行动画
                                                val goods = ImageView(activity)
                                                goods.setBackgroundResource(R.mipmap.ic_launcher) // 设置buy img的图片
                                                AnimUtils.setAnim(
                                                        holder.getView<View>(R.id.tv_buy),
                                                        requireView().findViewById<View>(R.id.bottom_view),
                                                        requireView().findViewById<XRecyclerView>(R.id.xrecyclerview),
                                                        requireView().findViewById<RelativeLayout>(R.id.main_layout), activity)
                                            } else {
                                                // A false status shows the server message. Transport
                                                // errors reach the empty onError below and show
                                                // nothing.
                                                showToast(bean.msg)
                                            }
                                        }
                                    }, object : RxManager.ConsumerError<Throwable>() {
                                        override fun onError(errorCode: Int, message: String) {

                                        }

                                    })
                        } else {
                            val map = HyjUtils.getHashMap(mContext)
                            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").inquire(t.getGoods_id(), map)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(object : Consumer<Basebean> {
                                        override fun accept(bean: Basebean) {
                                            if (bean.isStatus) {
                                                // A successful inquiry only opens a confirmation
                                                // dialog. A false status shows nothing.
                                                val dialog = DialogSubscribeTitle(activity!!)
                                                dialog.show()
                                                dialog.setMessage("非常感谢您的咨询价格，我们会尽快与您联系！请稍等")
                                            }
                                        }
                                    }, object : RxManager.ConsumerError<Throwable>() {
                                        override fun onError(errorCode: Int, message: String) {

                                        }
                                    })
                        }
                    }
                })
                //展开收起内容
                val tvOpen = holder.getView<TextView>(R.id.tv_open)
                holder.setOnClickListener(R.id.tv_open, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The label is chosen from the state before toggle runs. Expanded text is
                        // about to collapse, so the label reads "展开全部"; collapsed text gets "收起".
                        tvOpen.text = if (tvContent.isExpanded) "展开全部" else "收起"
                        tvContent.toggle()
                    }
                })

                //分享朋友圈
                holder.setTextColor(R.id.tv_share, HyjUtils.getColor(mContext, if (t.is_forward == 1) R.color.app_red else R.color.app_333))
                holder.setText(R.id.tv_share, if (t.is_forward == 1) "已转发" else "转发")
                val tvShare = holder.getView<TextView>(R.id.tv_share)
                tvShare.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_forward == 1) R.mipmap.icon_home_share_red else R.mipmap.icon_home_share), null, null, null)
                holder.setOnClickListener(R.id.tv_share, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val dialog = DialogShare(activity!!)
                        dialog.show()
                        dialog.setOnDialogListener(object : DialogListener {
                            override fun Listener(view: View) {
                                // The item text is put on the clipboard before share runs, so it
                                // can be pasted alongside the pictures.
                                ClipboardUtil.copyClipboar(mContext, t.content)
                                dialog.dismiss()
                                share(t.goods_id!!, position)
                            }
                        })
                    }
                })

                //评论
                holder.setTextColor(R.id.tv_write, HyjUtils.getColor(mContext, if (t.is_comment == 1) R.color.app_red else R.color.app_333))
                holder.setText(R.id.tv_write, if (t.is_comment == 1) "已评论" else "评论")
                tvWrite.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (t.is_comment == 1) R.mipmap.icon_write_red else R.mipmap.icon_write), null, null, null)
                holder.setOnClickListener(R.id.tv_write, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val dialog = DialogWrite(activity!!)
                        dialog.show()
                        dialog.setOnDialogListener(object : DialogWrite.DialogWriteListener {
                            override fun onListener(msg: String) {
                                // An empty message keeps the dialog open and shows a prompt.
                                // Whitespace-only text passes this check.
                                if (msg.length == 0) {
                                    showToast("请输入内容")
                                    return
                                }
                                dialog.dismiss()
                                // The card is marked as commented before the request is sent,
                                // whatever the result of comment turns out to be.
                                holder.setTextColor(R.id.tv_write, HyjUtils.getColor(mContext, R.color.app_red))
                                holder.setText(R.id.tv_write, "已评论")
                                tvWrite.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_write_red), null, null, null)
                                comment(t.goods_id!!, msg, position)
                            }
                        })
                    }
                })
                // Tapping a gallery picture opens the preview at that picture's position in the
                // gallery adapter.
                adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                        // The preview list puts the video cover first when there is one, then
                        // every gallery image in order. "-1" is passed as video when there is no
                        // video.
                        val imgList = ArrayList<String>()
                        //视频展示
                        if (t.video!!.size > 0) {
                            imgList.add(t.video!![0]!!.cover_img_url)
                        }
                        for (i in 0 until t.gallery!!.size) {
                            imgList.add(t.gallery!![i]!!.img_url)
                        }
                        val intent = Intent(activity, PreviewPhotoActivity::class.java)
                        intent.putExtra("position", position)
                        intent.putExtra("content", t.content)
                        intent.putExtra("goods_id", t.getGoods_id())
                        intent.putExtra("goods_price", t.getGoods_price())
                        intent.putExtra("market_price", t.getMarket_price())
                        intent.putExtra("video", if (t.video!!.size > 0) t.video!![0]!!.video_url else "-1")
                        intent.putStringArrayListExtra("imgList", imgList)
                        startActivity(intent)
                    }
                })
                // The wrapper, not the plain adapter, is attached so that a header can be added to
                // it.
                recyclerview.adapter = headerAndFooterRecyclerViewAdapter
                // With a video, a header built from the gallery item layout shows the cover with a
                // play icon. Tapping it opens the preview at index 0, which is where the cover
                // sits in imgList.
                if (t.video!!.size > 0) {
                    val view = layoutInflater.inflate(R.layout.item_rv_sell_rv, null)
                    val ivPlay = view.findViewById<ImageView>(R.id.iv_play)
                    ivPlay.visibility = View.VISIBLE
                    GlideUtils.display(mContext, view.findViewById<ImageView>(R.id.iv), t.video!![0]!!.cover_img_url)
                    RecyclerViewUtils.setHeaderView(recyclerview, view)
                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val imgList = ArrayList<String>()
                            if (t.video!!.size > 0) {
                                imgList.add(t.video!![0]!!.cover_img_url)
                            }
                            for (i in 0 until t.gallery!!.size) {
                                imgList.add(t.gallery!![i]!!.img_url)
                            }
                            val intent = Intent(activity, PreviewPhotoActivity::class.java)
                            intent.putExtra("position", 0)
                            intent.putExtra("content", t.content)
                            intent.putExtra("goods_id", t.getGoods_id())
                            intent.putExtra("goods_price", t.getGoods_price())
                            intent.putExtra("market_price", t.getMarket_price())
                            intent.putExtra("video", if (t.video!!.size > 0) t.video!![0]!!.video_url else "-1")
                            intent.putStringArrayListExtra("imgList", imgList)
                            startActivity(intent)

                        }
                    })
                }
            }
        }

        setXRecyclerView(xrecyclerview)
        xrecyclerview.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent(mContext, GoodsDetailsActivity::class.java)
                // The adapter position is one more than the mDatas index, so one is subtracted
                // before reading the item. share and comment use the same offset.
                intent.putExtra("id", mDatas[position - 1].getGoods_id())
                startActivity(intent)
            }
        })
        // The first page is requested once the adapter and its click handler are in place.
        getDetails()
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Waits time milliseconds, taken from the base fragment, then reloads page 1.
                // refreshComplete runs right after the request starts, not when it returns.
                Handler().postDelayed({
                    page = 1
                    getDetails()
                    xrecyclerview.refreshComplete()
                }, time.toLong())
            }

            override fun onLoadMore() {
                // Example with 3 pages: loading page 1 sets mCurrentCounter to 1 and TOTAL_COUNTER
                // to 3, so load-more asks for page 2 and then page 3. After page 3 the counters
                // are equal, and further load-more calls only set no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    //后台获取数据
                    page += 1
                    getDetails()
                    // loadMoreComplete is called as soon as the request starts. The list fills
                    // when the response arrives.
                    xrecyclerview.loadMoreComplete()
                } else {
                    xrecyclerview.setNoMore(true)
                }
            }
        })

    }


    /**
     * 分享朋友圈
     */
    fun share(id: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").share(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : io.reactivex.functions.Consumer<Sharebean> {
                    override fun accept(bean: Sharebean) {
                        if (bean.isStatus) {
                            // position is the adapter position, so position minus one is the
                            // mDatas index, the same offset the item click handler uses.
                            mDatas[position - 1].setIs_forward(1)
                            mAdapter!!.notifyItemChanged(position)
                            //分享图片: the share opens once the last picture is saved (or failed to load)
                            var left = bean.getData().size
                            for (i in 0 until bean.getData().size) {
                                Glide.with(mContext).asBitmap().load(bean.getData().get(i))
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                // The current time plus the index keeps file names
                                                // distinct when several pictures are saved within
                                                // the same millisecond.
                                                val fileName = System.currentTimeMillis().toString() + "_" + i + ".png"
                                                HyjUtils.saveImg(resource, fileName, mContext)
                                                if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)         //分享多张图片到朋友圈
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                            }
                                        })
                            }
                            // The bus event is sent right after the downloads start, not after the
                            // share opens.
                            initSendRx()
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    /**
     * 设置收藏
     */
    fun setCollect(id: String) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").setCollect(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : io.reactivex.functions.Consumer<Basebean> {
                    override fun accept(bean: Basebean) {
                        // The broadcast is sent whatever status the response carries.
                        initSendRx()
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    // Acts on bus code 2 only when isUpDataThree is set, restarting at page 1 so the list is
    // rebuilt. initSendRx sends this code and flag, so collecting, sharing or commenting here also
    // leads to a reload whenever the bus delivers to this fragment.
    @Subscribe(code = 2)
    fun rxBusEvent(bean: RxBusbean) {
        if (bean.isUpDataThree) {
            page = 1
            getDetails()
        }
    }


    //评论
    fun comment(id: String, content: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        // The comment text goes into the same parameter map as the common request fields from
        // HyjUtils.getHashMap.
        map["content"] = content
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").commentWrite(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : io.reactivex.functions.Consumer<Basebean> {
                    override fun accept(bean: Basebean) {
                        if (bean.isStatus) {
                            // On success the new comment is appended locally under the saved user
                            // name, which is empty if none is stored, so the card shows it without
                            // a reload. That item's comment list must be non-null.
                            val commentBean = Collectedbean.DataBean.GoodsListBean.CommentBean()
                            commentBean.content = content
                            commentBean.user_name = SpUtils.getString(mContext, "user_name", "")
                            mDatas[position - 1].comment!!.add(commentBean)
                            mAdapter!!.notifyItemChanged(position)
                            initSendRx()
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }


    fun getDetails() {
        val map = HyjUtils.getHashMap(mContext)
        // page is read when the request is built, but accept reads page again when the response
        // arrives.
        map["page"] = page
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").getForwarded(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : io.reactivex.functions.Consumer<Collectedbean> {
                    override fun accept(bean: Collectedbean) {
                        if (bean.isStatus) {
                            // Page 1 replaces the list and later pages append to it, so a reload
                            // after a bus event does not duplicate items.
                            if (page == 1) {
                                mDatas!!.clear()
                            }
                            mDatas.addAll(bean.getData().getGoods_list()!!)

                            // Reaching the last page switches the list footer to no more.
                            // Load-more also stops by itself once mCurrentCounter equals
                            // TOTAL_COUNTER.
                            if (bean.getData().getTotal().getPages() == page) {
                                xrecyclerview.setNoMore(true)
                            }
                            // An empty result shows ll_error as the empty view.
                            if (mDatas.size == 0) {
                                xrecyclerview.setEmptyView(requireView().findViewById<LinearLayout>(R.id.ll_error))
                            }
                            TOTAL_COUNTER = bean.getData().getTotal().getPages()
                            mCurrentCounter = page
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            showToast(bean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        // On failure page goes back to the last page that loaded, so the next
                        // load-more asks for the same page again. For example, if page 3 fails
                        // after page 2 loaded, page is reset to 2 and load-more then requests 3.
                        page = mCurrentCounter    //失败时回到已加载的最后一页, 加载更多再请求下一页
                    }
                })

    }


    companion object {
        fun newInstance(): ForwardFragment {
            // Creates the fragment with an empty argument bundle. This class reads no arguments.
            val args = Bundle()

            val fragment = ForwardFragment()
            fragment.arguments = args
            return fragment
        }
    }
    
    //通知其他页面更新
    private fun initSendRx() {
        // Code 2 with isUpDataOne and isUpDataThree set asks other pages, and this one through
        // rxBusEvent, to reload.
        val busbean = RxBusbean()
        busbean.isUpDataOne = true
        busbean.isUpDataThree = true
        RxBus.get().send(2, busbean)
    }
}
