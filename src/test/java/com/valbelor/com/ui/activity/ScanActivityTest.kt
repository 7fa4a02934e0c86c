package com.valbelor.com.ui.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.view.SurfaceView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.utils.scaner.CameraManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The scan screen decodes a QR code from a camera preview frame (Robolectric's shadow camera); a photo without one is refused. */
@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    /** An NV21 preview frame (w x h): white, with a QR code of [text] (side px) in the middle when text is set. */
    private fun nv21(w: Int, h: Int, text: String?, side: Int): ByteArray {
        val frame = ByteArray(w * h * 3 / 2) { 128.toByte() }
        for (i in 0 until w * h) frame[i] = 235.toByte()
        if (text != null) {
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
            for (y in 0 until side) for (x in 0 until side) if (m[x, y]) frame[((h - side) / 2 + y) * w + (w - side) / 2 + x] = 16
        }
        return frame
    }

    @Test
    fun previewFrameWithQrCodeFillsInvitationCode() {
        AppDriver.signIn("13800000003")
        val fill = AppDriver.launch(FillInvitationCodeActivity::class.java)
        fill.findViewById<android.view.View>(R.id.iv_qr).performClick()
        val scan = AppDriver.follow(fill)
        assertTrue(scan is ScanActivity)

        AppDriver.settle(100) // laid out, as when the surface comes
        val preview = scan.findViewById<SurfaceView>(R.id.capture_preview)
        shadowOf(preview).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(preview.holder) }
        val camera = CameraManager::class.java.getDeclaredField("camera").apply { isAccessible = true }
                .get(CameraManager.get()) as Camera
        assertTrue(shadowOf(camera).isPreviewing)
        val size = CameraManager.get().cameraResolution
        val area = CameraManager.get().framingRectInPreview
        val side = minOf(area.width(), area.height()) * 3 / 4

        // The preview streams frames; the scanner takes one at a time while it finds no code.
        val blank = nv21(size.x, size.y, null, side)
        repeat(5) { shadowOf(camera).invokePreviewCallback(blank); AppDriver.settle(100) }
        assertFalse(scan.isFinishing)
        val code = nv21(size.x, size.y, "VB1001", side)
        val field = fill.findViewById<TextView>(R.id.et_code)
        assertTrue(AppDriver.idleUntil(20000) { shadowOf(camera).invokePreviewCallback(code); field.text.toString() == "VB1001" })
        assertTrue(scan.isFinishing)

        // A picked photo without a code (Robolectric's MediaStore gives a blank bitmap for any photo).
        val again = AppDriver.launch(ScanActivity::class.java)
        val photo = Intent().setData(Uri.parse("content://media/external/images/media/7"))
        shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, photo)
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast())
    }
}
