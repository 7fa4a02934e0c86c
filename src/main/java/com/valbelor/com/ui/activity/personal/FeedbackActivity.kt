/*
 * Collects user feedback: trimmed text of 1 to 200 characters, an optional phone number and up to
 * four gallery images, then submits them to the server. On start, initView reads tid from the
 * "url" extra, builds the image grid and asks for storage permission. The grid's add tile opens
 * the picker, and onActivityResult swaps in the picked list. The submit button validates the
 * input, builds a parameter map and closes the screen when the response status is 1. The picker,
 * the adapter and the submit code all share selectList.
 */
package com.valbelor.com.ui.activity.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.adapter.GridImageAdapter
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Webbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.view.FullyGridLayoutManager

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.ac_feedback.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class FeedbackActivity :BaseCompatActivity(){
    override fun getLayoutId(): Int = R.layout.ac_feedback
    /**
     * Limits both how many images the picker allows and how many the grid adapter shows.
     */
    private val maxSelectNum = 4
    private lateinit var adapter:GridImageAdapter
    /**
     * onActivityResult replaces this with a new list object rather than filling the old one, so
     * the adapter has to be given it again.
     */
    internal var selectList: MutableList<LocalMedia> = ArrayList()
    var tid=""
    private var images=""
    override fun initView(savedInstanceState: Bundle?) {

        val url=intent.getStringExtra("url")
        // Sent unchanged as the "tid" parameter with every submission.
        tid=HyjUtils.getParamByUrl(url,"tid")

        rx_title.setTitle("意见反馈")
        rx_title.setLeftFinish(this)
        initRecycler()

        // If permission is granted, the picker's cache directory is cleared; if denied, only a
        // toast is shown. Errors and completion are ignored.
        val permissions = RxPermissions(this)
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : io.reactivex.Observer<Any> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}

                    // The emission is cast to Boolean and passed to the overload below; a
                    // non-Boolean value would throw ClassCastException.
                    override fun onNext(result: Any) {
                        onNext(result as Boolean)
                    }

                    fun onNext(granted: Boolean) {
                        if (granted) {
                            PictureFileUtils.deleteCacheDirFile(this@FeedbackActivity)
                        } else {
                            Toast.makeText(this@FeedbackActivity,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {}
                })
        tv_sure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Checks run in this order: blank text is rejected first, then anything over 200
                // characters. For example, 200 trimmed characters pass and 201 are rejected.
                if(et_yj.text.toString().trim().length==0){
                    showToast("问题和意见不能为空")
                    return
                }
                if(et_yj.text.toString().trim().length>200){
                    showToast("问题和意见输入不能大于200")
                    return
                }

                var builder=RetrofitCreateHelper.getInstance()

                // The phone number is added only when it is not blank after trimming.
                if(et_phone.text.toString().trim().length>0)
                    builder.addParameter("phone",et_phone.text.toString().trim())
                if (selectList.size > 0)
                {
                        // Images are keyed by their position in selectList, so three images go out
                        // as choose0, choose1 and choose2, each as a File built from its path.
                        for (i in 0 until selectList.size)
                        {
                            builder = builder.addParameter("choose" + i, File(selectList[i].path))
                        }

                }
                // Content and tid are always added last, and bulider() then produces the map
                // passed to setFeed.
                val map= builder.addParameter("content",et_yj.text.toString().trim())
                       .addParameter("tid",tid)
                        .bulider()
                // Both the success callback and the error callback hide this dialog.
                showProgressDialog("请稍后...")
                RetrofitCreateHelper.createApi(ApiService::class.java,"https://api.example/").setFeed(map).compose(RxHelper.rxSchedulerHelper())
                        .subscribe(object : Consumer<Webbean> {
                            override fun accept(webbean: Webbean?) {
                                hideProgressDialog()
                                // A status of 1 means success: a toast is shown and the activity
                                // finishes. Any other status shows the server's msg and keeps the
                                // form open so the user can resubmit.
                                if(webbean!!.status==1){
                                    showToast("提交成功！")
                                    finish()
                                }else {
                                    showToast(webbean.msg)
                                }
                            }

                        }, object : RxManager.ConsumerError<Throwable>() {
                            // On failure the dialog is only hidden; no message is shown to the
                            // user.
                            override fun onError(errorCode: Int, message: String) {
                                hideProgressDialog()
                            }

                        })

            }
        })
    }
    /**
     * Opens the gallery for images only, allowing 1 to maxSelectNum picks. The current selectList
     * is passed in so earlier picks stay checked, and compressed files are saved under getPath().
     * The result comes back through onActivityResult with CHOOSE_REQUEST.
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            PictureSelector.create(this@FeedbackActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isZoomAnim(true)
                    .compress(true)
                    .synOrAsy(true)
                    .compressSavePath(getPath())
                    .glideOverride(160, 160)
                    .selectionMedia(selectList)
                    .minimumCompressSize(500)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Empties the selection and sets up a four-column grid whose adapter holds the same selectList
     * reference.
     */
    private fun initRecycler() {
        selectList.clear()
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recycler.setLayoutManager(manager)
        adapter = GridImageAdapter(this, onAddPicClickListener)
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler.adapter = adapter
        adapter.setOnItemClickListener(object :GridImageAdapter.OnItemClickListener{
            override fun onItemDelClick() {
            }
            override fun onItemClick(position: Int, v: View?) {
                // The size check avoids indexing an empty list. A preview opens only when
                // pictureToVideo reports type 1.
                if (selectList.size > 0) {
                    val pictureType = selectList[position].pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    if (mediaType == 1) {
                        // 预览图片
                        PictureSelector.create(this@FeedbackActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                    }
                }
            }

        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for CHOOSE_REQUEST is handled, so cancelling the picker keeps the
        // previous selection.
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data)
                // The adapter still holds the old list object, so it must be given the new one
                // before it is refreshed.
                adapter.setList(selectList)
                adapter.notifyDataSetChanged()
            }
        }
    }
    /**
     * Builds a path with a trailing slash under external storage and creates any missing
     * directories. The result of mkdirs is ignored.
     */
    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory().toString() + "/valbelor/image/"
        val file = File(path)
        file.mkdirs()
        return path
    }
}
