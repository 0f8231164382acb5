/*
 * Shows news or education section names as cards, with the row at `selectedItem` painted dark
 * orange and the rest light grey. The caller picks the first highlighted index through the
 * constructor. Tapping a different row's text moves the highlight, asks the RecyclerView to rebind
 * the affected rows, and then passes the new index to `OnIndexClickListener`. Tapping the row that
 * is already highlighted does nothing.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.interfaces.OnIndexClickListener
import com.raldebex.apptiveIQ.model.NewsAndEducation.Datum

class NewsEduSectionAdapter(
    var context: Context,
    private var listDatum: List<Datum>,
    var listener: OnIndexClickListener,
    private var selectedItem: Int,
) : RecyclerView.Adapter<NewsEduSectionAdapter.SectionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_edu_cat, parent, false))
    }

    override fun getItemCount(): Int {
        return listDatum.size
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.tvItemCat.text = listDatum[position].sectionName
        holder.btnSection.visibility = (View.GONE)
        holder.tvItemCat.visibility = (View.VISIBLE)
        holder.cvItemCat.radius = 8F
        // Colours are set in both branches because recycled holders keep whatever the last bind
        // applied.
        if (position == selectedItem) {
            holder.cvItemCat.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_orange))
            holder.tvItemCat.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.cvItemCat.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_grey))
            holder.tvItemCat.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        holder.tvItemCat.setOnClickListener {
            // Re-tapping the current row skips both the notifications and the listener call.
            if (selectedItem != position) {
                val previousSelected = selectedItem
                selectedItem = position
                notifyItemChanged(selectedItem)
                // Refresh the rows between the old and the new selection
                if (selectedItem > previousSelected) {
                    // The second argument of `notifyItemRangeChanged` is a count, not an end
                    // index; for example, previous 1 and new 3 rebinds three rows starting at 1,
                    // which are rows 1 to 3.
                    notifyItemRangeChanged(previousSelected, selectedItem)
                } else {
                    notifyItemRangeChanged(previousSelected, itemCount)
                    // For example, new 1 and previous 3 rebinds three rows starting at 1, covering
                    // the new row and the old one.
                    notifyItemRangeChanged(selectedItem, previousSelected)
                }
                // The listener fires only after the rebind requests are queued.
                listener.onIndexClick(position)
            }
        }
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btnSection: TextView
        var tvItemCat: TextView
        var cvItemCat: CardView

        /**
         * These lookups use the same `item_new_edu_cat` ids that the category adapter uses.
         */
        init {
            btnSection = itemView.findViewById(R.id.date_button)
            tvItemCat = itemView.findViewById(R.id.tv_item_cat)
            cvItemCat = itemView.findViewById(R.id.cv_item)
        }
    }

}
