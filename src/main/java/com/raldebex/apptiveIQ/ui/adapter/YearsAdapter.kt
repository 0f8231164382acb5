/*
 * Lists years as tappable rows, shades the row whose year equals yearSelected, and reports a
 * tapped year through the YearSelected callback. The adapter never changes yearSelected itself, so
 * the shading stays on the year passed in at construction.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.R

class YearsAdapter(
    val context: Context,
    private var yearList: List<Int>,
    private var yearSelected: Int,
    private var onYearSelected: YearSelected
) : RecyclerView.Adapter<YearsAdapter.MyViewHolder>() {

    inner class MyViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        val relativeLayout: RelativeLayout = itemView.findViewById(R.id.relativeLayout)
        val tvYear: TextView = itemView.findViewById(R.id.tvYear)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.years_item, parent, false)
        )

    }

    override fun getItemCount(): Int {
        return yearList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Both colours are set on every bind so that a recycled row does not keep another row's
        // shading. A year that appears twice in the list is shaded at each occurrence.
        if (yearSelected == yearList[position]) {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_light))
        } else {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        holder.tvYear.text = yearList[position].toString()
        holder.relativeLayout.setOnClickListener {
            // Passes back the year at this position when the row was bound.
            onYearSelected.onYearSelected(yearList[position])
        }
    }

    /**
     * Implemented by the caller to receive the tapped year.
     */
    interface YearSelected {
        fun onYearSelected(year: Int)
    }
}
