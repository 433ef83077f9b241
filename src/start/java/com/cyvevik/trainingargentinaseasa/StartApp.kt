/*
 * Serves as the runnable entry point rather than a check: nothing is asserted, and the output is
 * the saved picture.
 */
package com.cyvevik.trainingargentinaseasa

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import backend.AcademyBackend
import com.cyvevik.trainingargentinaseasa.data.source.remote.AcademyRemoteDataSource
import com.cyvevik.trainingargentinaseasa.util.ImageHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README), not a test: starts the backend replacement on loopback, points
 * the app at it, launches the LAUNCHER activity as Android does, lets it settle and saves what the
 * screen shows, a dialog over its activity included, as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /**
     * JUnit runs this under Robolectric, with native graphics and the fixed screen size from the
     * qualifiers.
     */
    @Test
    fun start() {
        val backend = AcademyBackend()
        // Both properties must be set before the activity starts, so that the first service() call
        // builds its client against the local backend.
        System.setProperty(AcademyRemoteDataSource.BASE_URL_PROPERTY, backend.baseUrl)
        System.setProperty(ImageHelper.ASSETS_URL_PROPERTY, backend.baseUrl + "assets")
        val context = RuntimeEnvironment.getApplication()
        // The !! fails at once if the manifest declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // About three seconds in all. Background work runs on other threads and posts its results
        // to the main looper, which only advances when it is idled.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val root = activity.window.decorView
        // The picture takes the size of the decor view, which the qualifiers fix: 360dp×640dp at
        // xhdpi (2×) gives 720×1280.
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        root.draw(canvas)
        // A dialog has its own window, so the activity's decor view never draws it. Here it is
        // drawn over a translucent black scrim, centered on the screen.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png showing ${activity.javaClass.simpleName}")
        backend.stop()
    }
}
