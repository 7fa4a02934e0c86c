/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the launching Intent, together
 * with product text, two prices and buttons to share or add to cart. initView reads the extras,
 * builds a PhotoPagerAdapter over imgArray, keeps an "n/total" title in step with the pager, and
 * wires the buttons to network calls. share fetches a list of image URLs, saves each image, then
 * starts sharing and posts an RxBus update. A video value of "-1" means there is no video;
 * otherwise page 0 acts as the video page, with a play button and its own save option.
 */
package com.valbelor.com.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.bean.Sharebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.SimplePlayerActivity
import com.valbelor.com.utils.ClipboardUtil
import com.valbelor.com.utils.HttpRequest
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.download.FileDownloadCallback
import com.valbelor.com.view.dialog.DialogCamera
import com.valbelor.com.view.dialog.DialogShare
import com.sanchuan.hyj.comm.rxbus.RxBus

import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.ac_preview_photo.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class PreviewPhotoActivity : BaseCompatActivity() {
    private var mAdapter: PhotoPagerAdapter? = null
    private var position: Int = 0
    /**
     * "-1" marks no video; every video check in this class compares against this exact value.
     */
    var video = "-1"
    var goods_id = "-1"
    private val imgArray = ArrayList<String>()
    /**
     * Sets the title by hand only for page 0, because the pager already sits on item 0 and setting
     * currentItem to 0 fires no onPageSelected. For another start page the listener sets it:
     * position 2 of 5 images gives onPageSelected(2), which shows "3/5".
     */
    private fun indexImg() {
        if (position == 0) {
            rx_title.title = (position + 1).toString() + "/" + imgArray.size
        }
        vp_preview_photo.currentItem = position
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        // The start page defaults to 0 when the extra is absent, and it must be read before
        // indexImg runs at the end of initView.
        position = intent.getIntExtra("position", 0)
        video = intent.getStringExtra("video")
        goods_id = intent.getStringExtra("goods_id")
        // The list must be filled before the adapter is created, since getCount reads its size
        // directly.
        imgArray.addAll(intent.getStringArrayListExtra("imgList"))
        mAdapter = PhotoPagerAdapter(this, imgArray)
        vp_preview_photo.adapter = mAdapter
        // Converts a 15dp gap between pages to pixels; a density of 2.0 gives 30px.
        vp_preview_photo.pageMargin = (15 * resources.displayMetrics.density).toInt()
        vp_preview_photo.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pager positions are 0-based, so one is added for display; page 0 of 4 shows "1/4".
            override fun onPageSelected(position: Int) {
                rx_title.title = (position + 1).toString() + "/" + imgArray.size
            }
        })
        // Runs after the listener is attached so that jumping to a non-zero start page updates the
        // title through onPageSelected.
        indexImg()
        val content = intent.getStringExtra("content")

        tv_content.text = content
        // Builds a single styled line holding the suggested retail price and the selling price,
        // both taken as strings from the Intent, with relative size 1.3 applied.
        RxTextTool.getBuilder("").append(mContext, "建议零售价:¥" + intent.getStringExtra("market_price"))
                .append(mContext, " 价格：¥" + intent.getStringExtra("goods_price"))
                .setProportion(1.3f).into(mContext, tv_price)
        tv_share.setOnClickListener {
            val dialog = DialogShare(this@PreviewPhotoActivity)
            // The product text is copied to the clipboard as soon as the dialog opens, before the
            // user picks anything.
            ClipboardUtil.copyClipboar(mContext, content)
            dialog.show()
            // Confirming the dialog closes it and then requests share data for this goods_id.
            dialog.setOnDialogListener {
                dialog.dismiss()
                share(goods_id)
            }
        }
        tv_pay.setOnClickListener {
            // The request parameters come from HyjUtils.getHashMap and are sent with goods_id to
            // addCart.
            val map = HyjUtils.getHashMap(mContext)

            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                    .addCart(goods_id, map)
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(Consumer<Basebean> {
                        // On success, an RxBusbean with isUpdataCart set is sent under code 1 so
                        // listeners can refresh the cart; on failure the server message is shown.
                        if (it.isStatus) {
                            showToast("加入成功")
                            val bus = RxBusbean()
                            bus.isUpdataCart = true
                            RxBus.get().send(1, bus)
                        } else {
                            showToast(it.msg)
                        }
                    }, object : RxManager.ConsumerError<Throwable>() {
                        override fun onError(errorCode: Int, message: String) {
                        }
                    })

        }
    }

    fun share(id: String) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .share(id, map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Sharebean> {
                    // Each image is fetched and saved asynchronously. The loop only starts the
                    // loads; WeChat opens when the last one is saved or has failed.
                    if (it.isStatus) {
                        val size = it.data.size
                        // Counts the loads still pending. Glide delivers target callbacks on the
                        // main thread, so the decrements run one at a time and exactly one of them
                        // reaches 0. With 3 URLs the third finished load, whether saved or failed,
                        // triggers sharing. With an empty list no load starts and that step is not
                        // reached.
                        var left = size
                        for (i in 0 until size) {
                            Glide.with(mContext).asBitmap().load(it.data[i]).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The index suffix keeps file names distinct even when two
                                    // images finish within the same millisecond.
                                    HyjUtils.saveImg(resource, System.currentTimeMillis().toString() + "_" + i + ".png", mContext)
                                    if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    if (--left == 0) HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                }
                            })

                        }

                        // This is called right after the loads start, so the update is sent before
                        // the images are saved.
                        initSendRx()
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })


    }

    /**
     * Sends one RxBusbean under code 2 with three update flags set together.
     */
    fun initSendRx() {
        val data = RxBusbean()
        data.isUpDataTwo = true
        data.isUpDataThree = true
        data.isUpDataOne = true
        RxBus.get().send(2, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_preview_photo

    }

    /**
     * This is an inner class so that pages can read the activity's video field and call finish,
     * startActivity and layoutInflater.
     */
    inner class PhotoPagerAdapter(private val mContext: Activity, private val imgList: ArrayList<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return imgList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page is inflated fresh, with no view reuse; destroyItem removes it again when
            // the pager drops it.
            val view = layoutInflater.inflate(R.layout.ac_preview, null)
            view.findViewById<PhotoView>(R.id.photoview).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
            }
            // A tap on the photo closes the whole screen.
            view.findViewById<PhotoView>(R.id.photoview).setOnPhotoTapListener { view, x, y -> finish() }
            Glide.with(mContext).load(imgList[position]).into(view.findViewById(R.id.photoview))
            if (video != "-1") {
                // When a video exists, only page 0 shows the play icon and every other page hides
                // it.
                view.findViewById<ImageView>(R.id.iv_play).visibility = if (position == 0) View.VISIBLE else View.GONE
                view.findViewById<ImageView>(R.id.iv_play).setOnClickListener {
                    val intent = Intent(mContext, SimplePlayerActivity::class.java)
                    intent.putExtra("video", video)
                    startActivity(intent)
                }
            }

            view.findViewById<PhotoView>(R.id.photoview).setOnLongClickListener {
                val dialog = DialogCamera(mContext)
                //显示并设置 拍照和相册按钮的点击事件
                dialog.show()
                // On the video page the dialog offers to save the video. Elsewhere the "save all"
                // count leaves out the video page: 5 URLs with a video reads 4, and 5 without a
                // video reads 5.
                if (video != "-1" && position == 0) {
                    dialog.setMessage("保存当前视频", "")
                    dialog.setIsVisibility()
                } else
                    dialog.setMessage("保存所有照片(" + (if (video != "-1") {
                        imgList.size - 1
                    } else imgList.size) + "张)", "保存当前照片")
                dialog.setOnClickListener(object : DialogCamera.OnClickListener {
                    // Saves only this page's image, named by the current time.
                    override fun onCamera() {//拍照按钮点击事件
                        Glide.with(mContext).asBitmap()
                                .load(imgList[position])
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        HyjUtils.saveImg(resource, System.currentTimeMillis().toString() + ".png", mContext)
                                    }
                                })
                        return
                    }

                    override fun onAlbum() {//相册按钮点击事件
                        // The folder comes from the EXTERNAL_STORAGE environment variable with
                        // "/valbelor/" appended.
                        val path = System.getenv("EXTERNAL_STORAGE") + "/valbelor/"
                        if (video != "-1" && position == 0) {
                            // On the video page, the video URL is downloaded to a timestamped .mp4
                            // file, and the result is reported by a toast.
                            HttpRequest.download(this@PreviewPhotoActivity, video, File(path + System.currentTimeMillis() + ".mp4"), object : FileDownloadCallback() {
                                override fun onFailure() {
                                    super.onFailure()
                                    showToast("保存失败")
                                }

                                override fun onDone() {
                                    super.onDone()
                                    showToast("保存成功！")
                                }
                            })
                        } else {

                            // Starts one load per image in the list, after the video cover when
                            // there is a video.
                            val size = imgList.size
                            // Starts at 1 when a video exists, so the video page's image is not
                            // saved; 5 URLs with a video save indices 1 to 4.
                            for (i in (if (video != "-1") 1 else 0) until size) {
                                Glide.with(mContext).asBitmap()
                                        .load(imgList[i])
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                HyjUtils.saveImg(resource, System.currentTimeMillis().toString() + "_" + i + ".png", mContext)

                                            }
                                        })
                            }


                        }
                        return
                    }
                })
                // Returning false leaves the long click unconsumed.
                return@setOnLongClickListener false
            }

            // The page view is added to the container and also returned as the page key, which
            // isViewFromObject and destroyItem rely on.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * A view belongs to a page only when it is the very object instantiateItem returned.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }
}
