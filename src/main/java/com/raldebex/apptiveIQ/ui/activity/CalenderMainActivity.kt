/*
 * Shows a scrollable year calendar as a two-column grid of month cards, built from day records
 * stored per year in the local database. onCreate sets up the views and helpers, collects the
 * stored years for the picker and builds the device's current year. Picking a year in the bottom
 * sheet reaches onYearSelected, which rebuilds the grid for that year. setUpCalendar walks the
 * year's day records in order, pads each month with leading blank cells up to its first weekday,
 * and passes the month lists to AllMonthsAdapter through setDataToAdapter.
 */
package com.raldebex.apptiveIQ.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.helper.DataBaseHelper
import com.raldebex.apptiveIQ.helper.PreferenceHelper
import com.raldebex.apptiveIQ.manager.AppConnectivityManager
import com.raldebex.apptiveIQ.model.DayModel
import com.raldebex.apptiveIQ.model.calendar.CalendarModel
import com.raldebex.apptiveIQ.model.calendar.MonthsData
import com.raldebex.apptiveIQ.ui.adapter.AllMonthsAdapter
import com.raldebex.apptiveIQ.ui.adapter.YearsAdapter
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog
import com.raldebex.apptiveIQ.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements YearsAdapter.YearSelected so the year list in the bottom sheet can report a choice
 * back through onYearSelected.
 */
class CalenderMainActivity : AppCompatActivity(), YearsAdapter.YearSelected {

    private var currentDate: Int? = null
    /**
     * 1-based month (January = 1) taken at creation; the first build scrolls the grid to position
     * currentMonth - 1.
     */
    private var currentMonth: Int? = null
    /**
     * Year shown in tvYear and passed to YearsAdapter as the current year; it starts at the device
     * year and changes in onYearSelected.
     */
    private var selectedYear: Int? = null
    /**
     * While true, back and year clicks are ignored; setDataToAdapter sets it to false after each
     * build.
     */
    private var isLoading = false

    private lateinit var mAppConnectivityManager: AppConnectivityManager
    private lateinit var daysNameList: ArrayList<String>
    private lateinit var yearList: ArrayList<Int>
    private lateinit var showDialog: ShowDialog
    private lateinit var pHelper: PreferenceHelper
    private lateinit var dataBaseHelper: DataBaseHelper
    private lateinit var commonUtils: CommonUtils
    private lateinit var calendar: Calendar
    private lateinit var llYear: LinearLayout
    private lateinit var tvLoading: TextView
    private lateinit var backToHomeScreen: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvYear: TextView
    private lateinit var bottomSheetDialog: BottomSheetDialog

    lateinit var adapter: AllMonthsAdapter
    /**
     * One entry per stored year, each holding that year's day records in monthsData; loaded once
     * in onCreate and searched by setUpCalendar.
     */
    private lateinit var calendarData: List<CalendarModel.CalendarData>
    /**
     * One list of cells per month card; cleared at the start of each setUpCalendar and refilled
     * with up to 12 months.
     */
    private val dateList = ArrayList<ArrayList<DayModel>>()

    companion object {
        // Fills the weekday header in Sunday-first order, which matches setUpCalendar adding no
        // leading blanks for a month that starts on Sunday.
        fun addDaysIntoList(daysList: ArrayList<String>) {
            daysList.add("S")
            daysList.add("M")
            daysList.add("T")
            daysList.add("W")
            daysList.add("T")
            daysList.add("F")
            daysList.add("S")
        }

        // Appends 12 month drawables in calendar order, with index 0 for January.
        fun addImageIntoList(imageList: ArrayList<Int>) {
            imageList.add(R.drawable.jan)
            imageList.add(R.drawable.feb)
            imageList.add(R.drawable.march)
            imageList.add(R.drawable.april)
            imageList.add(R.drawable.may)
            imageList.add(R.drawable.june)
            imageList.add(R.drawable.july)
            imageList.add(R.drawable.aug)
            imageList.add(R.drawable.sep)
            imageList.add(R.drawable.oct)
            imageList.add(R.drawable.nov)
            imageList.add(R.drawable.dec)
        }

        // Returns a new list of the 12 month names, with index 0 for January.
        fun monthsName(): ArrayList<String> {
            val list = ArrayList<String>()
            list.add("January")
            list.add("February")
            list.add("March")
            list.add("April")
            list.add("May")
            list.add("June")
            list.add("July")
            list.add("August")
            list.add("September")
            list.add("October")
            list.add("November")
            list.add("December")
            return list
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_main_calender)
        // Pads the root by the system bar insets because enableEdgeToEdge lets content draw behind
        // those bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        commonUtils = CommonUtils(this)
        mAppConnectivityManager = AppConnectivityManager(this)
        pHelper = PreferenceHelper(this)
        dataBaseHelper = DataBaseHelper(this)
        showDialog = ShowDialog(this)
        daysNameList = ArrayList()
        yearList = ArrayList()
        calendar = Calendar.getInstance()
        recyclerView = findViewById(R.id.months_rv)
        llYear = findViewById(R.id.llYear)
        tvLoading = findViewById(R.id.tvLoading)
        tvYear = findViewById(R.id.tvYear)
        backToHomeScreen = findViewById(R.id.layout_back)
        currentDate = calendar.get(Calendar.DATE)
        // Calendar.MONTH is 0-based, so 1 is added to keep currentMonth 1-based.
        currentMonth = (calendar.get(Calendar.MONTH) + 1)
        selectedYear = calendar.get(Calendar.YEAR)
        tvYear.text = selectedYear.toString()
        addDaysIntoList(daysNameList)

        backToHomeScreen.setOnClickListener {
            if (!isLoading) finish()
        }

        llYear.setOnClickListener {
            if (!isLoading) {
                showYears()
            }
        }

        adapter = AllMonthsAdapter(this)
        // Two month cards per row.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        // Reads every stored year once; the same list feeds both the year picker and
        // setUpCalendar.
        calendarData = dataBaseHelper.calendarData
        for (i in 0 until calendarData.size) {
            yearList.add(calendarData[i].year.toInt())
        }
        // Reverses the database order of the years before they reach the picker.
        yearList.reverse()
        // The first build uses the device year with byDefault true, so the grid scrolls to the
        // current month.
        setUpCalendar(Calendar.getInstance().get(Calendar.YEAR), true)
    }

    /**
     * Builds a fresh bottom sheet on each call and keeps it in bottomSheetDialog so onYearSelected
     * can dismiss it.
     */
    private fun showYears() {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.years_layout, null)
        bottomSheetDialog = BottomSheetDialog(this@CalenderMainActivity, R.style.MyBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(dialogView)

        val rlMain = dialogView.findViewById<RelativeLayout>(R.id.rlMain)
        val imgClose = dialogView.findViewById<ImageView>(R.id.imgClose)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)

        // Tapping the sheet's root layout or the close icon dismisses it without changing the
        // year.
        rlMain.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        imgClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        recyclerView.layoutManager = LinearLayoutManager(this@CalenderMainActivity)
        // selectedYear is set in onCreate, so the adapter is built with it as the current year.
        val adapter = selectedYear?.let {
            YearsAdapter(
                this@CalenderMainActivity,
                yearList,
                it, this@CalenderMainActivity
            )
        }

        recyclerView.adapter = adapter
        bottomSheetDialog.show()
    }

    /**
     * Expects calendarData to hold the given year with at least one day record, because data[0] is
     * read directly; if the year is not found, data stays the empty list.
     */
    private fun setUpCalendar(year: Int, byDefault: Boolean) {
        var data: List<MonthsData> = ArrayList()
        var monthId: Int? = null
        dateList.clear()
        for (i in 0 until calendarData.size) {
            if (year == calendarData[i].year.toInt()) {
                data = calendarData[i].monthsData
                break
            }
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The first record's date, in yyyy-MM-dd form, fixes monthId, the 1-based month where the
        // year's data starts; for example, 2024-04-01 gives monthId 4.
        val date = sdf.parse(data[0].date)
        if (date != null) {
            val mSDF = SimpleDateFormat("M", Locale.getDefault())
            monthId = mSDF.format(date).toInt()
        }


        // count is the index in data of the first day not yet placed; each month takes its own day
        // count from there.
        var count = 0
        for (i in 1..12) {
            val monthDates = ArrayList<DayModel>()
            val cal = Calendar.getInstance()

            // The year's data begins at month monthId; pick the calendar month shown at position i
            monthId?.let {

                cal.set(Calendar.YEAR, year)

                // Example with monthId 4: i = 1 gives month index 3 (April) and i = 9 gives 11
                // (December); once monthId + i exceeds 13 the else branch sets month index
                // monthId + i - 2 as well, which the lenient Calendar rolls into the next year.
                if (it + i <= 13) {
                    cal.set(Calendar.MONTH, (it + i) - 2)
                } else {
                    cal.set(Calendar.MONTH, (it + i) - 2)
                }
            }
            // Moving to the 1st of the chosen month lets DAY_OF_WEEK return the weekday on which
            // the month starts.
            cal.set(Calendar.DATE, 1)
            Log.d("TAG", "First day of the week is " + cal.getTime())

            // 2: MONDAY, 3: TUESDAY, 4: WEDNESDAY, 5: THURSDAY, 6: FRIDAY, 7: SATURDAY, 1: SUNDAY
            val day = cal.get(Calendar.DAY_OF_WEEK).also {
                Log.d("TAG", "First day of the week is $it")
            }

            // Each start day adds day - 1 blank placeholder cells so the 1st falls under its
            // column in the Sunday-first header; for example, a Wednesday start (4) adds 3.
            when (day) {
                1 -> {
                    // No placeholder days needed for Sunday, as it starts on the first column
                }

                2 -> {
                    // Add placeholder days for Monday
                    for (j in 1..1) {
                        monthDates.add(
                            DayModel(
                                198,
                                "B",
                                false,
                                null,
                                "N/A"
                            )
                        )
                    }
                }

                3 -> {
                    // Add placeholder days for Tuesday
                    for (j in 1..2) {
                        monthDates.add(
                            DayModel(
                                198,
                                "B",
                                false,
                                null,
                                "N/A"
                            )
                        )
                    }
                }

                4 -> {

                    // Add placeholder days for Wednesday
                    for (j in 1..3) {
                        monthDates.add(
                            DayModel(
                                198,
                                "B",
                                false,
                                null,
                                "N/A"
                            )
                        )
                    }
                }

                5 -> {
                    // Add placeholder days for Thursday
                    for (j in 1..4) {
                        monthDates.add(
                            DayModel(
                                198,
                                "B",
                                false,
                                null,
                                "N/A"
                            )
                        )
                    }
                }

                6 -> {
                    // Add placeholder days for Friday
                    for (j in 1..5) {
                        monthDates.add(
                            DayModel(
                                198,
                                "B",
                                false,
                                null,
                                "N/A"
                            )
                        )
                    }
                }

                7 -> {
                    // Add placeholder days for Saturday
                    for (j in 1..6) {
                        monthDates.add(
                            DayModel(
                                198,
                                "B",
                                false,
                                null,
                                "N/A"
                            )
                        )
                    }
                }
            }

            // Day counts use the same month: while monthId + i <= 13 the 1-based month is monthId
            // + i - 1, and beyond that monthId + i - 13 is applied to cal, which has already
            // rolled into the next year. With monthId 4 and i = 10, cal holds January of year + 1,
            // so getNumberOfDaysInMonth(1, cal) returns 31.
            val monthDaysCount = if (monthId?.plus(i)!! <= 13) {
                getNumberOfDaysInMonth((monthId + i) - 1, cal)
            } else {
                getNumberOfDaysInMonth(monthId + i - 13, cal)
            }
            // Stops once the records run out, so the grid may hold fewer than 12 months. For
            // example, 100 records starting April 1 fill April (30), May (31) and June (30) up to
            // count 91; July would need 122, so the loop ends there.
            val endIndex = count + monthDaysCount
            if (data.size < endIndex) {
                break
            }

            // Records are taken in stored order from count, one per day of the month, with no
            // matching against their dates.
            for (dayIndex in count until endIndex) {
                monthDates.add(
                    DayModel(
                        data[dayIndex].id,
                        data[dayIndex].date,
                        data[dayIndex].holidayStatus,
                        data[dayIndex].question,
                        data[dayIndex].quizColor
                    )
                )
            }
            dateList.add(monthDates)
            count = endIndex
        }


        setDataToAdapter(daysNameList, dateList, byDefault)
    }

    /**
     * month is 1-based. Setting the month changes the calendar passed in, and getActualMaximum
     * then returns that month's length in cal's year, so a leap year gives February 29.
     */
    private fun getNumberOfDaysInMonth(month: Int, cal: Calendar): Int {
        cal[Calendar.MONTH] = month - 1
        return cal.getActualMaximum(Calendar.DATE)
    }

    private fun setDataToAdapter(
        daysNameList: ArrayList<String>,
        dateList: ArrayList<ArrayList<DayModel>>,
        default: Boolean
    ) {
        // Passes the month lists and the header to the adapter, then swaps the loading text for
        // the grid and clears isLoading.
        adapter.updateData(dateList, daysNameList)
        recyclerView.visibility = View.VISIBLE
        tvLoading.visibility = View.GONE
        isLoading = false
        if (default) {
            // On the first build this scrolls to grid position currentMonth - 1, so June gives
            // position 5; a picked year starts at the top.
            currentMonth?.let { recyclerView.scrollToPosition(it - 1) }
        } else {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Called by YearsAdapter on a pick. bottomSheetDialog is set by showYears, which opens the
     * sheet that leads here. The grid is rebuilt with byDefault false so it starts at its first
     * month.
     */
    override fun onYearSelected(year: Int) {
        bottomSheetDialog.dismiss()
        selectedYear = year
        tvYear.text = year.toString()
        setUpCalendar(year, false)
    }
}
