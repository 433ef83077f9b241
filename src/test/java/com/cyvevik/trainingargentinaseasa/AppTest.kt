package com.cyvevik.trainingargentinaseasa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import backend.AcademyBackend
import com.cyvevik.trainingargentinaseasa.data.source.AcademyRepository
import com.cyvevik.trainingargentinaseasa.data.source.CompaniesRepository
import com.cyvevik.trainingargentinaseasa.data.source.LineupRepository
import com.cyvevik.trainingargentinaseasa.data.source.LoginRepository
import com.cyvevik.trainingargentinaseasa.data.source.SellingGuidelinesRepository
import com.cyvevik.trainingargentinaseasa.data.source.SoftSkillsRepository
import com.cyvevik.trainingargentinaseasa.data.source.TermsServiceRepository
import com.cyvevik.trainingargentinaseasa.data.source.TrainingRepository
import com.cyvevik.trainingargentinaseasa.data.source.WinnersRepository
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheDatabase
import com.cyvevik.trainingargentinaseasa.data.source.remote.AcademyRemoteDataSource
import com.cyvevik.trainingargentinaseasa.util.ImageHelper
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Runs the app as Robolectric starts it, against one backend replacement on loopback. Each test is
 * a new process for the app: its singletons (database, in-memory caches) start empty.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val backend by lazy { AcademyBackend() }
        val repositories = listOf(CompaniesRepository, LineupRepository, LoginRepository, SellingGuidelinesRepository,
                SoftSkillsRepository, TermsServiceRepository, TrainingRepository, WinnersRepository)
        private val worker = Executors.newSingleThreadExecutor()
    }

    val app: AcademyApplication get() = AcademyApplication.instance

    @Before
    fun newProcess() {
        CacheDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        app.database = CacheDatabase.getInstance(app)
        clearMemoryCaches()
        pointAt(backend.baseUrl)
    }

    fun pointAt(url: String) {
        System.setProperty(AcademyRemoteDataSource.BASE_URL_PROPERTY, url)
        System.setProperty(ImageHelper.ASSETS_URL_PROPERTY, url + "assets")
    }

    fun clearMemoryCaches() = repositories.forEach {
        (AcademyRepository::class.java.getDeclaredField("mapCachedResponses").apply { isAccessible = true }.get(it) as MutableMap<*, *>).clear()
    }

    /** Runs what the app runs in the background (Room refuses the main thread). */
    fun <T> background(block: () -> T): T = worker.submit(block).get()

    /** Lets the main looper run until the condition holds. */
    fun settle(condition: () -> Boolean = { false }): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Lets animations run: frames pass while the screen is drawn. */
    fun animate(screen: Activity) {
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            screen.window.decorView.draw(canvas)
        }
    }

    fun <T : Activity> launch(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun startedIntent(from: Activity): Intent {
        assertTrue("no screen was opened", settle { shadowOf(from).peekNextStartedActivity() != null })
        return shadowOf(from).nextStartedActivity
    }

    /** Opens the screen that the given one started. */
    fun <T : Activity> next(from: Activity): T = launch<T>(startedIntent(from)).get()

    /** Starts the app from its launcher entry, as Android does, and lets the splash settle. */
    fun <T : Activity> startApp(): T {
        val context = RuntimeEnvironment.getApplication()
        return launch<T>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!).get()
    }

    /** The first run's early-access code, entered as the user does; returns the screen it opens. */
    fun <T : Activity> passCode(): T {
        val splash = startApp<Activity>()
        assertTrue(settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.codeInput).setText("2525")
        dialog.findViewById<Button>(R.id.earlyAccessButton).performClick()
        return next(splash)
    }

    /** Logs the seeded user in by ID; returns home. */
    fun <T : Activity> logIn(id: String = "30111222"): T {
        val login = passCode<Activity>()
        login.findViewById<EditText>(R.id.loginIdInput).setText(id)
        login.findViewById<Button>(R.id.loginButton).performClick()
        return next(login)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Lays the list out whole and returns its rows. */
    fun rows(list: RecyclerView): List<View> {
        settle { list.adapter != null }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
