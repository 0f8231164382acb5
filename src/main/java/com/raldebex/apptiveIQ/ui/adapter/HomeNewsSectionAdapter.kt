/*
 * Shows news section names as cards with one highlighted position, starting with the first. A tap
 * on another card reports its position through OnNewsSectionSelected. For users who are not
 * guests, the tap also moves the highlight. notifyAdapter swaps in a new list and returns the
 * highlight to the first card.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.model.NewsAndEducation.Datum

class HomeNewsSectionAdapter(
    var context: Context,
    var listDatum: List<Datum>,
    var listener: OnNewsSectionSelected,
    var isGuest: Boolean
) : RecyclerView.Adapter<HomeNewsSectionAdapter.SectionViewHolder>() {

    /**
     * Index of the highlighted card: it starts at 0 and is reset to 0 by notifyAdapter.
     */
    var selectedItem = 0

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The layout's date button is always hidden, and only the section name is shown.
         */
        var btnSection: TextView = itemView.findViewById(R.id.date_button)
        var tvItemCat: TextView = itemView.findViewById(R.id.tv_item_cat)
        var cvItemCat: CardView = itemView.findViewById(R.id.cv_item)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_new_edu_cat, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listDatum.size
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.tvItemCat.text = listDatum[position].sectionName
        holder.btnSection.visibility = View.GONE
        holder.tvItemCat.visibility = View.VISIBLE
        // CardView radius is in pixels, not dp, so the corner looks smaller on denser screens.
        holder.cvItemCat.radius=8f

        // Both colors are set in each branch because recycled cards keep the colors of their last
        // bind.
        if (position == selectedItem) {
            holder.cvItemCat.setCardBackgroundColor(context.resources.getColor(R.color.dark_orange))
            holder.tvItemCat.setTextColor(context.resources.getColor(R.color.white))

        } else {
            holder.cvItemCat.setCardBackgroundColor(context.resources.getColor(R.color.light_grey))
            holder.tvItemCat.setTextColor(context.resources.getColor(R.color.black))
        }
        holder.tvItemCat.setOnClickListener {
            // Tapping the card that is already highlighted does nothing, not even a callback.
            if(selectedItem == position)
                return@setOnClickListener
            // Guests keep the current highlight; the selection is still reported
            if(!isGuest){
                selectedItem = position
                // Every card rebinds, so the old highlight clears and each click listener captures
                // its current position.
                notifyDataSetChanged()
            }
            listener.onNewsSectionSelection(position)
        }


    }
    /**
     * Resets the highlight to the first card, so an index from the old list is never applied to
     * the new one.
     */
    fun notifyAdapter(listDatum: MutableList<Datum>) {
        this.listDatum = listDatum
        selectedItem = 0
        notifyDataSetChanged()
    }


    /**
     * Receives the tapped position, an index into the current listDatum.
     */
    interface OnNewsSectionSelected {
        fun onNewsSectionSelection(position: Int)

    }

}
