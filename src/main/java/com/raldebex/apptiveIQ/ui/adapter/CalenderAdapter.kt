/*
 * Lays out one month as a RecyclerView grid: positions 0 to 6 are weekday headers taken from
 * daysList, and each later position maps to list[position - 7]. Each day cell gets its colour and
 * click behaviour from two checks: how its yyyy-MM-dd date string compares with today's date,
 * which is captured when the adapter is built, and whether the day has a question. Clicks go to
 * the OnItemClickListener, a Toast or ShowDialog, and pass on values such as id, date and
 * holidayStatus.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener
import com.raldebex.apptiveIQ.model.DayModel
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * daysList is expected to hold the seven header labels, because binding treats exactly positions 0
 * to 6 as headers while the count adds daysList.size. daySize and dateSize are in sp, the unit
 * that TextView.textSize uses.
 */
class CalenderAdapter(
    var context: Context,
    val list: ArrayList<DayModel>,
    private val daysList: ArrayList<String>,
    private var daySize: Float,
    private var dateSize: Float,
    private var onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<CalenderAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.date2)
        var cardView: CardView = itemView.findViewById(R.id.date_card_view2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.calender_view_2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size + daysList.size
    }

    /**
     * Formatted once at construction, and every comparison below uses this value. The pattern is
     * zero-padded with the year first, so plain string comparison gives chronological order: a
     * "03" month sorts before "04" in the same year.
     */
    private var today: String = SimpleDateFormat(
        "yyyy-MM-dd", Locale.getDefault()
    ).format(Calendar.getInstance().time)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        val font = ResourcesCompat.getFont(context, R.font.open_sans_semibold)
        // The first seven cells are the weekday headers.
        if (position < 7) {
            holder.cardView.setCardBackgroundColor(Color.TRANSPARENT)
            holder.tvDate.text = daysList[position]
            holder.tvDate.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(null)
            holder.tvDate.textSize = daySize - 1
            holder.tvDate.typeface = font
            layoutParams.setMargins(1, 0, 1, 22)
            holder.cardView.cardElevation = 0F
        } else {
            // A date of "B" marks a blank filler cell, shown as a faint translucent card with no
            // text and no click action. A null date is not "B", so it goes into the day branch.
            if (list[position - 7].date.equals("B")) {
                holder.cardView.setCardBackgroundColor(0x6FFFFFFF)
                holder.tvDate.visibility = View.GONE
                holder.itemView.setOnClickListener(null)
            } else {
                holder.tvDate.visibility = View.VISIBLE
                val date = list[position - 7].date?.let {
                    SimpleDateFormat(
                        "yyyy-MM-dd", Locale.getDefault()
                    ).parse(it)
                }
                // Gives the day of the month without padding, so "05" shows as "5". The English
                // short weekday below, such as "Sat", is what the weekend check matches.
                val dayOfMonth = date?.let { SimpleDateFormat("d", Locale.getDefault()).format(it) }
                val dateTemp = list[position - 7].date?.let {
                    SimpleDateFormat(
                        "yyyy-MM-dd", Locale.getDefault()
                    ).parse(it)
                }
                val day = dateTemp?.let {
                    SimpleDateFormat("E", Locale.ENGLISH).format(it)
                }
                // Days with no question ("N/A" or empty) are grey. A click first reports a
                // holiday, then stops future days with a Toast, then reports weekends with an
                // empty tag, and shows the dialog only for today. A past weekday without a
                // question therefore does nothing.
                if (list[position - 7].question == "N/A" || (list[position - 7].question == "")) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bluish_grey))
                    holder.itemView.setOnClickListener {
                        if (list[position - 7].holidayStatus) {
                            onItemClickListener.onItemClick("holiday",0,0)
                        } else {
                            if (today < list[position - 7].date!!) {
                                Toast.makeText(context, "You can't access a future quiz", Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                if (day?.lowercase() == "sat" || day?.lowercase() == "sun") {
                                    onItemClickListener.onItemClick("",0,0)
                                } else {
                                    if (today == list[position - 7].date!!) {
                                        ShowDialog.showAlert(
                                            context,
                                            "Buckle up, your quiz is on the way!",
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Days with a question: future ones stay grey and only show a Toast, past ones
                    // use the item's quizColor string, and today's is dark orange.
                    if (today.compareTo(list[position - 7].date!!) < 0) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.bluish_grey))
                        holder.itemView.setOnClickListener {
                            Toast.makeText(context, "You can't access a future quiz", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        if (today.compareTo(list[position - 7].date!!) > 0)
                            // Color.parseColor throws IllegalArgumentException if quizColor is not
                            // a colour string it recognises.
                            holder.cardView.setCardBackgroundColor(Color.parseColor(list[position - 7].quizColor))
                        else holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_orange))

                        holder.itemView.setOnClickListener {
                            if (list[position - 7].id != null) {
                                // The position passed on is the adapter position, which counts the
                                // seven header cells. Nothing is reported when id is null.
                                onItemClickListener.onQuizDateItemClick(
                                    0, list[position - 7].id!!,
                                    position, list[position - 7].date!!,
                                    list[position - 7].holidayStatus
                                )
                            }
                        }
                    }
                }
                holder.tvDate.text = dayOfMonth
            }
            holder.tvDate.textSize = dateSize
            holder.cardView.cardElevation = 0F

        }
        holder.itemView.layoutParams = layoutParams
    }
}
