/*
 * Stateless helpers, reached through the companion object, for request parameters, resources, view
 * measuring, storage, clipboard and system UI. None of them keeps data between calls; each works
 * only on its arguments and on services or settings fetched from the given Context or Activity.
 * getTextViewLines picks between getStaticLayout23 and getStaticLayout by SDK level. Both copy the
 * TextView's text, paint and spacing into a StaticLayout so its line count can be read without
 * drawing.
 */
package com.valbelor.com.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.lljjcoder.style.citylist.Toast.ToastUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.regex.Pattern

class HyjUtils {
    companion object {
        /**
         * Builds a fresh base map of request parameters: platform "android" and registrationId set
         * to the device's ANDROID_ID. Callers add their own keys, as the author search adds
         * "keyword".
         */
        fun getHashMap(context: Context): HashMap<String, Any> {
            val hashMap = HashMap<String, Any>()
            hashMap.put("platform", "android")
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            hashMap.put("registrationId", id)
            return hashMap
        }
        /**
         * Same two entries as getHashMap, but typed with String values for calls that need a
         * String map.
         */
        fun getHashMap1(context: Context): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap.put("platform", "android")
            val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            hashMap.put("registrationId", id)
            return hashMap
        }

        /**
         * From M onward the color comes from ContextCompat; older versions use Resources.getColor
         * without a theme. Either way the result is a packed ARGB int.
         */
        fun getColor(context: Context, color: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContextCompat.getColor(context, color)
            } else {
                context.resources.getColor(color)
            }
        }

        /**
         * textViewWidth is the full view width; compound paddings are subtracted first. For
         * example, 500 with paddings 20 and 30 leaves 450 for the text. The result is the smaller
         * of the layout's line count and maxLines, so text wrapping to 5 lines with maxLines 3
         * returns 3.
         */
        fun getTextViewLines(textView: TextView, textViewWidth: Int): Int {
            val width = textViewWidth - textView.compoundPaddingLeft - textView.compoundPaddingRight
            var staticLayout: StaticLayout? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                staticLayout = getStaticLayout23(textView, width)
            } else {
                staticLayout = getStaticLayout(textView, width)
            }


            val lineCount = staticLayout!!.lineCount
            val lines = textView.maxLines
            return if (lines > lineCount) lineCount else lines
        }

        /**
         * The builder path also copies break strategy and hyphenation, which the older constructor
         * cannot take.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        private fun getStaticLayout23(textView: TextView, width: Int): StaticLayout {
            val builder = StaticLayout.Builder.obtain(textView.text, 0, textView.text.length,
                    textView.paint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
                    .setIncludePad(textView.includeFontPadding)
                    .setBreakStrategy(textView.breakStrategy)
                    .setHyphenationFrequency(textView.hyphenationFrequency)
                    .setMaxLines(if (textView.maxLines == -1) Integer.MAX_VALUE else textView.maxLines)

            // Justification mode is only available from O, so below that the layout uses the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setJustificationMode(textView.justificationMode)
            }
            val layout: StaticLayout
            // Ellipsizing at the full text width is applied only when ellipsize is set and the
            // view has no key listener; otherwise the layout simply wraps.
            if (textView.ellipsize != null && textView.keyListener == null) {
                builder.setEllipsize(textView.ellipsize)
                        .setEllipsizedWidth(width)

                layout = builder.build()
            } else {
                layout = builder.build()
            }
            return layout
        }

        /**
         * Pre-M constructor; note that it takes the spacing multiplier before the extra, the
         * reverse of setLineSpacing. It has no line limit, so lineCount covers every wrapped line
         * and the caller caps it with maxLines.
         */
        private fun getStaticLayout(textView: TextView, width: Int): StaticLayout {
            val layout = StaticLayout(textView.text, 0, textView.text.length,
                    textView.paint, width, Layout.Alignment.ALIGN_NORMAL,
                    textView.lineSpacingMultiplier, textView.lineSpacingExtra,
                    textView.includeFontPadding, textView.ellipsize, width)
            return layout
        }

        /**
         * Creates the image folder under external storage if needed and returns its path with a
         * trailing slash, so callers can append a file name. The mkdirs result is not checked.
         */
        fun getPath(): String {
            val path = Environment.getExternalStorageDirectory().toString() + "/valbelor" + "/image/"
            val file = File(path)
            file.mkdirs()
            return path
        }

        /**
         * Walks every installed package looking for an exact name match; a null package list
         * yields false.
         */
        fun isWeixinAvilible(context: Context): Boolean {
            val packageManager = context.packageManager// 获取packagemanager
            val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (i in 0 until pinfo.size) {
                    val pn = pinfo[i].packageName
                    if (pn == "com.tencent.mm") {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Maps an order button code to its label. Any other code, including an empty one, falls
         * through to the confirm-receipt label.
         */
        fun getOrderTab(btn_text: String): String {
            when (btn_text) {
                "return" -> return "退货"
                "view" -> return "查看订单"
                "pay" -> return "订单支付"
                "drop" -> return "删除订单"
                "cancel" -> return "取消订单"
            }
            return "确认收货"
        }

        /**
         * Opens the launch intent of the package checked by isWeixinAvilible, or shows a short
         * install prompt when it is absent.
         */
        fun shareMultiplePictureToTimeLine(context: Context) {

            if (isWeixinAvilible(context)) {
                val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                context.startActivity(intent)
            } else {
                ToastUtils.showShortToast(context, "请先安装微信客户端")
            }
        }

        /**
         * Saves to the folder named by the EXTERNAL_STORAGE environment variable plus
         * "/valbelor/". An existing file name is never overwritten: it shows a toast and returns
         * false. Only FileNotFoundException is caught, so other I/O errors propagate to the
         * caller.
         */
        fun saveImg(bmp: Bitmap, fileName: String, context: Context): Boolean {
            try {
                val dirFilePath = System.getenv("EXTERNAL_STORAGE") + "/valbelor/"
                val dirFile = File(dirFilePath)  //目录转化成文件夹
                if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
                    dirFile.mkdirs()
                }                            //文件夹有啦，就可以保存图片啦
                val file = File(dirFilePath + fileName)// 在SD卡上创建文件

                if (file.exists()) {
                    Toast.makeText(context, "该图片已存在!", Toast.LENGTH_SHORT).show()
                    return false
                }
                // JPEG at quality 100; use closes the stream even if compress throws.
                FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                val uri = Uri.fromFile(file)
                // The media-scan broadcast registers the new file so gallery apps can list it.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show()

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return false
            }

            return true
        }

        /**
         * Extracts one query value. The trailing "&" lets the last parameter match like the
         * others, and "?" or "&" must come right before the name, so "d" never matches inside
         * "id". For example, "a?id=12&x=3" with "id" matches "?id=12&", splits to "12&" and
         * returns "12". Values with characters outside letters, digits and dots do not match, so
         * the method returns "". The name goes into the regex unescaped.
         */
        fun getParamByUrl(url: String, name: String): String {
            val url = url + "&"
            val pattern = "(\\?|&){1}#{0,1}$name=[a-zA-Z0-9.]*(&{1})"
            val r = Pattern.compile(pattern)
            val m = r.matcher(url)
            if (m.find()) {
                println(m.group(0))
                return m.group(0).split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].replace("&", "")
            } else {
                return ""
            }
        }

        /**
         * Between Honeycomb and KitKat only the navigation bar is hidden. From KitKat the status
         * bar is hidden too, and sticky immersive mode lets a swipe show the bars only briefly.
         * Honeycomb and older are left unchanged.
         */
        fun hideBottomUIMenu(mContext: Activity) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                val v = mContext.window.decorView
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                val decorView = mContext.window.decorView
                val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
                decorView.systemUiVisibility = uiOptions

            }
        }

        /**
         * Returns the text of the first item of the primary clip. It returns "" when there is no
         * clip or the item has no text, so it never returns null.
         */
        fun paste(activity: Context): String? {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            if (clipboard.hasPrimaryClip()) {
                val item = clipboard.primaryClip.getItemAt(0)
                val text = item.text
                if (text != null) {
                    return text.toString()
                }
            }

            return ""
        }

       /**
        * Null or empty text is ignored, leaving the clipboard as it was.
        */
       fun copyClipboar(context: Context, text: String?) {
            if (!TextUtils.isEmpty(text)) {
                // 获取系统剪贴板
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                val clipData = ClipData.newPlainText("Label", text)

                // 把剪贴数据集设置（复制）到剪贴板
                clipboard.primaryClip = clipData
            }
        }

      /**
       * Re-sets the current primary clip and then sets the text to null; any exception from either
       * step is swallowed.
       */
      fun clearClipboard(activity: Context) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (clipboard != null) {
                try {
                    clipboard.setPrimaryClip(clipboard.primaryClip)
                    clipboard.text = null
                } catch (e: Exception) {

                }

            }
        }


    }

}
