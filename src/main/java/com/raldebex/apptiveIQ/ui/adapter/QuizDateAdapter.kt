/*
 * Binds a list of quiz dates to date cards, plus one calendar tile after the last date, and sets
 * each card's colour and enabled state from its quiz availability, its weekday and its position
 * relative to selectedIndex. The constructor reads the month and year from the last date in the
 * list, and the calendar tile sends them to CalenderMainActivity when tapped. Taps on dates go to
 * the OnItemClickListener, except a weekday at selectedIndex with no quiz, which shows an alert
 * instead. One holder type serves both the tile and the date cards, so each bind branch resets the
 * size, background, visibility and click listener that the other branch set.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.raldebex.apptiveIQ.MainActivity
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.helper.PreferenceHelper
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener
import com.raldebex.apptiveIQ.model.calendar.MonthsData
import com.raldebex.apptiveIQ.ui.activity.CalenderMainActivity
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When a quiz is available, positions below selectedIndex get grey, disabled cards, the position
 * at it gets orange, and later positions get green.
 */
class QuizDateAdapter(
    var context: Context,
    private var quizDateList: ArrayList<MonthsData>,
    private val itemClickListener: OnItemClickListener,
    private val selectedIndex: Int,
    val isGuest: Boolean
) : RecyclerView.Adapter<QuizDateAdapter.QuizDateViewHolder>() {
    /**
     * The month (1 to 12) and year of the last date in the list, set once in init and read only by
     * the calendar tile's click.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var pHelper: PreferenceHelper
    init {
        pHelper = PreferenceHelper(context)
        // Needs a non-empty list whose last date is in yyyy-MM-dd form; otherwise this index or
        // the parse below throws.
        val lastDate = quizDateList[quizDateList.size - 1].date
        val monthFormat = SimpleDateFormat("M", Locale.getDefault())
        val monthDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val monthDate: Date? = monthDateFormat.parse(lastDate)
        // The "M" pattern gives the month without a leading zero, so a March date gives "3", which
        // parseInt turns into 3.
        val monthText = monthFormat.format(monthDate!!)
        month = Integer.parseInt(monthText)

        val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
        val yearDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val yearDate: Date? = yearDateFormat.parse(lastDate)
        // The same last date is parsed a second time to read its four-digit year.
        val yearText = yearFormat.format(yearDate!!)
        year = Integer.parseInt(yearText)
    }
    /**
     * Holds the date text, the card and the calendar image; the same holder can show either a date
     * or the calendar tile across rebinds.
     */
    inner class QuizDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var cvMain: CardView = itemView.findViewById(R.id.cvMain)
        var imgCalendar: ImageView = itemView.findViewById(R.id.imgCalendar)
        // The card's own size and background, which the calendar tile changes.
        val cardWidth = cvMain.layoutParams.width
        val cardHeight = cvMain.layoutParams.height
        /**
         * All three are read once when the holder is built, before any bind has changed the card,
         * so they keep the layout's values for the holder's whole life.
         */
        val cardBackground = cvMain.background

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizDateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.quiz_date_card_view, parent, false)
        return QuizDateViewHolder(view)
    }

    /**
     * One extra position holds the calendar tile, and an empty list shows nothing, not even the
     * tile. For example, five dates give a count of 6, with the tile at position 5.
     */
    override fun getItemCount(): Int {
        if (quizDateList.isNotEmpty()) return quizDateList.size + 1
        return 0
    }

    override fun onBindViewHolder(holder: QuizDateViewHolder, position: Int) {
        // The extra last item is the icon that opens the full calendar
        if (quizDateList.size == position) {
            holder.tvDate.visibility = View.GONE
            holder.imgCalendar.visibility = View.VISIBLE
            // Loads the icon URL stored under calendar_icon, or a built-in default URL, and skips
            // the disk cache so the image is fetched each time.
            Glide.with(context)
                .load(pHelper.getString("calendar_icon", "https://assets.example/calendar_images/calendar.png"))
                .apply(RequestOptions().placeholder(R.drawable.rounded_grey_bg))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .into(holder.imgCalendar)
            // Widens and heightens the calendar card by 15 px each over the card's own size, so
            // a rebind does not grow it again.
            val lp = holder.cvMain.layoutParams
            lp.height = holder.cardHeight + 15
            lp.width = holder.cardWidth + 15
            holder.cvMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            holder.cvMain.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            holder.cvMain.setBackgroundResource(0)
            holder.cvMain.setOnClickListener {
                // The shared MainActivity.isClicked flag lets only the first tap act. This
                // listener sets the flag and never clears it, so later taps do nothing while it
                // stays set.
                if (!MainActivity.isClicked) {
                    MainActivity.isClicked = true
                    // Guests get the guest dialog instead of the calendar. The cast needs context
                    // to be an Activity.
                    if (isGuest) ShowDialog(context as Activity).showDialogWhenUserIsGuest(true)
                    else {
                        val intent = Intent(context, CalenderMainActivity::class.java)
                        // POSITION is zero-based, so a last date in March sends 2, along with its
                        // year.
                        intent.putExtra("POSITION", month - 1)
                        intent.putExtra("year", year)
                        // SINGLE_TOP reuses the calendar activity if it is already on top, instead
                        // of starting another copy.
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

                        context.startActivity(intent)
                    }
                }
            }
        } else {
            // A holder that showed the calendar tile gets the card's own size and background
            // back, and the card no longer opens the calendar.
            val lp = holder.cvMain.layoutParams
            lp.height = holder.cardHeight
            lp.width = holder.cardWidth
            holder.cvMain.layoutParams = lp
            holder.cvMain.background = holder.cardBackground
            holder.cvMain.setOnClickListener(null)
            val date = quizDateList[position].date
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val parsedDate: Date? = dateFormat.parse(date)
            val dayLabel = if (parsedDate != null) {
                SimpleDateFormat("Ed", Locale.ENGLISH).format(parsedDate)
            } else null
            // The weekday is the English three-letter abbreviation, compared in lower case below
            // against "sat" and "sun".
            val weekday = if (parsedDate != null) {
                SimpleDateFormat("E", Locale.ENGLISH).format(parsedDate)
            } else null
            val dayText = SpannableStringBuilder(dayLabel)
            // "Ed" yields the weekday abbreviation then the day of month, e.g. "Fri15". The
            // newline at index 3 turns it into "Fri\n15", and the bold span then covers the day
            // number. The English locale gives the three-letter weekday abbreviation on any
            // device.
            dayText.insert(3, "\n")
            dayText.setSpan(StyleSpan(Typeface.BOLD), 3, dayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.imgCalendar.visibility = View.GONE
            holder.tvDate.visibility = View.VISIBLE
            holder.tvDate.text = dayText
            if (!quizDateList[position].isQuizAvailable) {
                if (weekday != null) {
                    // With no quiz, the text is enabled only at selectedIndex or on a Saturday or
                    // Sunday at or after it, because && binds tighter than ||. Other weekdays stay
                    // disabled, and every such card is grey.
                    holder.tvDate.isEnabled =
                        weekday.lowercase() == "sat" && position >= selectedIndex || weekday.lowercase() == "sun" && position >= selectedIndex || position == selectedIndex
                }
                holder.cvMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey))
            } else {
                // With a quiz, the card at selectedIndex is orange and enabled, later cards are
                // green and enabled, and earlier cards are grey and disabled.
                if (position == selectedIndex) {
                    holder.tvDate.isEnabled = true
                    holder.cvMain.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_orange
                        )
                    )
                } else if (position > selectedIndex) {
                    holder.tvDate.isEnabled = true
                    holder.cvMain.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_green
                        )
                    )
                } else {
                    holder.cvMain.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey))
                    holder.tvDate.isEnabled = false
                }
            }
            holder.tvDate.setOnClickListener {
                // A date with a quiz always reports onQuizDateItemClick, with -1 as the first
                // argument.
                if (quizDateList[position].isQuizAvailable) {
                    itemClickListener.onQuizDateItemClick(
                        -1,
                        quizDateList[position].id,
                        position, quizDateList[position].date,quizDateList[position].holidayStatus
                    )
                } else {
                    // Without a quiz, a holiday is reported as "holiday" before the weekday is
                    // looked at.
                    if(quizDateList[position].holidayStatus){
                        itemClickListener.onItemClick("holiday", 0, 0)
                    }else if (weekday != null) {
                        // A weekday at selectedIndex shows the alert, any other weekday reports
                        // onQuizDateItemClick, and Saturday or Sunday report onItemClick with an
                        // empty string.
                        if (weekday.lowercase() != "sat" && weekday.lowercase() != "sun") {
                            if (position == selectedIndex) {
                                ShowDialog.showAlert(context,"Buckle up, your quiz is on the way!")

                            } else {
                                itemClickListener.onQuizDateItemClick(
                                    -1,
                                    quizDateList[position].id,
                                    position, quizDateList[position].date,quizDateList[position].holidayStatus
                                )
                            }
                        } else itemClickListener.onItemClick("", 0, 0)
                    }
                }
            }
        }
    }
}
