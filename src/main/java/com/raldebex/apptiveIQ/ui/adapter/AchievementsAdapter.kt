/*
 * Shows a ranked list of AchievementModel.TopThree entries: onCreateViewHolder inflates one
 * AchievementItemLayoutBinding per row, and onBindViewHolder hands the entry and its adapter
 * position to MyViewHolder.bind, which fills the rank, name and points fields.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.apptiveIQ.databinding.AchievementItemLayoutBinding
import com.raldebex.apptiveIQ.model.achievement_model.AchievementModel

class AchievementsAdapter(val context: Context,
    val list: List<AchievementModel.TopThree>):
    RecyclerView.Adapter<AchievementsAdapter.MyViewHolder>() {

    class MyViewHolder(private val binding: AchievementItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(topThree: AchievementModel.TopThree, position: Int) {
            with(binding) {
                // The rank is one-based and comes from the row position, not from the data;
                // position 0 shows "1.", position 2 shows "3.".
                tvSrNo.text = (position + 1).toString() + "."
                tvName.text = topThree.name
                tvPoint.text = topThree.totalPoint
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = AchievementItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    /**
     * The row count follows the list passed to the constructor.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val achievementModelItem = list[position]
        holder.bind(achievementModelItem, position)
    }
}
