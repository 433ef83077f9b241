/*
 * Binds a list of image names to a RecyclerView with one ImageView per item, and passes the name
 * at each position to ImageHelper.loadLineupImage.
 */
package com.cyvevik.trainingargentinaseasa.ui.lineup

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.util.ImageHelper

class LineupAdapter(private val images: List<String>) : RecyclerView.Adapter<LineupAdapter.LineupViewHolder>() {
    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: LineupViewHolder, position: Int) {
        ImageHelper.loadLineupImage(images[position], holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineupViewHolder {
        // The root of line_up_item must be an ImageView or the cast throws. Passing false leaves
        // attaching the view to the RecyclerView.
        val imageView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.line_up_item, parent, false) as ImageView
        return LineupViewHolder(imageView)
    }

    class LineupViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
