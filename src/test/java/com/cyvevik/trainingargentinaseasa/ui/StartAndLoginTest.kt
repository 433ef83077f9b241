/*
 * Tests the first-run path and the two ways into the app. On the first start a code dialog appears
 * while the repositories fill their caches. A wrong code is rejected, the right one leads to
 * login, and a second start skips the dialog. At login, a blank id does nothing, an unknown DNI
 * shows the backend's error, and a known one goes home and is remembered. Registration needs a
 * company chosen in the spinner as well as every text field, and the new user is checked in the
 * backend's memory afterwards.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.data.source.CompaniesRepository
import com.cyvevik.trainingargentinaseasa.data.source.SellingGuidelinesRepository
import com.cyvevik.trainingargentinaseasa.data.source.SoftSkillsRepository
import com.cyvevik.trainingargentinaseasa.data.source.TermsServiceRepository
import com.cyvevik.trainingargentinaseasa.data.source.TrainingRepository
import com.cyvevik.trainingargentinaseasa.data.source.WinnersRepository
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity
import com.cyvevik.trainingargentinaseasa.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartAndLoginTest : AppTest() {

    @Test
    fun theFirstRunAsksForTheCodeAndLaterRunsDoNot() {
        val splash = startApp<Activity>()
        // The dialog is awaited before the caches are checked, so the prefetch has had the
        // splash's time to run.
        assertTrue(settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        val prefetched = mapOf(CompaniesRepository to "get_companies", TrainingRepository to "get_product_list",
                SellingGuidelinesRepository to "get_selling_guidelines", WinnersRepository to "get_winners",
                TermsServiceRepository to "get_tos", SoftSkillsRepository to "get_soft_skills")
        // Each cache is read through background, and its key is the failure message, so a missing
        // cache is named.
        prefetched.forEach { (repository, key) -> assertNotNull(key, background { repository.loadFromCache(key) }?.response) }

        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<EditText>(R.id.codeInput)
        code.setText("1234")
        dialog.findViewById<Button>(R.id.earlyAccessButton).performClick()
        // After the wrong code "1234" the input must be emptied and the errorCode toast shown,
        // both checked in one pair.
        assertEquals("" to app.getString(R.string.errorCode), code.text.toString() to toast())
        assertNull(shadowOf(splash).peekNextStartedActivity())

        // The padded code is expected to pass, so any change to the code check must keep ignoring
        // surrounding spaces.
        code.setText(" 2525 ")
        dialog.findViewById<Button>(R.id.earlyAccessButton).performClick()
        assertTrue(app.getUniqueCodeAssociated())
        assertEquals(LoginActivity::class.java.name, startedIntent(splash).component!!.className)

        // After the reset, getLatestDialog stays null unless the second start shows a new dialog.
        ShadowDialog.reset()
        val secondRun = startApp<Activity>()
        assertEquals(LoginActivity::class.java.name, startedIntent(secondRun).component!!.className)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aRegisteredIdLogsInAndLaterRunsGoHome() {
        val login = passCode<LoginActivity>()
        val id = login.findViewById<EditText>(R.id.loginIdInput)
        id.setText("   ")
        login.findViewById<Button>(R.id.loginButton).performClick()
        // settle's result is ignored here: it waits for a toast that should never come, and the
        // next line asserts there was none.
        settle { toast() != null }
        assertNull(toast())
        assertNull(shadowOf(login).peekNextStartedActivity())

        id.setText("12345678")
        login.findViewById<Button>(R.id.loginButton).performClick()
        // This text is the error that AcademyBackend.login returns for an unknown DNI.
        assertTrue(settle { toast() == "El DNI ingresado no se encuentra registrado" })

        id.setText("30111222")
        login.findViewById<Button>(R.id.loginButton).performClick()
        assertEquals(HomeActivity::class.java.name, startedIntent(login).component!!.className)
        assertTrue(login.isFinishing)
        assertEquals("1", app.getUserId())
        // The backend's login stores regid only when the request carries one, so a text value here
        // shows the app sent its token.
        assertNotNull(backend.user("30111222")!!["regid"].textValue())

        // With a user id stored, a new start goes straight to home instead of login.
        assertEquals(HomeActivity::class.java.name, startedIntent(startApp()).component!!.className)
    }

    @Test
    fun registeringNeedsEveryFieldAndACompany() {
        val login = passCode<LoginActivity>()
        val spinner = login.findViewById<Spinner>(R.id.companiesSpinner)
        assertTrue(settle { spinner.adapter != null })
        val companies = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        assertEquals(listOf("EMPRESA", "Electro Sur", "Tiendas Centro", "Retail Norte"), companies)

        login.findViewById<EditText>(R.id.nameRegisterInput).setText("Carla Ruiz")
        login.findViewById<EditText>(R.id.emailRegisterInput).setText("carla@example.com")
        login.findViewById<EditText>(R.id.idRegisterInput).setText("35555666")
        login.findViewById<Button>(R.id.registerButton).performClick()
        assertEquals("Debe completar todos los datos", toast())

        // Index 2 is "Tiendas Centro", which the backend stores as company "3", so the spinner
        // position and the company id differ.
        spinner.setSelection(2)
        login.findViewById<Button>(R.id.registerButton).performClick()
        assertEquals(HomeActivity::class.java.name, startedIntent(login).component!!.className)
        val user = backend.user("35555666")!!
        assertEquals(listOf("Carla Ruiz", "carla@example.com", "3", user["userID"].asText()),
                listOf(user["nombre"].asText(), user["mail"].asText(), user["empresa"].asText(), app.getUserId()))
        // The backend's register puts q["regid"] even when it is absent, which stores a JSON null,
        // so hasNonNull is false when no token was sent.
        assertFalse(user.hasNonNull("regid"))
    }
}
