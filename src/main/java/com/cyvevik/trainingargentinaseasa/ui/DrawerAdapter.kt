/*
 * Supplies the drawer rows for DrawerActivity. Position 0 always gets the close-button layout,
 * whose click forwards to the listener given by the activity. Every other position gets a titled
 * row that starts the activity built by getIntent for its DirectAccess entry. The view type
 * depends only on position, so the entry at index 0 is never shown as a title.
 */
package com.cyvevik.trainingargentinaseasa.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.ui.accessories.AccessoryActivity
import com.cyvevik.trainingargentinaseasa.ui.home.HomeActivity
import com.cyvevik.trainingargentinaseasa.ui.login.LoginActivity
import com.cyvevik.trainingargentinaseasa.ui.phones.PhoneActivity
import com.cyvevik.trainingargentinaseasa.ui.tablets.TabletActivity
import com.cyvevik.trainingargentinaseasa.ui.tos.TosActivity
import com.cyvevik.trainingargentinaseasa.ui.winners.WinnersActivity

class DrawerAdapter(private val directAccesses: List<DrawerActivity.DirectAccess>,
                    private val onCloseDrawerListener: View.OnClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class DrawerViewType {
        companion object {
            const val CLOSE : Int = 0
            const val ACCESS : Int = 1
        }
    }

    class CloseViewHolder(val root: View) : RecyclerView.ViewHolder(root)

    class AccessViewHolder(val root: View) : RecyclerView.ViewHolder(root)

    /**
     * Counts the close row too, since it takes a slot in the same list.
     */
    override fun getItemCount(): Int = directAccesses.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CloseViewHolder) {
            holder.root.findViewById<ImageView>(R.id.closeDrawer).setOnClickListener( {
                onCloseDrawerListener.onClick(it)
            })
        } else if (holder is AccessViewHolder) {
            // Uses the same index as the list, so after sorting position 1 is HOME and position 9
            // is LOGOUT.
            val directAccess = directAccesses.get(position)
            val accessTitle = holder.root.findViewById<TextView>(R.id.accessTitle)

            accessTitle.text = directAccess.title
            accessTitle.setOnClickListener{
                accessTitle.context.startActivity(getIntent(directAccess, accessTitle.context))
            }
            // The last entry hides its divider so no line is drawn below the final row; a recycled
            // row shows it again.
            val drawerDivider = holder.root.findViewById<View>(R.id.drawerDivider)
            // With ten entries lastIndex is 9, so only the LOGOUT row hides its divider.
            drawerDivider.visibility = if (directAccesses.lastIndex == position) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder : RecyclerView.ViewHolder
        // viewType comes from getItemViewType, so only position 0 is inflated with the close
        // layout.
        if (viewType == DrawerViewType.CLOSE) {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.drawer_close_item, parent, false)
            viewHolder = CloseViewHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.drawer_item, parent, false)
            viewHolder = AccessViewHolder(view)
        }
        return viewHolder
    }

    /**
     * Both UP_SELLINGS and CROSS_SELLINGS open the video screen for PHONE and differ only in video
     * state; the else branch is reached only by DISMISS, the one constant not listed, and yields
     * an empty Intent.
     */
    private fun getIntent(directAccess: DrawerActivity.DirectAccess,
                          context: Context): Intent = when(directAccess) {
        DrawerActivity.DirectAccess.PHONES -> PhoneActivity.getIntent(context)
        DrawerActivity.DirectAccess.TABLETS -> TabletActivity.getIntent(context)
        DrawerActivity.DirectAccess.ACCESSORIES -> AccessoryActivity.getIntent(context)
        DrawerActivity.DirectAccess.UP_SELLINGS -> VideoActivity.getIntent(context, ProductType.PHONE, VideoActivity.VideoState.UP_SELLING)
        DrawerActivity.DirectAccess.CROSS_SELLINGS -> VideoActivity.getIntent(context, ProductType.PHONE, VideoActivity.VideoState.CROSS_SELLING)
        DrawerActivity.DirectAccess.CONDITIONS -> TosActivity.getIntent(context)
        DrawerActivity.DirectAccess.WINNERS -> WinnersActivity.getIntent(context)
        DrawerActivity.DirectAccess.LOGOUT -> logout(context)
        DrawerActivity.DirectAccess.HOME -> HomeActivity.getIntent(context)
        else -> Intent()
    }

    /**
     * Runs as soon as the LOGOUT title is tapped, before the login screen starts, and stores an
     * empty user id in the application instance.
     */
    private fun logout(context: Context) : Intent {
        AcademyApplication.instance.saveUserId("")
        return LoginActivity.getIntent(context)
    }

    /**
     * Only the index matters here, not which entry sits at it.
     */
    override fun getItemViewType(position: Int): Int = when {
            (position == 0) -> DrawerViewType.CLOSE
            else -> DrawerViewType.ACCESS
    }
}
