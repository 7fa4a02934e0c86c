/*
 * Collects a user's real name, ID card number and photos of both sides of the ID card, then
 * submits them in one request for identity verification. Tapping either card image opens a
 * camera-or-album chooser, and the request code chosen there decides which side the picture
 * belongs to. Each picture goes from camera or gallery to the system crop screen, which writes to
 * tempFile, and is then compressed; after that the preview is shown and the compressed file is
 * kept in mFrontFile or mBackFile. setCard validates the form and uploads everything once both
 * files exist. The camera result reads file and mFileName, so takePhoto must have set them first.
 */
package com.valbelor.com.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import com.dravibex.pihu.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Webbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.Fileutils
import com.valbelor.com.utils.Hyj
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.luban.Luban
import com.valbelor.com.utils.luban.OnCompressListener
import com.valbelor.com.view.dialog.DialogCamera
import com.sanchuan.hyj.comm.utils.StringUtils

import io.reactivex.functions.Consumer

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.ac_real_name.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class RealNameAuthenticationActivity : BaseCompatActivity() , View.OnClickListener{
    /**
     * 已存位置
     */
    private var mFilePath: String? = null

    /**
     * 文件名称
     */
    private var mFileName: String? = null

    //打开相机
    var FRONT_OF_ID_CARD_CAMERA = 0
    //打开相册
    var FRONT_OF_ID_CARD_ALBUM = 1
    // 调用系统裁剪并返回结果
    var FRONT_OF_ID_CARD_RESULT = 2
    //打开相机
    var BACK_OF_ID_CARD_CAMERA = 3
    //打开相册
    var BACK_OF_ID_CARD_ALBUM = 4
    // 调用系统裁剪并返回结果
    var BACK_OF_ID_CARD_RESULT = 5

    /**
     * Read from the tid parameter of the url extra in initView and sent as the tid field on
     * submit.
     */
    var tid: String = ""
    // 自定义临时文件
    private var tempFile: File? = null

    /**
     * Target file of the current camera capture; onActivityResult turns it into a URI for
     * cropping, so it must come from the latest takePhoto call.
     */
    private var file: File? = null

    /**
     * One dialog serves both card sides; each tap on a card image replaces its listener so the
     * buttons route to that side's request codes.
     */
    var dialogCamera: DialogCamera? = null

    /**
     * Compressed front and back images; setCard refuses to submit while either is null.
     */
    var mFrontFile: File? = null
    var mBackFile: File? = null

    var FRONT_RESULT = false
    var BACK_RESULT = false

    override fun getLayoutId(): Int {
        return com.valbelor.com.R.layout.ac_real_name
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Fileutils.init runs before getFileDir is read for mFilePath, which takePhoto later uses
        // as its save directory.
        Fileutils.init()
        mFilePath = Fileutils.getFileDir() + File.separator
        rx_title.setTitle("实名认证")
        rx_title.setLeftFinish(this)
        iv_front.setOnClickListener(this)
        iv_side.setOnClickListener(this)
        tv_sure.setOnClickListener(this)
        dialogCamera = DialogCamera(this)

        val url = intent.getStringExtra("url")
        tid = HyjUtils.getParamByUrl(url, "tid")
        Hyj.L("XXXXXX", "tid:" + tid)

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_front -> {
                dialogCamera!!.show()
                dialogCamera!!.setOnClickListener(object : DialogCamera.OnClickListener {
                    override fun onCamera() {
                        takePhoto(FRONT_OF_ID_CARD_CAMERA)
                    }

                    override fun onAlbum() {
                        initImages(FRONT_OF_ID_CARD_ALBUM)
                    }
                })
            }
            R.id.iv_side -> {
                dialogCamera!!.show()
                dialogCamera!!.setOnClickListener(object : DialogCamera.OnClickListener {
                    override fun onCamera() {
                        takePhoto(BACK_OF_ID_CARD_CAMERA)
                    }

                    override fun onAlbum() {
                        initImages(BACK_OF_ID_CARD_ALBUM)
                    }
                })
            }

            R.id.tv_sure -> {
                setCard()
            }
        }
    }

    /**
     * 打开相册
     */
    private fun initImages(type: Int) {
        // ACTION_PICK on the external images collection lets the user choose a gallery picture;
        // the request code passed in (1 or 4) tells onActivityResult which side it is for.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, type)
    }


    /**
     * 调用系统相机拍照
     */
    fun takePhoto(type: Int) {
        // Capture proceeds only with external storage mounted, because the photo is written under
        // mFilePath.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val dir = File(mFilePath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // A millisecond timestamp name makes each capture a new file, and any file already at
            // that name is deleted before the camera writes to it.
            mFileName = System.currentTimeMillis().toString() + ".jpg"
            file = File(dir, mFileName)
            if (file!!.exists()) {
                file!!.delete()
            }
            Fileutils.startActionCapture(this, file, type)
        } else {
            showToast("无sd卡")
        }
    }


    /**
     * Request codes pair up per side: camera (0 or 3) and album (1 or 4) results go to the crop
     * screen with the matching result code (2 or 5), and that crop result is compressed and
     * stored. For example, a front photo taken with the camera arrives as 0, is cropped under 2,
     * and ends in mFrontFile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == FRONT_OF_ID_CARD_CAMERA) {
            // A cancelled capture or one without a file name is ignored, leaving the earlier
            // picture in place.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mFileName)) {
                val uri = Fileutils.getUriForFile(mContext, file)
                startPhotoZoom(uri, 150, FRONT_OF_ID_CARD_RESULT)
            }
        } else if (requestCode == FRONT_OF_ID_CARD_ALBUM) {//相册回调
            // For the album, the picked image's URI comes from data.data; a null intent skips
            // cropping.
            if (data != null) {
                startPhotoZoom(data.data, 150, FRONT_OF_ID_CARD_RESULT)
            }
        } else if (requestCode == FRONT_OF_ID_CARD_RESULT) {//系统裁切回调，结果
            if (data != null) {
                // Compression works on tempFile, the crop output that startPhotoZoom set, and
                // writes into HyjUtils.getPath().
                Luban.with(this).load(tempFile)
                        .ignoreBy(100)
                        .setTargetDir(HyjUtils.getPath())
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {}

                            // The preview is decoded from the crop output, while the stored upload
                            // file is the compressed one passed to this callback.
                            override fun onSuccess(file: File) {
                                val bitmap = BitmapFactory.decodeFile(tempFile!!.path)
                                // 将
                                // 缩小后的Bitmap设置到ImageView中
                                iv_front.setImageBitmap(bitmap)
                                mFrontFile = file
                            }

                            override fun onError(e: Throwable) {

                            }
                        }).launch()

                FRONT_RESULT = true
            }
        } else if (requestCode == BACK_OF_ID_CARD_CAMERA) {
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mFileName)) {
                val uri = Fileutils.getUriForFile(mContext, file)
                startPhotoZoom(uri, 150, BACK_OF_ID_CARD_RESULT)
            }
        } else if (requestCode == BACK_OF_ID_CARD_ALBUM) {//相册回调
            if (data != null) {
                startPhotoZoom(data.data, 150, BACK_OF_ID_CARD_RESULT)
            }
        } else if (requestCode == BACK_OF_ID_CARD_RESULT) {//系统裁切回调，结果
            if (data != null) {
                Luban.with(this).load(tempFile)
                        .ignoreBy(100)
                        .setTargetDir(HyjUtils.getPath())
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {}

                            override fun onSuccess(file: File) {
                                // 可以在这直接把 Bitmap 设置到 ImageView 之类的控件上
                                val bitmap = BitmapFactory.decodeFile(tempFile!!.path)
                                // 将
                                // 缩小后的Bitmap设置到ImageView中
                                iv_side.setImageBitmap(bitmap)
                                mBackFile = file
                            }

                            override fun onError(e: Throwable) {

                            }
                        }).launch()
                BACK_RESULT = true
            }
        }
    }



    /**
     * Checks that the name is non-blank and that the ID number passes StringUtils.isCardId, then
     * that both card images exist, stopping at the first failure with a toast; only after all
     * checks pass is the progress dialog shown and the request sent.
     */
    fun setCard() {
        val builder = RetrofitCreateHelper.getInstance()
        if (et_name.getText().toString().trim().isEmpty()) {
            showToast("请输入真实姓名")
            return
        }
        if (!StringUtils.isCardId(et_card.getText().toString().trim())) {
            showToast("身份证号码格式不对")
            return
        }
        // All text values are trimmed before being added.
        builder.addParameter("realname", et_name.getText().toString().trim())
        builder.addParameter("tid", tid)
        builder.addParameter("idcard", et_card.getText().toString().trim())
        if (mFrontFile == null) {
            showToast("请上传身份证正面照")
            return
        }
        if (mBackFile == null) {
            showToast("请上传身份证背面照")
            return
        }
        // choose0 carries the front image and choose1 the back, while content repeats the trimmed
        // real name.
        val map = builder.addParameter("choose0", mFrontFile)
                .addParameter("choose1", mBackFile)
                .addParameter("content", et_name.getText().toString().trim()).bulider()
        showProgressDialog("请稍后...")
        val services = RetrofitCreateHelper.createApi(ApiService::class.java, "https://service.example/")
        // A status of 1 counts as accepted and closes the screen; any other status shows the
        // server's msg and keeps the form open; a network or parse error only hides the progress
        // dialog.
        services.setCard(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Webbean>{
                    override fun accept(t: Webbean) {
                        hideProgressDialog()
                        if (t.status == 1){
                            showToast("提交成功，请稍等认证！")
                            finish()
                        }else{
                            showToast(t.msg)
                        }
                    }
                },object : RxManager.ConsumerError<Throwable>(){
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }

    /**
     * 裁剪
     */
    private fun startPhotoZoom(uri: Uri?, size: Int, type: Int) {
        // Starts the system crop screen on the given image, and the result code passed in decides
        // which side's crop branch handles the outcome.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // Both URI permission grants let the crop activity read the source image and write its
        // output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true")
        // With return-data false the crop app writes the image to EXTRA_OUTPUT instead of
        // returning it in the intent, so the result branch reads tempFile rather than data.
        intent.putExtra("return-data", false)

        val cal = Calendar.getInstance()
        val timeMillis = cal.timeInMillis
        // The output name is the current time in milliseconds plus .png, so each crop writes a
        // fresh file.
        val name = "/sdcard/ll1x/$timeMillis.png"
        tempFile = File(name)

        val path = File("/sdcard/ll1x/")
        // mkdir creates just the last directory level, so the parent must already exist.
        if (!path.exists()) {
            path.mkdir()
        }

        // 指定裁剪后图片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        startActivityForResult(intent, type)
    }

}
