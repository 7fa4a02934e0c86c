/*
 * Scans codes with the camera preview and hands the decoded text on through the bus. initView
 * requests camera and storage permissions, starts the scan-line animation and sets up
 * CameraManager and the inactivity timer. The camera is opened only once the preview surface
 * exists: directly in onResume if the surface survived a pause, otherwise from surfaceCreated.
 * initCamera opens the driver, scales the crop frame from view pixels to camera resolution, stores
 * it in CameraManager's static frame size and creates the CaptureActivityHandler; onPause undoes
 * this, so every resume opens the camera again.
 */
package com.valbelor.com.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.zxing.Result
import com.valbelor.com.R
import com.valbelor.com.base.activity.BaseCompat2Activity
import com.valbelor.com.utils.RxAnimationTool
import com.valbelor.com.utils.RxBeepTool
import com.valbelor.com.utils.RxQrBarTool
import com.valbelor.com.utils.scaner.CameraManager
import com.valbelor.com.utils.scaner.CaptureActivityHandler
import com.valbelor.com.utils.scaner.decoding.InactivityTimer
import com.sanchuan.hyj.comm.rxbus.RxBus
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("Registered")
class ScanActivity : BaseCompat2Activity() {
    private var mCropWidth = 0
    private var mCropHeight = 0
    /**
     * Always true; passed to RxBeepTool.playBeep on each decode.
     */
    private val vibrate = true
    /**
     * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed,
     * and read in onResume to choose between opening the camera now and waiting for the callback.
     */
    private var hasSurface: Boolean = false

    /**
     * Null until initCamera succeeds, and again after onPause.
     */
    private var handler: CaptureActivityHandler?=null
    private var inactivityTimer: InactivityTimer? = null

    override fun getLayoutId(): Int = R.layout.activity_scan

    private fun initScanerAnimation() {
        RxAnimationTool.ScaleUpDowm(findViewById(R.id.capture_scan_line))
    }

    fun setCropWidth(cropWidth: Int) {
        mCropWidth = cropWidth
        // The size goes into a static field on CameraManager, so it is shared by everything that
        // reads CameraManager rather than held per activity.
        CameraManager.FRAME_WIDTH = mCropWidth

    }

    fun setCropHeight(cropHeight: Int) {
        mCropHeight = cropHeight
        CameraManager.FRAME_HEIGHT = mCropHeight
    }

    /*******************************************************************************
     * 二维码扫描
     */

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            finish()
        }


        if (ContextCompat.checkSelfPermission(this,
                        // 摄像头权限
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                        // 写的权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is not awaited; the rest of initView runs at once, whether or not the
            // permissions are granted later.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
       }

        initScanerAnimation()
        // Must run before onResume, which calls CameraManager.get() to open the driver.
        CameraManager.init(this)
        hasSurface = false
        inactivityTimer = InactivityTimer(this)
    }

    fun getHandler(): Handler? {
        return handler
    }



    //选择系统图片并解析
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any result returned with RESULT_OK is read as a picked
        // image; only IOException from loading the bitmap is caught.
        if (resultCode == Activity.RESULT_OK) {
            val mPhoto = data!!.data
            try {
                val result: Result? = RxQrBarTool.decodeFromPhoto(MediaStore.Images.Media.getBitmap(contentResolver, mPhoto))
                if (result != null) {
                    val recode = result.text
                    // A code decoded from a photo is only shown in a toast; unlike handleDecode,
                    // it is not sent on the bus and the screen stays open.
                    showToast(recode)
                } else {
                    showToast("扫码失败")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        val surfaceHolder = findViewById<SurfaceView>(R.id.capture_preview).holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder)
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(object :
                    SurfaceHolder.Callback {
                     override fun surfaceDestroyed(holder: SurfaceHolder) {
                        hasSurface = false
                    }

                  override fun surfaceCreated(holder: SurfaceHolder) {
                        // Stops a second surfaceCreated from opening the camera again while the
                        // surface is already known.
                        if (!hasSurface) {
                            hasSurface = true
                            initCamera(holder)
                        }
                    }

                  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    }
                })
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
    }

    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder)
            var point = CameraManager.get().cameraResolution
            // Width comes from point.y and height from point.x, so the axes are swapped; e.g.
            // point.y 1080, crop layout 480 px wide and container 720 px wide give 480 * 1080 /
            // 720 = 720, using integer division after the multiply.
            val width = AtomicInteger(point.y)
            val height = AtomicInteger(point.x)
            val cropWidth = findViewById<RelativeLayout>(R.id.capture_crop_layout).width * width.get() / findViewById<RelativeLayout>(R.id.capture_containter).width
            val cropHeight = findViewById<RelativeLayout>(R.id.capture_crop_layout).height * height.get() / findViewById<RelativeLayout>(R.id.capture_containter).height
            setCropWidth(cropWidth)
            setCropHeight(cropHeight)
        } catch (ioe: IOException) {
            // On an IOException or RuntimeException, including a division by zero when the
            // container has not been laid out, the method returns without creating a handler.
            return
        } catch (e: RuntimeException) {
            return
        }

        // Only one handler is kept; onPause sets it to null, so the next successful initCamera
        // creates a new one.
        if (handler == null) {

            handler = CaptureActivityHandler(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (handler != null) {
            // The handler is stopped before the driver is closed on the next line, and it is
            // cleared so that onResume can build a fresh one.
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
    }

    override fun onDestroy() {
        // The timer is created in initView, so it is set by the time onDestroy runs.
        inactivityTimer!!.shutdown()
handler?.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    /*处理扫描结果
    */
    fun handleDecode(result: Result) {

        // Records activity on the inactivity timer before the beep and the bus send.
        inactivityTimer!!.onActivity()
        //播放提示音
        RxBeepTool.playBeep(this, vibrate)

        //获取扫描结果
        val rx_data = result.text
        //将数据传回
        RxBus.get().send(6,rx_data)
        // The decoded text has already been sent on bus code 6; no activity result is set, so the
        // text reaches other code only through the bus.
        finish()

    }

    /****************************结果接口回调************************/

    /**
     * 定义二维码回调
     */
    interface OnRxScanerListener {
        fun onSuccess(type: String, result: Result)

        fun onFail(type: String, message: String)
    }
}
