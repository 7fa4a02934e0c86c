/*
 * Shows a paged list of best-selling goods under a banner header, with a floating service button
 * that opens a support dialog. initUI wires everything: it parses the banner JSON from the
 * arguments, builds one card per goods item with a nested horizontal gallery, and requests page 1
 * through getDetails. Paging state is shared across getDetails, onLoadMore and the RxBus handler
 * through page, mCurrentCounter and TOTAL_COUNTER. Card actions (collect, buy or inquire, share,
 * comment) change the item in mDatas or on screen first. They then call the server, and most of
 * them send an RxBus code 2 event through initSendRx when the call succeeds.
 */
package com.valbelor.com.ui.fragment.home

import android.content.Context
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
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.BuildConfig
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.Homebean
import com.valbelor.com.bean.Membersbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.bean.SellWellbean
import com.valbelor.com.bean.Sharebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.WebAuthorActivity
import com.valbelor.com.ui.activity.ShopDetailsActivity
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
import com.valbelor.com.view.dialog.DialogService
import com.valbelor.com.view.dialog.DialogShare
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.valbelor.com.view.dialog.DialogWrite
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.rxbus.Subscribe
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerClickListener
import com.youth.banner.loader.ImageLoader

import io.reactivex.functions.Consumer

/**
 * Bundle key for the banner JSON: newInstance writes it and initUI reads it with arguments!!, so
 * the fragment must be created through newInstance.
 */
private const val ARG_BEAN = "bean"

/**
 * A simple [Fragment] subclass.
 * Use the [SellWellFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SellWellFragment : BaseCompatFragment() {
    /**
     * Last page that loaded successfully. Load-more compares it with TOTAL_COUNTER, and the error
     * handler in getDetails rolls page back to it.
     */
    var mCurrentCounter: Int = 0
    /**
     * Page count reported by the server. It stays 10 until the first successful response replaces
     * it with data.total.pages.
     */
    var TOTAL_COUNTER: Int = 10
    /**
     * Backing list shared by the card adapter, comment() and share(). Item positions from the list
     * view are two higher than indices here.
     */
    var mDatas: ArrayList<SellWellbean.DataBean.GoodsListBean> = arrayListOf()
    /**
     * Page to request next in getDetails; 1 means a reload that clears mDatas.
     */
    var page: Int = 1
    /**
     * Created in initUI. getDetails, comment() and share() use it with !!, so initUI must run
     * before any of them.
     */
    var mAdapter: CommonAdapter<SellWellbean.DataBean.GoodsListBean>? = null


    /**
     * Builds the whole screen once the view exists, then starts the first load. Every view lookup
     * goes through requireView(), so this must run after the fragment view is created.
     */
    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_service).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap on the service icon fetches member data, then shows DialogService
                // filled with t.data. The dialog's listener downloads the support image and saves
                // it. Failures are ignored.
                RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                    .members(HyjUtils.getHashMap(mContext!!))
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(object : Consumer<Membersbean> {
                        override fun accept(t: Membersbean) {
                            val service = DialogService(activity!!)
                            service.show()
                            service.setUI(t.data)
                            service.setOnDialogListener(object : DialogListener {
                                override fun Listener(v: View?) {
                                    Glide.with(mContext!!).asBitmap().load(t.data.kefu_img).into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            // The file name is the part of kefu_img after the last
                                            // "/": "x/y/qr.png" gives "qr.png". With no "/",
                                            // lastIndexOf returns -1, so the whole string is used.
                                            HyjUtils.saveImg(resource, t.data.kefu_img.substring(t.data.kefu_img.lastIndexOf("/") + 1), mContext!!)
                                        }
                                    })
                                }

                            })


                        }

                    }, object : RxManager.ConsumerError<Throwable>() {
                        override fun onError(errorCode: Int, message: String) {
                        }
                    })
            }

        })
        // The argument holds Homebean.DataBean as JSON. Only its banner list is used here.
        val bean = Gson().fromJson(arguments!!.getString(ARG_BEAN), Homebean.DataBean::class.java)
        setXRecyclerView(requireView().findViewById(R.id.xrecyclerview))
        // Pull-to-refresh is switched off here, so onRefresh below runs only if something enables
        // it again. Load-more stays active.
        requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).setPullRefreshEnabled(false)
        // The banner sits in a header row of the list, so it scrolls with the goods and shifts
        // their list positions.
        val headView = layoutInflater.inflate(R.layout.home_bander,null)
        headView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        headView.findViewById<Banner>(R.id.banner_home).setImageLoader(HomeImageLoader())
            .setImages(bean.banner)
            .setOnBannerClickListener(object : OnBannerClickListener {
                override fun OnBannerClick(position: Int) {
                    // A banner with an empty web_url does nothing on tap. Otherwise WebActivity
                    // opens with that banner's title and URL.
                    if (bean.banner[position].web_url.isNotEmpty()) {
                        val intent = Intent(activity, WebActivity::class.java)
                        intent.putExtra("title", bean.banner[position].title)
                        intent.putExtra("url", bean.banner[position].web_url)
                        startActivity(intent)
                    }
                }


            }).start()
        requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).addHeaderView(headView)
        // Binds one goods card. Because views are recycled, every bind resets each label, colour,
        // icon and listener from t. Nothing can be left over from the card that used this view
        // before.
        mAdapter = object : CommonAdapter<SellWellbean.DataBean.GoodsListBean>(mContext, R.layout.item_rv_sell, mDatas) {
            override fun convert(holder: ViewHolder, t: SellWellbean.DataBean.GoodsListBean, position: Int) {


                holder.setText(R.id.tv_title,t.goods_name)
                holder.setText(R.id.tv_free,t.postage)
                holder.setText(R.id.tv_status,t.in_storage)
                // tv_status shows in_storage and is hidden when that text is empty. The stock line
                // below follows the same rule.
                holder.setVisible(R.id.tv_status,t.in_storage.isNotEmpty())
                holder.setText(R.id.tv_stock,"库存  "+t.stock)
                holder.setVisible(R.id.tv_stock,t.stock.isNotEmpty())
                GlideUtils.display(mContext,holder.getView(R.id.iv_photo),t.brand_logo)
                // Each badge is shown whenever its flag is anything other than "0", an empty
                // string included.
                holder.setVisible(R.id.iv_ispreminum,t.ispremium!="0")
                holder.setVisible(R.id.iv_real,t.isreal!="0")
                // The user-type badge shows only for "2" or "3". "2" selects ic_jiang and any
                // other value selects ic_shang.
                holder.setVisible(R.id.iv_user_type,t.user_type=="2"||t.user_type=="3")
                holder.setImageResource(R.id.iv_user_type,if(t.user_type=="2") R.mipmap.ic_jiang else R.mipmap.ic_shang)
                // A new layout manager and a new gallery adapter are made on every bind, so the
                // nested list always reflects the current t.gallery.
                val rv = holder.getView<RecyclerView>(R.id.recyclerview)
                rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false)
                var adapter = object : CommonAdapter<SellWellbean.DataBean.GoodsListBean.GalleryBean>(mContext, R.layout.item_rv_sell_rv, t.gallery) {
                    override fun convert(holder: ViewHolder, t: SellWellbean.DataBean.GoodsListBean.GalleryBean, position: Int) {
                        holder.convertView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        val iv = holder.getView<ImageView>(R.id.iv)
                        GlideUtils.display(mContext,iv,t.img_url)
                    }


                }

                // The gallery adapter is wrapped so that a video cover can be added as a header
                // row further down. The wrapper, not the inner adapter, becomes rv's adapter.
                var outAdapter = HeaderAndFooterRecyclerViewAdapter(adapter)
                holder.setOnClickListener(R.id.iv_photo, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext, ShopDetailsActivity::class.java)
                        intent.putExtra("id",t.store_id)
                        startActivity(intent)

                    }


                })

                adapter.openAnimation(false)
                val tv_content  = holder.getView<ExpandableTextView>(R.id.tv_content)
                tv_content.text = t.content
                tv_content.setAnimationDuration(BuildConfig.DEFAULT_ANIMATION_DURATION.toLong())
                tv_content.setInterpolator(OvershootInterpolator())
                tv_content.setExpandInterpolator(OvershootInterpolator())
                tv_content.setCollapseInterpolator(OvershootInterpolator())
                // Assigning flags replaces the paint's other flags, leaving only strike-through on
                // the market price. The selling price is drawn separately into tv_price1.
                holder.getView<TextView>(R.id.tv_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                holder.setText(R.id.tv_price,t.market_price)
                // "12.50" renders as "¥", then "12" at 1.5x size, then ".50"; a price without a "."
                // ("12") gets ".00".
                RxTextTool.getBuilder("").append(mContext, "¥").append(mContext, t.goods_price.split(".")[0])
                    .setProportion(1.5f).append(mContext, "." + t.goods_price.split(".").getOrElse(1) { "00" })
                    .into(mContext,holder.getView<TextView>(R.id.tv_price1))


                holder.setOnClickListener(R.id.tv_author, object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        val intent = Intent(mContext, WebAuthorActivity::class.java)
                        intent.putExtra("url","https://web.shop.example/website/apphtml/viewAuther.html?auther=${t.author}")
                        startActivity(intent)



                    }

                })




                // is_collect 0 means not collected. Every other value gets the collected label,
                // the red colour and the red heart icon.
                holder.setText(R.id.tv_collect,if(t.is_collect==0) "收藏" else "已收藏")
                holder.setTextColor(R.id.tv_collect,HyjUtils.getColor(mContext,if(t.is_collect==0) R.color.app_333 else R.color.app_red))
                var tvCollect = holder.getView<TextView>(R.id.tv_collect)
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if(t.is_collect==0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red),null,null,null)

                //评论列表
                holder.setVisible(R.id.tv_comment,t.comment.size>0)
                // Comments are joined as "name:content" lines without a trailing newline. Two
                // comments give "a:hi\nb:ok". With none, the view is hidden and its text is not
                // reset.
                if(t.comment.size>0){
                    var stringBuilder = StringBuilder()
                    for(i in 0 until t.comment.size){
                        stringBuilder.append(t.comment[i].user_name+":"+t.comment[i].content)
                        if(i!=t.comment.size-1){
                            stringBuilder.append("\n")
                        }
                    }
                    holder.setText(R.id.tv_comment,stringBuilder.toString())

                }

                // Flips is_collect and redraws label, colour and icon right away, then tells the
                // server through setCollect. The server's answer does not change the local state.
                holder.setOnClickListener(R.id.tv_collect, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        t.is_collect = if(t.is_collect==0) 1 else 0
                        holder.setText(R.id.tv_collect,if(t.is_collect==0) "收藏" else "已收藏")
                        holder.setTextColor(R.id.tv_collect,HyjUtils.getColor(mContext,if(t.is_collect==0) R.color.app_333 else R.color.app_red))
                        setCollect(t.goods_id)
                        tvCollect.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if(t.is_collect==0) R.mipmap.icon_xin_black else R.mipmap.icon_xin_red),null,null,null)



                    }

                })

                // The buy button is shown unless the stock text contains the given out-of-stock
                // marker.
                holder.setVisible1(R.id.tv_buy,!t.stock.contains("缺货"))
                holder.setText(R.id.tv_buy,if (t.inquire_flag=="1") "立即询价" else "立即购买")
                // inquire_flag "1" sends a price inquiry. Any other value adds the goods to the
                // cart. The label set above matches this same test.
                holder.setOnClickListener(R.id.tv_buy, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (t.inquire_flag!="1"){
                            RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                                .addCart(t.goods_id,HyjUtils.getHashMap(mContext!!))
                                .compose(RxHelper.rxSchedulerHelper()) .subscribe(object : Consumer<Basebean> {
                                    override fun accept(t: Basebean) {
                                        if (t.isStatus){
                                            var imageView = ImageView(activity)
                                            imageView.setBackgroundResource(R.mipmap.ic_launcher)
                                            // On a successful add, the cart animation starts from
                                            // this card's buy button. Views are looked up through
                                            // requireView(), so the fragment must still have a
                                            // view when the reply arrives.
                                            AnimUtils.setAnim(holder.getView<View>(R.id.tv_buy),requireView().findViewById(R.id.bottom_view),
                                                requireView().findViewById(R.id.xrecyclerview),requireView().findViewById(R.id.main_layout),activity)
                                            //更新购物车
                                            var busbean =RxBusbean()
                                            // RxBus code 1 with isUpdataCart tells cart listeners
                                            // to reload. A failed add shows the server message
                                            // instead.
                                            busbean.isUpdataCart=true
                                            RxBus.get().send(1,busbean)



                                        }else showToast(t.msg)



                                    }

                                }, object : RxManager.ConsumerError<Throwable>() {
                                    override fun onError(errorCode: Int, message: String) {
                                    }
                                })
                        }else{
                            // A successful inquiry only shows a confirmation dialog. A failed
                            // status and network errors are ignored.
                            RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                                .inquire(t.goods_id,HyjUtils.getHashMap(mContext!!))
                                .compose(RxHelper.rxSchedulerHelper())
                                .subscribe(object : Consumer<Basebean> {
                                    override fun accept(t: Basebean) {
                                        if(t.isStatus){
                                            var subscribe = DialogSubscribeTitle(activity!!)
                                            subscribe.show()
                                            subscribe.setMessage("非常感谢您的咨询价格，我们会尽快与您联系！请稍等")
                                        }

                                    }

                                }, object : RxManager.ConsumerError<Throwable>() {
                                    override fun onError(errorCode: Int, message: String) {
                                    }
                                })


                        }

                    }

                })
                var tvOpen  = holder.getView<TextView>(R.id.tv_open)
                holder.setOnClickListener(R.id.tv_open,object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The label is chosen from the state before toggle(). An expanded text
                        // collapses and gets the expand-all label; a collapsed one gets the
                        // collapse label.
                        tvOpen.setText(if(tv_content.isExpanded) "展开全部" else "收起")
                        tv_content.toggle()

                    }


                })

                //分享
                holder.setTextColor(R.id.tv_share,HyjUtils.getColor(mContext,if(t.is_forward==1) R.color.app_red else R.color.app_333))
                // is_forward 1 marks the goods as already shared; any other value shows the plain
                // share label and icon.
                holder.setText(R.id.tv_share,if(t.is_forward==1) "已转发" else "转发")
                var tvShare = holder.getView<TextView>(R.id.tv_share)
                tvShare.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if(t.is_forward==1) R.mipmap.icon_home_share_red else R.mipmap.icon_home_share),null,null,null)
                holder.setOnClickListener(R.id.tv_share, object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // The goods text goes to the clipboard as soon as the dialog opens.
                        // Confirming dismisses it and calls share(), which does the server call
                        // and the image download.
                        var dialog = DialogShare(activity!!)
                        ClipboardUtil.copyClipboar(mContext,t.content)
                        dialog.show()
                        dialog.setOnDialogListener(object : DialogListener {
                            override fun Listener(v: View?) {
                               dialog.dismiss()
                                //调用朋友圈
                                share(t.goods_id,position)

                            }

                        })

                    }

                })

                //回复
                holder.setTextColor(R.id.tv_write,HyjUtils.getColor(mContext,if(t.is_comment==1) R.color.app_red else R.color.app_333))
                // is_comment 1 means this user already commented; it picks the red label, colour
                // and icon.
                holder.setText(R.id.tv_write,if(t.is_comment==1) "已评论" else "评论")
                var tvWrite = holder.getView<TextView>(R.id.tv_write)
                val res2 = if(t.is_comment==1) R.mipmap.icon_write_red else R.mipmap.icon_write
                tvWrite.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(res2),null,null,null)
                holder.setOnClickListener(R.id.tv_write, object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // An empty message keeps the dialog open with a toast. Otherwise the
                        // dialog closes, the button switches to its commented look at once, and
                        // comment() posts the text.
                        var dialog = DialogWrite(activity!!)
                        dialog.show()
                        dialog.setOnDialogListener(object : DialogWrite.DialogWriteListener {
                            override fun onListener(msg: String) {
                                if (msg.length==0){
                                    showToast("请输入内容")
                                    return
                                }
                                dialog.dismiss()
                                holder.setTextColor(R.id.tv_write,HyjUtils.getColor(mContext,R.color.app_red))
                                holder.setText(R.id.tv_write,"已评论")
                                var tvWrite = holder.getView<TextView>(R.id.tv_write)
                                tvWrite.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.icon_write_red),null,null,null)

                                comment(t.goods_id,msg,position)



                            }


                        })

                    }

                })
                // Opens the photo preview at the tapped gallery position with the goods' text and
                // prices. When a video exists, its cover image is placed first in imgList.
                adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                        var list = arrayListOf<String>()
                        if(t.video.size>0) list.add(t.video[0].cover_img_url)
                        for(i in 0 until t.gallery.size) list.add(t.gallery[i].img_url)

                        var intent = Intent(activity,PreviewPhotoActivity::class.java)
                        intent.putExtra("position",position)
                        intent.putExtra("content",t.content)
                        intent.putExtra("goods_id",t.goods_id)
                        intent.putExtra("goods_price",t.goods_price)
                        intent.putExtra("market_price",t.market_price)
                        // "-1" stands for no video. Otherwise the first video's URL is sent.
                        intent.putExtra("video",if(t.video.size>0)t.video?.get(0)!!.video_url else "-1")
                        intent.putStringArrayListExtra("imgList",list)
                        startActivity(intent)


                    }

                })

                rv.adapter = outAdapter
                // When the goods has a video, its cover with a play icon becomes the first row of
                // the gallery. A tap opens the same preview at index 0, which is that cover in
                // imgList.
                if (t.video.size>0){
                    var headView =  layoutInflater.inflate(R.layout.item_rv_sell_rv,null)
                    headView.findViewById<ImageView>(R.id.iv_play).apply { visibility = View.VISIBLE }
                    GlideUtils.display(mContext,headView.findViewById<ImageView>(R.id.iv),t.video[0].cover_img_url)
                    RecyclerViewUtils.setHeaderView(rv,headView)

                    headView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            var list = arrayListOf<String>()
                            if(t.video.size>0) list.add(t.video[0].cover_img_url)
                            for(i in 0 until t.gallery.size) list.add(t.gallery[i].img_url)

                            var intent = Intent(activity,PreviewPhotoActivity::class.java)
                            intent.putExtra("position",0)
                            intent.putExtra("content",t.content)
                            intent.putExtra("goods_id",t.goods_id)
                            intent.putExtra("goods_price",t.goods_price)
                            intent.putExtra("market_price",t.market_price)
                            intent.putExtra("video",if(t.video.size>0)t.video?.get(0)!!.video_url else "-1")
                            intent.putStringArrayListExtra("imgList",list)
                            startActivity(intent)






                        }

                    })






                }




            }


        }
        // Card taps open goods details. The tapped position minus 2 is the mDatas index, so the
        // first goods card is at position 2.
        requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                var intent = Intent(mContext,GoodsDetailsActivity::class.java)
                intent.putExtra("id",mDatas[position-2].goods_id)
                startActivity(intent)

            }

        })

        // page starts at 1, so this first load clears mDatas before filling it.
        getDetails()



        // Refresh resets to page 1 after the delay in the inherited time value. Load-more requests
        // the next page until mCurrentCounter reaches TOTAL_COUNTER.
        requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {

                Handler().postDelayed(object :Runnable{
                    override fun run() {

                        page=1
                        getDetails()
                        requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).refreshComplete()



                    }

                },time.toLong())




            }

            override fun onLoadMore() {
                // With 3 pages and page 2 loaded, 2 < 3 requests page 3. After page 3 loads, the
                // counters are equal and the list is marked as having no more.
                if (mCurrentCounter<TOTAL_COUNTER){
                    page+=1
                    getDetails()
                    requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).loadMoreComplete()
                }else{
                    requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).setNoMore(true)

                }



            }

        })
    }


    /**
     * Banner images come in as BannerBean objects, and images_url is loaded into the banner view.
     * FIT_XY stretches the image to fill the slot.
     */
    class HomeImageLoader :ImageLoader(){
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            GlideUtils.display(context,imageView,(path as Homebean.DataBean.BannerBean).images_url)

        }

    }
    /**
     * Requests the current page with brand_id fixed to "0". On success, page 1 replaces mDatas and
     * later pages append to it. The page counters are updated and the list is redrawn; a failed
     * status shows the server message.
     */
    fun getDetails(){
        var hashMap = HyjUtils.getHashMap(mContext!!)
        hashMap["brand_id"] = "0"
        hashMap["page"] = page
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/")
            .getSellWell(hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<SellWellbean> {
                override fun accept(t: SellWellbean) {

                    if (t.isStatus){
                        if (page==1) mDatas.clear()
                        mDatas.addAll(t.data.goods_list)
                        // Reaching the last page reported by the server disables further load-more
                        // from the list.
                        if (t.data.total.pages==page){
                            requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).setNoMore(true)
                        }
                        //设置是否显示空白页面
                        if(mDatas.size==0) {
                            // The error layout is used as the empty view only when nothing at all
                            // has loaded.
                            requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).setEmptyView(requireView().findViewById<LinearLayout>(R.id.ll_error))
                        }
                        // These two values drive the next onLoadMore check.
                        TOTAL_COUNTER =t.data.total.pages
                        mCurrentCounter = page
                        mAdapter!!.notifyDataSetChanged()


                    }else showToast(t.msg)

                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                    // A failed load leaves page at the last page loaded, so the next load-more asks
                    // for the page that failed again.
                    page = mCurrentCounter
                }
            })
    }
    /**
     * Posts the comment text for goods id. On success it appends a local comment under the stored
     * user_name, so the card shows it without a reload, and broadcasts a refresh.
     */
    fun comment(id:String,content: String,position: Int){
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .commentWrite(id,HyjUtils.getHashMap(mContext!!).apply { put("content", content) })
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<Basebean> {
                override fun accept(t: Basebean) {
                    if (t.isStatus){
                        var commentBean = SellWellbean.DataBean.GoodsListBean.CommentBean()
                        commentBean.content = content
                        commentBean.user_name =  SpUtils.getString(mContext,"user_name","")
                        // position comes from the card adapter and counts the two leading rows;
                        // mDatas uses position-2 and notifyItemChanged uses position itself.
                        mDatas[position-2].comment.add(commentBean)
                        mAdapter!!.notifyItemChanged(position)

                        initSendRx()



                    }

                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }

            })


    }


    //分享
    fun share(id:String,position: Int){
        // Reports the share for goods id. On success it marks the card shared, downloads each
        // returned image, and opens the timeline share after all downloads have finished.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .share(id,HyjUtils.getHashMap(mContext!!))
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<Sharebean> {
                override fun accept(t: Sharebean) {
                    if(t.isStatus){

                        mDatas[position-2].is_forward=1
                        mAdapter!!.notifyItemChanged(position)

                        // Each returned image is saved under the current millisecond time plus its
                        // index with a .png extension; the timeline share opens once the last one is
                        // saved (or failed to load).
                        var left = t.data.size
                        // If the server returns no images, left starts at 0 and no load callback
                        // runs, so the timeline share is never opened.
                        for(i in 0 until t.data.size){
                            Glide.with(mContext!!).asBitmap().load(t.data[i]).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    HyjUtils.saveImg(resource, System.currentTimeMillis().toString()+"_"+i+".png", mContext!!)
                                    if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext!!)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext!!)
                                }

                            })


                        }
                        // This broadcast goes out right after the downloads start, not after they
                        // finish.
                        initSendRx()


                    }
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })


    }
    //请求刷新

    private fun initSendRx(){
        // RxBus code 2 with isUpDataTwo and isUpDataThree set. This fragment's own code 2 handler
        // only reacts to isUpDataOne.
        var busbeanTwo =RxBusbean()
        busbeanTwo.isUpDataTwo =true
        busbeanTwo.isUpDataThree = true
        RxBus.get().send(2,busbeanTwo)

    }


    //切换收藏
    fun setCollect(id: String){
        // Toggles the collect state of goods id on the server. The card was already redrawn
        // locally before this call.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
            .setCollect(id,HyjUtils.getHashMap(mContext!!))
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<Basebean>{
                // The broadcast is sent for any reply, whatever its status. Network errors send
                // nothing.
                override fun accept(t: Basebean) {
                    initSendRx()
                }

            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })


    }

    companion object {
        /**
         * banner must be the JSON of a Homebean.DataBean, since initUI parses it from this
         * argument.
         */
        fun newInstance(banner: String): SellWellFragment {
            val fragment = SellWellFragment()
            val args = Bundle()
            args.putString(ARG_BEAN, banner)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives RxBus code 2 events and reloads from page 1 when isUpDataOne is set. Other flags on
     * the same event are ignored here.
     */
    @Subscribe(code = 2)
    fun rxBusEvent(bean:RxBusbean) {
        if(bean.isUpDataOne){
            page=1
            getDetails()

        }
    }

    /**
     * The layout must contain every id that initUI and the cards look up with requireView(), such
     * as xrecyclerview, iv_service, bottom_view, main_layout and ll_error.
     */
    override fun getLayoutId(): Int {
      return R.layout.fragment_sell_well
    }


}
