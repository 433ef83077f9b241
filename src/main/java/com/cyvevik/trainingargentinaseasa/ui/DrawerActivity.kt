/*
 * Builds a screen with a side drawer list and a content frame that subclasses fill through
 * contentLayout. onCreate inflates the layout, lets the drawer button open the drawer, and fills
 * the drawer list with every DirectAccess entry sorted by order. The list's first row closes the
 * drawer again. Each time the window gains focus it switches to full screen through
 * FullScreenActivity.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cyvevik.trainingargentinaseasa.R

open class DrawerActivity: AppCompatActivity(), FullScreenActivity {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_layout)

        val drawerButton = findViewById<ImageView>(R.id.drawerButton)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.drawer)

        drawerButton.setOnClickListener({drawer.openDrawer(recyclerView)})

        // The close row in the adapter runs this listener, so closing goes through the same
        // DrawerLayout that opened the list.
        updateDrawer(View.OnClickListener { drawer.closeDrawer(recyclerView) })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        makeFullScreen(hasFocus, window)
    }

    /**
     * order, not declaration order, decides the drawer position: HOME is declared ninth but with
     * order 2 it becomes the second row, and DISMISS with order 1 lands at position 0, which the
     * adapter draws as the close row.
     */
    enum class DirectAccess(val title: String, val order: Int) {
        DISMISS("", 1),
        PHONES ("TELÉFONOS", 3),
        TABLETS ("TABLETS", 4),
        ACCESSORIES ("ACCESORIOS", 5),
        UP_SELLINGS ("UP SELLINGS", 6),
        CROSS_SELLINGS ("CROSS SELLING", 7),
        CONDITIONS ("BASES DEL CONCURSO", 8),
        WINNERS ("GANADORES", 9),
        HOME("INICIO", 2),
        LOGOUT ("CERRAR SESIÓN", 10)
    }

    /**
     * Looked up on each read, so it only works after setContentView has run in onCreate.
     */
    protected val contentLayout : FrameLayout
        get() = findViewById<FrameLayout>(R.id.content_frame)

    private fun updateDrawer(listener: View.OnClickListener) {
        val recyclerView = findViewById<RecyclerView>(R.id.drawer)
        val directAccesses = mutableListOf<DirectAccess>()

        directAccesses.addAll(DirectAccess.values())

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = DrawerAdapter(directAccesses.sortedBy { it.order }, listener)
    }
}
