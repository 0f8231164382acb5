/*
 * Renders one month, chosen by pos from list, as a calendar grid with no click handling: seven
 * weekday header cells followed by one cell per DayModel. Headers get single-letter labels from
 * getDay and a fixed height. Day cells are coloured by the same rules as the clickable calendar:
 * grey without a question, the item's quizColor for past quiz days, dark orange for today and grey
 * for future ones.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.model.DayModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * pos must be a valid index into list, since getItemCount and every day cell read list[pos],
 * offset by the seven header positions.
 */
class CalenderAdapterParent(
    val context: Context,
    val list: ArrayList<ArrayList<DayModel>>,
    private val daysList: ArrayList<String>,
    private var daySize: Float,
    private var dateSize: Float,
    private var monthName: String,
    private var pos: Int
) : RecyclerView.Adapter<CalenderAdapterParent.ViewHolder>() {

    /**
     * Captured once at construction. String comparison gives chronological order because the
     * pattern is zero-padded with the year first.
     */
    private var today: String = SimpleDateFormat(
        "yyyy-MM-dd", Locale.getDefault()
    ).format(Calendar.getInstance().time)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.date)
        var cardView: CardView = itemView.findViewById(R.id.date_card_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.calender_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list[pos].size + daysList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are never recycled, so state set here, such as GONE on blank cells or the header
        // height, cannot carry over to another position.
        holder.setIsRecyclable(false)
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        val font = ResourcesCompat.getFont(context, R.font.open_sans_semibold)
        holder.tvDate.typeface = font
        // The first seven cells are the weekday headers.
        if (position < 7) {
            holder.cardView.setCardBackgroundColor(Color.TRANSPARENT)
            holder.tvDate.text = getDay(position)
            holder.tvDate.textSize = daySize
            val headerHeight = context.resources.getDimension(R.dimen._22sdp)
            // Only header cards get this height; day cells keep the height from the inflated
            // layout.
            holder.cardView.layoutParams.height = headerHeight.toInt()
            holder.cardView.cardElevation = 0F
        } else {
            val date = list[pos][position - 7].date
            // A "B" date is a blank filler cell: a translucent card with no elevation and hidden
            // text.
            if (date.equals("B")) {

                holder.cardView.setCardBackgroundColor(0x6FFFFFFF)
                holder.cardView.cardElevation = 0F
                holder.tvDate.visibility = View.GONE
            } else {
                if (list[pos][position - 7].question == "N/A" || (list[pos][position - 7].question == "")) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bluish_grey))
                } else {
                    if (today.compareTo(list[pos][position - 7].date!!) > 0)
                        holder.cardView.setCardBackgroundColor(
                            Color.parseColor(list[pos][position - 7].quizColor))
                    else if (today == list[pos][position - 7].date!!)
                        holder.cardView.setCardBackgroundColor(
                            ContextCompat.getColor(context, R.color.dark_orange))
                    else holder.cardView.setCardBackgroundColor(
                        ContextCompat.getColor(context, R.color.bluish_grey))
                }

                // Parses the stored date and reformats it as the unpadded day of the month. A null
                // date leaves the text null.
                val dayOfMonth =
                    list[pos][position - 7].date?.let {
                        SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault()
                        )
                        .parse(it)
                    }?.let { SimpleDateFormat("d", Locale.getDefault()).format(it) }
                holder.tvDate.text = dayOfMonth
                holder.tvDate.textSize = dateSize
            }
        }
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Maps header positions 0 to 6 to Sunday-first initials. Position 1, and any value outside 0
     * to 6, falls through to "M".
     */
    private fun getDay(position: Int): String {
        return when (position) {
            0 -> "S"
            2 -> "T"
            3 -> "W"
            4 -> "T"
            5 -> "F"
            6 -> "S"
            else -> "M"
        }
    }
}
