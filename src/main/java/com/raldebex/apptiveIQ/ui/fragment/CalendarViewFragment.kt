/*
 * Shows one page of a calendar grid. The page's days come either from the list that newInstance
 * hands in or, when the fragment is re-created, from its arguments. The last day on the page
 * decides the month and year, which pick the background image and the title. The page's days then
 * go into a seven-column grid through CalenderAdapter, which reports clicks to the listener.
 * onCreateView relies on newInstance or the saved arguments to have set the days first.
 */
package com.raldebex.apptiveIQ.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener
import com.raldebex.apptiveIQ.model.DayModel
import com.raldebex.apptiveIQ.ui.activity.CalenderMainActivity
import com.raldebex.apptiveIQ.ui.adapter.CalenderAdapter
import java.text.SimpleDateFormat
import java.util.Locale

class CalendarViewFragment : Fragment() {
    private var rvCalender: RecyclerView? = null
    private var mActivity: Activity? = null

    /**
     * Each inner list holds one page's days, and only the entry at position is ever read.
     */
    private var datesListToShow: ArrayList<ArrayList<DayModel>>? = null
    private var daysList: ArrayList<String>? = null
    private var imageList: ArrayList<Int>? = null
    private var listener: OnItemClickListener? = null
    /**
     * Stays -1 unless `newInstance` sets it (or a re-created page, to 0), and it is used directly
     * as an index into `datesListToShow`.
     */
    private var position = -1

    companion object {
        @JvmStatic
        fun newInstance(
            list: java.util.ArrayList<java.util.ArrayList<DayModel>>,
            position: Int,
            listener: OnItemClickListener
        ): CalendarViewFragment {
            val fragment = CalendarViewFragment()
            fragment.datesListToShow = list
            fragment.position = position
            fragment.listener = listener
            // Only this page's days go into the arguments, which outlive a re-creation of the
            // fragment; the fields above do not.
            fragment.arguments = Bundle().apply { putSerializable("days", list[position]) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_calendar_view, container, false)

        mActivity = activity
        rvCalender = view.findViewById(R.id.calender_rv)
        val tvMonthName = view.findViewById<TextView>(R.id.monthName_tv)
        imageList = ArrayList()
        val calendarBackground = view.findViewById<LinearLayout>(R.id.calender_view_background)
        // The list is filled by the activity and indexed below by monthNumber - 1, so a month's
        // image sits one slot before its number.
        CalenderMainActivity.addImageIntoList(imageList!!)
        daysList = ArrayList()
        CalenderMainActivity.addDaysIntoList(daysList!!)
        val monthsList: ArrayList<String> = CalenderMainActivity.monthsName()

        var date: String? = null
        // A re-created page reads its own days back as a one-page list, and its host is the
        // listener.
        if (datesListToShow == null) {
            // The cast assumes the same serializable list that newInstance stored under "days".
            datesListToShow = arrayListOf(requireArguments().getSerializable("days") as ArrayList<DayModel>)
            position = 0
            listener = activity as OnItemClickListener
        }

        // The last day of this page decides which month and year are shown
        if (datesListToShow != null && datesListToShow!![position] != null) {
            // The date string must match "yyyy-MM-dd", or the parse below returns nothing usable.
            date = datesListToShow!![position]!![datesListToShow!![position]!!.size - 1].date
        }
        // Pattern "M" has no leading zero, so a day ending in "-03-15" formats as "3", and
        // monthNumber 3 selects index 2 in imageList and monthsList.
        val monthFormat = SimpleDateFormat("M", Locale.getDefault())
        val monthText = monthFormat.format(
            SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).parse(date)!!
        )
        val monthNumber: Int = monthText.toInt()


        val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
        val yearText = yearFormat.format(
            SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).parse(date)!!
        )
        // The same parsed day yields the four-digit year for the title, for example "March"
        // followed by its year.
        val year: Int = yearText.toInt()

        calendarBackground.setBackgroundResource(imageList!![monthNumber - 1])
        tvMonthName.text = "${monthsList[monthNumber - 1]} $year"

        if (datesListToShow != null) {
            setupDatesAndTime(datesListToShow!![position]!!, daysList)
        }

        return view
    }


    private fun setupDatesAndTime(datesListToShow: ArrayList<DayModel>, daysList: ArrayList<String>?) {
        // Seven columns, one per weekday, wrap the page's days into week rows.
        val calenderManager: GridLayoutManager = GridLayoutManager(activity, 7)

        var calenderAdapter: CalenderAdapter? = null
        // The adapter is built only while the fragment is attached; otherwise the grid gets a null
        // adapter. It needs daysList and listener, both set in onCreateView.
        activity?.let {
            calenderAdapter = CalenderAdapter(
                it,
                datesListToShow,
                daysList!!,
                30f,
                22f,
                listener!!
            )
        }

        rvCalender!!.adapter = calenderAdapter
        rvCalender!!.layoutManager = calenderManager
    }
}
