/*
 * Binds a fixed list of winners to winner_item rows, each showing a winner's name and prize.
 */
package com.cyvevik.trainingargentinaseasa.ui.winners

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.WinnerData

/**
 * The list is taken once, at construction, and no change notifications are sent, so new data needs
 * a new adapter, as updateData in WinnersActivity does.
 */
class WinnersAdapter(private val winners: List<WinnerData>) : RecyclerView.Adapter<WinnersAdapter.WinnerViewHolder>() {
    override fun getItemCount() = winners.size

    override fun onBindViewHolder(holder: WinnerViewHolder, position: Int) {
        // The views are looked up on every bind, because the holder keeps only its root view.
        holder.root.findViewById<TextView>(R.id.winnerName)
            .apply {
                val winner = winners[position]
                text = winner.winner
            }

        holder.root.findViewById<TextView>(R.id.prizeTitle)
            .apply {
                val winner = winners[position]
                text = winner.prize
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WinnerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.winner_item, parent, false)
        )


    class WinnerViewHolder(val root: View): RecyclerView.ViewHolder(root)
}
