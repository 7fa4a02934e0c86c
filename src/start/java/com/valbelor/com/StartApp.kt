package com.valbelor.com

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): boots the backend stand-in, resolves the manifest's MAIN/LAUNCHER
 * activity, starts it, follows the screens it opens, prints what the screen shows and writes
 * target/start-screen.png. Compiled and run only in the "start" profile.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        AppDriver.boot()
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        println("launcher: " + launcher.name)
        @Suppress("UNCHECKED_CAST")
        var screen: Activity = AppDriver.launch(Class.forName(launcher.name) as Class<Activity>, main.setClassName(app, launcher.name))
        while (true) {
            val current = screen
            var next: Intent? = null
            if (!AppDriver.idleUntil(4000) { next = AppDriver.nextIntent(current); next != null }) break
            @Suppress("UNCHECKED_CAST")
            screen = AppDriver.launch(Class.forName(next!!.component!!.className) as Class<Activity>, next)
            println("opened: " + screen.javaClass.name)
        }
        AppDriver.settle(2000)
        println("screen: " + screen.javaClass.name)
        AppDriver.texts(screen).forEach { println("  | $it") }
        val png = File("target/start-screen.png")
        AppDriver.screenshot(screen, png)
        println("screenshot: " + png.absolutePath)
    }
}
