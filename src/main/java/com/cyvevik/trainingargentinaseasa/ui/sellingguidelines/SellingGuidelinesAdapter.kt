/*
 * Renders a mixed list where index 0 is a header title String and every later index is a
 * SellingGuideline. Every row uses the selling_guideline_item layout. onBindViewHolder chooses
 * header or guideline styling from the position alone. On guideline rows, the arrow switches the
 * description's visibility through toggleVisibility.
 */
package com.cyvevik.trainingargentinaseasa.ui.sellingguidelines

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.SellingGuideline

class SellingGuidelinesAdapter(private val sellingGuidelines: List<Any>)
    : RecyclerView.Adapter<SellingGuidelinesAdapter.GuidelineViewHolder>() {

    override fun getItemCount() = sellingGuidelines.size

    override fun onBindViewHolder(holder: GuidelineViewHolder, position: Int) {
        val title = holder.root.findViewById<TextView>(R.id.guidelineTitle)
        val arrow = holder.root.findViewById<ImageView>(R.id.guidelineTitleArrow)
        // Only the position decides the row kind. A non-String at index 0, or a
        // non-SellingGuideline at any other index, throws ClassCastException.
        if (position == 0) { // Header
            val longDivider = holder.root.findViewById<View>(R.id.guidelineLongDivider)
            val divider = holder.root.findViewById<View>(R.id.guidelineDivider)
            title.text = sellingGuidelines[0] as String
            // The header shows the long divider and hides the arrow and short divider. Its
            // description view keeps whatever visibility the layout gives it.
            arrow.visibility = View.INVISIBLE
            divider.visibility = View.INVISIBLE
            longDivider.visibility = View.VISIBLE
        } else {
            val sellingGuideline = sellingGuidelines[position] as SellingGuideline
            val description = holder.root.findViewById<TextView>(R.id.guidelineDescription)
            title.text = sellingGuideline.name
            description.text = sellingGuideline.description

            // The listener captures this row's description view. Binding the holder again replaces
            // the listener with one for the new row.
            arrow.setOnClickListener {
                description.visibility = toggleVisibility(description.visibility)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelineViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.selling_guideline_item, parent, false)
        return GuidelineViewHolder(view)
    }

    private fun toggleVisibility(visibility: Int): Int {
        // Only GONE becomes VISIBLE, while VISIBLE and INVISIBLE both become GONE. So the first
        // click reveals the description only if it starts out GONE.
        return if (visibility == View.GONE) View.VISIBLE else View.GONE
    }

    class GuidelineViewHolder(val root: View) : RecyclerView.ViewHolder(root)
}
