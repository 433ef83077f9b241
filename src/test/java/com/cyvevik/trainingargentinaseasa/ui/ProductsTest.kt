/*
 * Tests that walk from the phone category into its lineup, training, soft skills and selling
 * guideline options, and check what each screen lists and where a click leads. The private helpers
 * chain: phones() logs in and clicks the home screen's phone button, option() clicks one of a
 * category screen's option rows, and names() collects the name view of each products row. Each
 * helper takes the screen the previous one returned, so the calls must run in that order. The
 * lineup test also builds the accessory screen directly from its intent, so both categories are
 * checked the same way.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.arch.lifecycle.ViewModelProviders
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.accessories.AccessoryActivity
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity
import com.cyvevik.trainingargentinaseasa.ui.lineup.LineupActivity
import com.cyvevik.trainingargentinaseasa.ui.lineup.LineupViewModel
import com.cyvevik.trainingargentinaseasa.ui.phones.PhoneActivity
import com.cyvevik.trainingargentinaseasa.ui.sellingguidelines.SellingGuidelineActivity
import com.cyvevik.trainingargentinaseasa.ui.training.preview.TrainingPreviewActivity
import com.cyvevik.trainingargentinaseasa.ui.training.productselection.ProductSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

class ProductsTest : AppTest() {

    /**
     * The value of next(home) is used as the PhoneActivity that the phone button opened.
     */
    private fun phones(): PhoneActivity {
        val home = logIn<HomeActivity>()
        home.findViewById<ImageView>(R.id.phoneButton).performClick()
        return next(home)
    }

    /**
     * The caller picks T to match the option id it passes, for example LineupActivity for
     * R.id.lineUpOption.
     */
    private fun <T : android.app.Activity> option(screen: android.app.Activity, option: Int): T {
        screen.findViewById<LinearLayout>(option).performClick()
        return next(screen)
    }

    private fun names(screen: android.app.Activity): List<TextView> {
        val list = screen.findViewById<RecyclerView>(R.id.productsContainer)
        // Rows are read only once settle sees an adapter on the list, because before that the list
        // has no rows to map.
        settle { list.adapter != null }
        return rows(list).map { it.findViewById<TextView>(R.id.productName) }
    }

    /**
     * NATIVE graphics mode lets BitmapFactory really decode the PNGs, which the pixel comparison
     * below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lineUpsShowTheCategorysImagesHighestOrderFirstWithoutErasedOnes() {
        val phones = phones()
        // Each list gives the images in the exact order the lineup must show them, and its size is
        // the number of rows expected.
        val expected = mapOf(phones to listOf("lineup/nova-lite.png", "lineup/nova-5-plus.png", "lineup/nova-5.png"),
                launch<AccessoryActivity>(AccessoryActivity.getIntent(app)).get() to listOf("lineup/reloj-fit.png", "lineup/auriculares-pulse.png"))
        expected.forEach { (screen, images) ->
            val lineUp = option<LineupActivity>(screen, R.id.lineUpOption)
            // ViewModelProviders.of returns the ViewModel that the lineup activity itself uses, so
            // this reads the LiveData that feeds the screen.
            val shown = ViewModelProviders.of(lineUp).get(LineupViewModel::class.java).lineUpImages
            settle { shown.value != null }
            assertEquals(images, shown.value)
            val rows = rows(lineUp.findViewById(R.id.lineUpContainer))
            assertEquals(images.size, rows.size)
            rows.zip(images).forEach { (row, image) ->
                val served = File("stubs/backend/assets/$image").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                // Bitmap.sameAs compares dimensions, config and pixels, and the image path is the
                // failure message, so a mismatch names the file.
                assertTrue(image, settle { ((row as ImageView).drawable as? BitmapDrawable)?.bitmap?.sameAs(served) == true })
            }
            assertEquals(app.getString(R.string.lineupOptionTitle), lineUp.findViewById<TextView>(R.id.headerTitle).text.toString())
        }
    }

    @Test
    fun productSelectionListsTheCategoryAndOpensTrainingsOrToasts() {
        val selection = option<ProductSelectionActivity>(phones(), R.id.trainingOption)
        assertEquals(app.getString(R.string.trainingOptionTitle), selection.findViewById<TextView>(R.id.headerTitle).text.toString())
        val names = names(selection)
        // replace collapses each pair of spaces once: "NOVA  5" becomes "NOVA 5", but three spaces
        // would still leave two.
        assertEquals(listOf("NOVA 5 (NUEVO)", "NOVA 5 PLUS", "NOVA LITE"), names.map { it.text.toString().trim().replace("  ", " ") })
        // Only the third and last row, NOVA LITE, is expected to have its divider hidden.
        assertEquals(View.INVISIBLE, (names[2].parent as View).findViewById<View>(R.id.productNameDivider).visibility)

        names[2].performClick()
        assertEquals("No existe entrenamiento para este producto", toast())
        // A product without a training shows the toast and must not start any activity.
        assertNull(shadowOf(selection).peekNextStartedActivity())
        names[0].performClick()
        val preview = startedIntent(selection)
        // Comparing pairs checks the target class and the training id "11" in one assertion.
        assertEquals(TrainingPreviewActivity::class.java.name to "11",
                preview.component!!.className to preview.getStringExtra(TrainingPreviewActivity.TRAINING_ID_EXTRA))
    }

    @Test
    fun softSkillsListTheSkillsAndOpenTheirTraining() {
        // Soft skills reuse ProductSelectionActivity, opened through a different option id.
        val selection = option<ProductSelectionActivity>(phones(), R.id.softSkillsOption)
        val names = names(selection)
        assertEquals(listOf("ESCUCHA ACTIVA", "CIERRE DE VENTA"), names.map { it.text.toString().trim() })
        names[1].performClick()
        // Clicking the second skill, CIERRE DE VENTA, must open training "42".
        assertEquals("42", startedIntent(selection).getStringExtra(TrainingPreviewActivity.TRAINING_ID_EXTRA))
    }

    @Test
    fun sellingGuidelinesShowTheProductsGuidelinesAndToggleTheirDescriptions() {
        val selection = option<ProductSelectionActivity>(phones(), R.id.sellingGuidelineOption)
        names(selection)[0].performClick()
        val guidelines = next<SellingGuidelineActivity>(selection)
        // The subtitle is "Nova 5", not the list text "NOVA 5 (NUEVO)" shown for the same first
        // row.
        assertEquals("Nova 5", guidelines.findViewById<TextView>(R.id.headerSubtitle).text.toString())

        val rows = rows(guidelines.findViewById(R.id.guidelinesContainer))
        assertEquals(listOf("POR QUE ELEGIR UN NOVA 5", "Cámara", "Batería", "Pantalla"),
                rows.map { it.findViewById<TextView>(R.id.guidelineTitle).text.toString() })
        val description = rows[1].findViewById<TextView>(R.id.guidelineDescription)
        assertEquals("Triple cámara con modo noche para fotos claras.", description.text.toString())
        val arrow = rows[1].findViewById<ImageView>(R.id.guidelineTitleArrow)
        // Descriptions start hidden, and each arrow click flips the row between GONE and VISIBLE.
        assertEquals(View.GONE, description.visibility)
        arrow.performClick()
        assertEquals(View.VISIBLE, description.visibility)
        arrow.performClick()
        assertEquals(View.GONE, description.visibility)
    }
}
