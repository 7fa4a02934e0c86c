package com.valbelor.com

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.api.ApiService
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.net.SocketException

/** Drives the app as a user would: starts screens, lets the network answer, follows started screens. */
object AppDriver {
    const val DEVICE_ID = "device-under-test"

    /** The stand-in server runs, its state is fresh, the device has its ANDROID_ID and its media store. */
    fun boot(): ShopServer {
        val server = ShopServer.start()
        server.reset()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        LegacyMediaStore.install()
        return server
    }

    /**
     * Signs this device in as [mobile] through the app's own ApiService (sendCode, then login with the
     * code the stand-in logged), as the login screen does. Seed members: 13800000001, 13800000002;
     * non-member: 13800000003.
     */
    fun signIn(mobile: String = "13800000001") {
        val app = RuntimeEnvironment.getApplication()
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/")
        val send = HyjUtils.getHashMap(app)
        send["mobile"] = mobile
        send["type"] = "0"
        check(api.sendCode(send).blockingFirst().isStatus)
        val login = HyjUtils.getHashMap(app)
        login["mobile"] = mobile
        login["vcode"] = ShopServer.current().lastSmsCode(mobile)
        check(api.login(login).blockingFirst().isStatus)
        SpUtils.putString(app, "user_mobile", mobile)
    }

    /** The API calls the stand-in got in clear (http) since boot, e.g. "http logout"; the app sends none. */
    fun cleartextCalls(): List<String> = ShopServer.current().calls().filter { it.startsWith("http ") }

    /** Runs [block] with the network down: every app request fails as with no connection. */
    fun offline(block: () -> Unit) {
        val online = RetrofitCreateHelper.okHttpClient
        RetrofitCreateHelper.okHttpClient = online.newBuilder().addInterceptor { throw SocketException("offline") }.build()
        try {
            block()
        } finally {
            RetrofitCreateHelper.okHttpClient = online
        }
    }

    /** Scrolls [list] to its end with the network down, so its load-more fails, then back to its top. */
    fun failLoadMore(list: RecyclerView) {
        offline {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            settle()
        }
        list.scrollToPosition(0)
        settle()
    }

    /** Runs the main looper until [done] holds, while background threads (network, Rx) do their part. */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(15)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Runs the main looper task by task until the share's toast (no WeChat here) shows; the pictures in [dir] by then. */
    fun savedWhenShared(dir: File): Int {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        while (!ShadowToast.showedToast("请先安装微信客户端") && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(15) else looper.runOneTask()
        }
        check(ShadowToast.showedToast("请先安装微信客户端")) { "the share never opened" }
        return dir.list()?.size ?: 0
    }

    fun settle(ms: Long = 600) {
        idleUntil(ms) { false }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val i = intent ?: Intent(RuntimeEnvironment.getApplication(), cls)
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    /** The intent [from] (or, if null, any activity) started last, or null. */
    fun nextIntent(from: Activity?): Intent? =
        if (from != null) shadowOf(from).nextStartedActivity
        else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for [from] to start another screen, then starts that screen and returns it. */
    fun follow(from: Activity, timeoutMs: Long = 10000): Activity {
        var next: Intent? = null
        idleUntil(timeoutMs) { next = nextIntent(from); next != null }
        val intent = next ?: throw AssertionError("${from.javaClass.simpleName} started no screen")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The view of [pager]'s page [position], among the pages it holds (the pager keeps each page's position in its layout params). */
    fun page(pager: ViewPager, position: Int): View {
        val pos = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { pos.getInt(it.layoutParams) == position }
    }

    /** Every visible text on the screen, in view order. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * The device's media store as the app was written for: it takes the file path (`_data`) of a
 * saved file, as media stores before scoped storage did. Robolectric's own media store refuses
 * `_data`, so [AppDriver.boot] puts this one in its place for every test and the start; tests
 * read what was recorded.
 */
internal class LegacyMediaStore : ContentProvider() {
    companion object {
        val inserts = ArrayList<ContentValues>()

        fun install() {
            inserts.clear()
            Robolectric.setupContentProvider(LegacyMediaStore::class.java, "media")
        }
    }

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        inserts.add(ContentValues(values))
        return ContentUris.withAppendedId(uri, inserts.size.toLong())
    }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
