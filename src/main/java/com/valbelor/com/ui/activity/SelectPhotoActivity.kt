/*
 * Shows a four-column grid of material items passed in as a JSON list through the intent, lets the
 * user pick some, and on confirm saves each picked item locally. The list is parsed once in
 * initView and is shared by the adapter and the confirm handler, which maps the adapter's selected
 * positions back into it. Image items are loaded as bitmaps with Glide and handed to
 * HyjUtils.saveImg. Other items are downloaded by HttpRequest into a folder under the
 * EXTERNAL_STORAGE environment path and then passed to the media scanner.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.valbelor.com.R
import com.valbelor.com.adapter.PhotoAdapter
import com.valbelor.com.bean.SelectPhoto
import com.valbelor.com.utils.HttpRequest
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.download.FileDownloadCallback
import com.valbelor.com.view.RxTitle
import java.io.File
import kotlinx.android.synthetic.main.ac_select_phone.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class SelectPhotoActivity:BaseCompatActivity()
{
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.setTitle("素材详情")
        tv_name.setText(intent.getStringExtra("name"))
        // The "json" extra must hold a JSON array of PictureBean objects; the anonymous TypeToken
        // keeps the generic element type so Gson builds a typed list instead of raw maps.
        val pictureList: List<SelectPhoto.DataBean.MaterialBean.PictureBean> = Gson().fromJson<List<SelectPhoto.DataBean.MaterialBean.PictureBean>>(
                intent.getStringExtra("json"),
                object : TypeToken<List<SelectPhoto.DataBean.MaterialBean.PictureBean>>() {

                }.type
        )
        recyclerview.layoutManager = GridLayoutManager(this, 4)
        recyclerview.addItemDecoration(
                GridSpacingItemDecoration(4, 10, false)
        )
        // The adapter's selectedItemList holds positions into pictureList, which is why the
        // confirm handler indexes pictureList with its entries.
        val photoAdapter = PhotoAdapter(pictureList, mContext)
        recyclerview.adapter = photoAdapter
        tv_close.setOnClickListener { finish() }
        // Both paging gestures are switched off because the whole list arrives with the intent.
        recyclerview.setLoadingMoreEnabled(false)
        recyclerview.setPullRefreshEnabled(false)

        tv_sure.setOnClickListener {
            if (photoAdapter.selectedItemList.size > 0) {
                showProgressDialog("请稍后...")
                // Videos are written into this folder; the trailing slash lets a file name be
                // appended directly.
                val path =
                        System.getenv("EXTERNAL_STORAGE")+"/valbelor/"
                // i indexes the selection, not pictureList; it is mixed into each file name so
                // items saved within the same millisecond get distinct names.
                for (i in photoAdapter.selectedItemList.indices) {

                    // status 1 is saved as a .png image, anything else is downloaded as .mp4
                    if (pictureList[photoAdapter.selectedItemList[i]].status == 1) {
                        Glide.with(mContext).asBitmap().load(
                                pictureList[photoAdapter.selectedItemList[i]].address
                        ).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                            ) {
                                // The name is the current millisecond time, "_" and the selection
                                // index, so a time of 5000 with index 2 gives "5000_2.png".
                                HyjUtils.saveImg(
                                        resource, System.currentTimeMillis()
                                        .toString() + "_" + i + ".png"
                                        , mContext
                                )
                            }
                        })

                    } else {
                        // Here the index is added to the time instead of appended, so a time of
                        // 5000 with index 2 gives "5002.mp4".
                        val fileName = (System.currentTimeMillis() + i).toString()+".mp4"
                        HttpRequest.download(
                                this, pictureList[photoAdapter.selectedItemList[i]].address,
                                File(path + fileName),
                                object : FileDownloadCallback() {
                                    override fun onFailure() {
                                        super.onFailure()
                                        showToast("保存失败")
                                    }

                                    override fun onDone() {
                                        super.onDone()
                                        // The scan broadcast asks the system to index the new
                                        // video file.
                                        val intent = Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(File(path +fileName))
                                        )
                                        sendBroadcast(intent)
                                        showToast("成功保存在" + path)
                                    }
                                })
                    }
                }

                // Both Glide and the download report back through callbacks, so these two calls
                // run as soon as the loop has started every save.
                HyjUtils.shareMultiplePictureToTimeLine(this)
                hideProgressDialog()
            } else {
                showToast("请选择图片！")
            }
        }
    }


    override fun getLayoutId(): Int =R.layout.ac_select_phone
}
