/*
 * Shows one product's detail screen. On creation it reads the cart count saved under
 * user_cart_number, sets up the title bar, click handlers and cart badge, then loads the product
 * by the id intent extra and fills the banner, texts, store flags, price and comments from the
 * response. Taps are routed through onClick to the collect, cart, share and comment requests, each
 * of which builds its own API instance and parameter map. goodsId and isSelect keep their initial
 * values until a detail response succeeds. Successful actions notify other screens through RxBus
 * events sent with codes 0, 1 and 2.
 */
package com.valbelor.com.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.GoodsDetailsbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.bean.SellWellbean
import com.valbelor.com.bean.Sharebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.utils.ClipboardUtil
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.ScreenUtils
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.dialog.DialogShare
import com.valbelor.com.view.dialog.DialogWrite
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.youth.banner.loader.ImageLoader

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ac_goods_detail.*

import q.rorbin.badgeview.QBadgeView

import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * DES:      商品信息
 */
class GoodsDetailsActivity : BaseCompatActivity(), View.OnClickListener {

    /**
     * Collect state shown by iv_collect. It is set from is_collect after a detail load and flipped
     * locally on each tap, before the request answers.
     */
    var isSelect = false//是否被收藏
    /**
     * Cart count shown on the badge. It is seeded from the saved value in initView, raised by one
     * per successful addCart, and kept only in memory here.
     */
    var number = 0//购物车数量
    /**
     * Created in initView and bound to the title bar's right icon. The !! in addCart relies on
     * initView having run first.
     */
    var qBadgeView: QBadgeView? = null
    /**
     * Stays "-1" until getDetails succeeds. The share, comment, collect and cart calls all read
     * it, so taps made before that send "-1".
     */
    var goodsId="-1"//商品ID

    override fun getLayoutId(): Int {
        return R.layout.ac_goods_detail
    }

    /**
     * Called by the base class to build the screen. The badge is bound before its first
     * setBadgeNumber, and getDetails runs last, so every view it fills is already configured.
     */
    override fun initView(savedInstanceState: Bundle?) {
        number = SpUtils.getInt(mContext, "user_cart_number", 0)
        rx_title.title = "商品详情"
        rx_title.setLeftFinish(this)
        // The cart icon does not open a cart from here. It posts an update-cart event with code 0
        // and closes this screen.
        rx_title.setRightIconOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val send = RxBusbean()
                        send.isUpdataCart=true
                        RxBus.get().send(0,send)
                        finish()
                    }
                })

        rx_title.rightIcon = R.mipmap.icon_shop_cart
        rx_title.rightIconVisibility = true
        // Strikes through tv_price, which later shows the market price beside the selling price in
        // tv_price1.
        tv_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_share.setOnClickListener(this)
        tv_write.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
        qBadgeView = QBadgeView(this)

        // The trailing true arguments tell the badge library that the offset, padding and text
        // size values are in dp.
        qBadgeView!!.bindTarget(rx_title.rightIconView)
                .setGravityOffset(19f, 1f, true)
                .setBadgePadding(4f, true)
                .setBadgeTextSize(12f, true)
        qBadgeView!!.setBadgeNumber(number)
        getDetails()
    }

    //获取商品详情
    fun getDetails() {
        val map = HyjUtils.getHashMap(mContext)
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        // Loads by the id string extra that the starting Intent must carry. The compose step sets
        // the schedulers used for the request and for the handler below.
        api.getGoodsDetails(intent.getStringExtra("id"), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<GoodsDetailsbean> {
                    // On a false status only the message is toasted, and every view keeps its
                    // previous content.
                    if (it.isStatus) {
                        val goodsBean = it.data.goods
                        //图片轮播加载
                        banner_goods.setImageLoader(GoogsImageLoader())
                                .setImages(goodsBean.gallery)
                                .setOnBannerClickListener { position ->
                                    val imgList = ArrayList<String>()
                                    // The preview list puts the video cover first, when a video
                                    // exists, and the gallery images after it. The banner itself
                                    // shows only the gallery, so with a video the preview opens
                                    // one on from the banner's position.
                                    if(goodsBean.video!=null){
                                        if (goodsBean.video.size>0){
                                            imgList.add(goodsBean.video[0].cover_img_url)
                                        }
                                    }
                                    for (i in goodsBean.gallery.indices) {
                                        imgList.add(goodsBean.gallery[i].img_url)
                                    }
                                    val i = Intent(this, PreviewPhotoActivity::class.java)
                                    // Example: with a video and three gallery images, imgList
                                    // holds four entries, so tapping banner position 0 opens
                                    // preview index 1, the first gallery image.
                                    i.putExtra("position", if (imgList.size > goodsBean.gallery.size) position + 1 else position)
                                    i.putExtra("content", goodsBean.content)
                                    i.putExtra("goods_id", goodsBean.goods_id)
                                    i.putExtra("goods_price",goodsBean.goods_price)
                                    i.putExtra("market_price",goodsBean.market_price)
                                    // The video extra carries the first video's URL, or "-1" when
                                    // the video list is null or empty.
                                    val video = if(goodsBean.video!=null){
                                        if (goodsBean.video.size>0){
                                            goodsBean.video[0].video_url
                                        }else "-1"
                                    }else "-1"
                                    i.putExtra("video",video)
                                    i.putStringArrayListExtra("imgList", imgList)
                                    startActivity(i)
                                }
                                .start()
                                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                                    override fun onPageScrollStateChanged(state: Int) {

                                    }

                                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                                    }

                                    // The play button shows only at page position 1 and only when
                                    // a video exists. Without a video it keeps the GONE set below.
                                    override fun onPageSelected(position: Int) {
                                        if(goodsBean.video!=null){
                                            if (goodsBean.video.size>0){
                                                iv_play.visibility = if(1==position) View.VISIBLE else View.GONE
                                            }
                                        }
                                    }
                                })
                        //播放视频按钮
                        iv_play.visibility  = if(goodsBean.video!=null){
                            // Initial play-button state before any page change: visible exactly
                            // when the product has at least one video.
                            if (goodsBean.video.size>0){
                                View.VISIBLE
                            }else View.GONE
                        }else View.GONE
                        //商品介绍

                        tv_content.text = goodsBean.content
                        //邮费信息
                        tv_free.text = goodsBean.postage
                        //库存状态
                        tv_stock.text = "库存  "+goodsBean.stock
                        // Buying is disabled and the button greyed whenever the stock text
                        // contains the marker string. Both places check the same condition, so the
                        // enabled state and the colour always agree.
                        tv_buy.isEnabled =!goodsBean.stock.contains("缺货")
                        tv_buy.setBackgroundColor(HyjUtils.getColor(mContext,
                                if (goodsBean.stock.contains("缺货")) R.color.app_999
                                else R.color.app_red))
                        tv_in_storage.text = goodsBean.in_storage
                        // An empty in_storage text hides its view instead of leaving a blank line.
                        tv_in_storage.visibility = if (goodsBean.in_storage.isNotEmpty()) View.VISIBLE else View.GONE
                        tv_knowledge.text = goodsBean.knowledge
                        //讲授者信息
                        val author = goodsBean.author
                        tv_job_title.text = author.job_title
                        tv_avatar.text = author.name
                        //商铺信息
                        val storeinfo = goodsBean.storeinfo
                        tv_title.text = storeinfo.brand_name
                        // For each store flag, the string "0" hides it, and any other value, an
                        // empty one included, shows it.
                        iv_ispreminum.visibility = if (storeinfo.ispremium == "0") View.GONE else View.VISIBLE
                        iv_real.visibility = if (storeinfo.isreal == "0") View.GONE else View.VISIBLE
                        // user_type "2" or "3" shows the badge and any other value hides it. The
                        // next line picks the first icon for "2" and the second for every other
                        // value.
                        iv_user_type.visibility = when (storeinfo.user_type) {
                            "2","3" -> View.VISIBLE
                            else -> View.GONE
                        }

                        iv_user_type.setImageResource(if(storeinfo.user_type == "2") R.mipmap.ic_jiang else R.mipmap.ic_shang)
                        //加载产品头像
                        GlideUtils.display(mContext, iv_photo, goodsBean.goods_img)
                        //讲授者头像
                        GlideUtils.display(mContext, iv_heard_photo, author.avatar)
                        tv_price.text = "¥ ${goodsBean.market_price}"
                        // For example, "12.50" renders as "¥", then "12" at 1.5x size, then ".50";
                        // a price without a '.' such as "12" shows ".00".
                        val split = goodsBean.goods_price.split(".")
                        // split always returns at least one element, so split[0] exists for any
                        // input. Only index 1 is read, so "12.5.0" shows "12" and ".5".
                        RxTextTool.getBuilder("")
                                .append(mContext, "¥")
                                .append(mContext, split[0])
                                .setProportion(1.5f)
                                .append(mContext, ".${split.getOrElse(1) { "00" }}")
                                .into(mContext, tv_price1)


                        // Opens the author's page in WebActivity, titled with the author's name.
                        // The listener is replaced on each detail load.
                        ll_avatar.setOnClickListener(object: View.OnClickListener{
                            override fun onClick(v: View?) {
                                val i = Intent(mContext,WebActivity::class.java)
                                i.putExtra("title",author.name)
                                i.putExtra("url",author.author_url)
                                startActivity(i)
                            }
                        })

                        // The author row is hidden when the author has no id, although its texts
                        // are still filled above.
                        ll_avatar.visibility = if(author.id!= null)View.VISIBLE else View.GONE;

                        //收藏
                        isSelect = goodsBean.is_collect == 1
                        iv_collect.setImageResource(if (goodsBean.is_collect == 1) R.mipmap.icon_detail_select else R.mipmap.icon_detail_unselect)
                        // From here on, goodsId holds the loaded product's id, so later taps act
                        // on this product.
                        goodsId = goodsBean.goods_id
                        // Exactly one of the comment list and the empty-comments text is visible.
                        ll_write.visibility = if ((it.data.goods.comment.size) > 0) View.VISIBLE else View.GONE;
                        tv_write_msg.visibility = if ((it.data.goods.comment.size) == 0) View.VISIBLE else View.GONE;
                        if ((it.data.goods.comment.size)>0){
                            // Cleared first because getDetails runs again after a comment is
                            // posted, and otherwise the old rows would be appended again.
                            ll_write.removeAllViews();
                            for (i in it.data.goods.comment.indices) {
                                val tv = TextView(this@GoodsDetailsActivity);
                                // The user name and the content are joined with no separator.
                                tv.text = it.data.goods.comment.get(i).user_name+it.data.goods.comment.get(i).content;
                                ll_write.addView(tv);
                            }
                        }
                    }else{
                        showToast(it.msg)
                    }

                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    //banner 图片加载
    class GoogsImageLoader : ImageLoader() {
        /**
         * The banner hands back each item given to setImages as path, so the cast requires
         * GalleryBean objects. Any other type throws ClassCastException.
         */
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            // Sizes each image to the full screen width and the parent's height.
            imageView.layoutParams = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT)
            GlideUtils.display(context, imageView, (path as GoodsDetailsbean.DataBean.GoodsBean.GalleryBean).img_url)
        }
    }

    //购物车添加商品
    fun addCart() {
        val map = HyjUtils.getHashMap(mContext)
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        api.addCart(goodsId,map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> {
                    // Only a true status raises the count and badge, and the count is incremented
                    // locally rather than read from the response.
                    if (it.isStatus) {
                        this.number+=1
                        qBadgeView!!.setBadgeNumber(number)

                        val send = RxBusbean()
                        send.isUpdataCart=true
                        // Code 1 carries the update-cart flag here, while the cart icon sends the
                        // same flag with code 0.
                        RxBus.get().send(1,send)
                    }else{
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })

    }

    //收藏产品
    fun setCollect(id:String) {
        val map = HyjUtils.getHashMap(mContext)
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        // Sends only the id and the common parameters. The response body is ignored, and any
        // delivered reply, whatever its status, triggers initSendRx.
        api.setCollect(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean>{ initSendRx() }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    /**
     * Raises all three refresh flags in one event on code 2. It is used after collect, share and
     * comment.
     */
    private fun initSendRx() {
        val send = RxBusbean()
        send.isUpDataTwo =true
        send.isUpDataOne =true
        send.isUpDataThree =true
        RxBus.get().send(2,send)
    }

    //分享: 文案复制到剪贴板, 图片保存到相册, 打开微信
    fun share(id: String) {
        // The description is copied before the request, so it reaches the clipboard even if the
        // share call fails.
        ClipboardUtil.copyClipboar(mContext, tv_content.text.toString())
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .share(id, HyjUtils.getHashMap(mContext))
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Sharebean> {
                    if (it.isStatus) {
                        // Counts down once per image, whether the load succeeds or fails, so the
                        // final share runs once after the last callback. With an empty list no
                        // callback fires and nothing is shared.
                        var left = it.data.size
                        for ((i, url) in it.data.withIndex()) Glide.with(mContext).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The millisecond timestamp plus the index keeps names distinct
                                // within one batch; indexes 0 and 1 give names ending _0.png and
                                // _1.png.
                                HyjUtils.saveImg(resource, System.currentTimeMillis().toString() + "_" + i + ".png", mContext)
                                // Only the callback that brings left to zero triggers the share,
                                // after every earlier image has been saved or has failed.
                                if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                            }
                        })
                        // Runs as soon as the image loads are queued, not after they finish.
                        initSendRx()
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }



    override fun onClick(v: View?) {
        when (v!!.id) {
            // Confirming in the dialog closes it and shares the current goodsId.
            R.id.tv_share -> DialogShare(this).let { d -> d.show(); d.setOnDialogListener { d.dismiss(); share(goodsId) } }//分享
            R.id.tv_write -> {
                val dialogWrite = DialogWrite(this)
                dialogWrite.show()
                // Submitting text closes the dialog and posts the text as a comment on goodsId.
                dialogWrite.setOnDialogListener(object : DialogWrite.DialogWriteListener{
                    override fun onListener(msg: String) {
                        dialogWrite.dismiss()
                        comment(goodsId,msg)
                    }
                })
            }
            R.id.iv_collect -> {
                // The icon flips at once, before setCollect answers, and the server result does
                // not change isSelect.
                isSelect = isSelect.not()
                iv_collect.setImageResource(if (isSelect) R.mipmap.icon_detail_select else R.mipmap.icon_detail_unselect)
                setCollect(goodsId)
            }//收藏
            // Each tap sends its own add-cart request, so repeated taps add repeatedly.
            R.id.tv_buy -> addCart()
        }
    }

    /**
     * Sends content under the content key of the parameter map. On a true status it reloads the
     * details so the new comment is listed, then notifies other screens.
     */
    fun comment(id:String, content:String) {
        val map = HyjUtils.getHashMap(mContext)
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        map["content"] = content
        api.commentWrite(id,map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> {
                    if (it.isStatus) {
                        val commentBean = SellWellbean.DataBean.GoodsListBean.CommentBean();
                        commentBean.content =content;
                        commentBean.user_name = SpUtils.getString(mContext, "user_name", "");
                        // Reloading rebuilds the whole page, including the comment list that
                        // getDetails clears first.
                        getDetails()
                        initSendRx()
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })

    }

}
