/*
 * Renders one month card per inner list of monthsDaysList, which is empty until updateData
 * supplies the day lists and day names. On bind, the month and year are read from the date of the
 * last DayModel in the card's list. The month picks the background image and the title, and it is
 * passed with the full day list to a CalenderAdapterParent shown in a nested seven-column grid.
 * Tapping a card opens CalenderMonthActivity with the whole day list, position, year and month
 * name. Every nested grid shares one RecycledViewPool.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.model.DayModel
import com.raldebex.apptiveIQ.ui.activity.CalenderMainActivity
import com.raldebex.apptiveIQ.ui.activity.CalenderMonthActivity
import java.text.SimpleDateFormat
import java.util.Locale

class AllMonthsAdapter(context: Context) :
    RecyclerView.Adapter<AllMonthsAdapter.AllMonthsViewHolder>() {
    var context: Context
    private var monthsName = CalenderMainActivity.monthsName()
    /**
     * Filled in init by CalenderMainActivity.addImageIntoList and indexed by month minus one, so
     * January uses index 0.
     */
    private var imageList = ArrayList<Int>()
    /**
     * Passed to every nested day grid so they draw their day views from one shared pool.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    inner class AllMonthsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var allMonthsCalendarRv: RecyclerView = itemView.findViewById(R.id.all_months_calender_rv)
        var tvAllMonths: TextView = itemView.findViewById(R.id.all_months_tv)
        var backgroundImageView: ImageView = itemView.findViewById(R.id.background_view)
    }

    private var monthsDaysList = ArrayList<ArrayList<DayModel>>()
    private var daysName = ArrayList<String>()
    /**
     * Replaces both lists by reference and redraws every card; this is the only way the adapter
     * gains items.
     */
    fun updateData(monthsDaysList: ArrayList<ArrayList<DayModel>>, daysName: ArrayList<String>) {
        this.monthsDaysList = monthsDaysList
        this.daysName = daysName
        notifyDataSetChanged()
    }

    init {
        this.context = context
        CalenderMainActivity.addImageIntoList(imageList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllMonthsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.months_adapter_view, parent, false)
        return AllMonthsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return monthsDaysList.size
    }

    override fun onBindViewHolder(holder: AllMonthsViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // RecyclerView will not reuse this holder for another position.
        holder.setIsRecyclable(false)
        // Uses the last day of the inner list as the month's reference date; an empty inner list
        // would index -1 and throw.
        val date = monthsDaysList[position][monthsDaysList[position].size - 1].date
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Gives a month number from 1 to 12, for example "2024-03-31" parses to 3, which later
        // indexes imageList and monthsName at 2.
        val month = format.parse(date.toString())?.let { SimpleDateFormat("M", Locale.getDefault()).format(it).toInt() }
        // Parses the same date again for the year, and the double-bang operators throw if the date
        // is null or fails to parse.
        val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date!!)!!).toInt()
        if (position < imageList.size) {
            month?.let { holder.backgroundImageView.setBackgroundResource(imageList[it - 1]) }
        }
        if (position < monthsName.size) {
            // The grid is set up even without a month; the adapter is then null.
            month?.let {
                holder.tvAllMonths.text = monthsName[it - 1]
                CalenderAdapterParent(
                    this.context,
                    monthsDaysList,
                    daysName, 16f, 9f, monthsName[it - 1], position
                )
            }.let {
                // The seven columns lay out the days as weeks.
                holder.allMonthsCalendarRv.layoutManager = GridLayoutManager(context, 7)
                holder.allMonthsCalendarRv.isNestedScrollingEnabled = false
                holder.allMonthsCalendarRv.adapter = it
                holder.allMonthsCalendarRv.setHasFixedSize(true)
                holder.allMonthsCalendarRv.setRecycledViewPool(viewPool)
                // Suppressing layout keeps the nested grid from running layout passes or scrolling
                // on its own inside the card.
                holder.allMonthsCalendarRv.suppressLayout(true)
            }
        }
        holder.itemView.setOnClickListener {
            val intent = Intent(context, CalenderMonthActivity::class.java)
            val bundle = Bundle()
            // The whole outer list goes into the bundle, not just this card's month, so the target
            // activity gets every month together with POSITION.
            bundle.putSerializable("DATESLIST", monthsDaysList)
            intent.putExtra("BUNDLE", bundle)
            val monthName = month?.let {
                intent.putExtra("POSITION", position)
                intent.putExtra("year", year)
                monthsName[it - 1]
            } ?: ""
            intent.putExtra("MONTH_NAME", monthName)
            context.startActivity(intent)
        }
    }
}
