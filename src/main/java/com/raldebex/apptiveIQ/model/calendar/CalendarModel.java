package com.raldebex.apptiveIQ.model.calendar;

import java.util.List;

/**
 * Holder for the calendar grouped by year; only the nested CalendarData is used.
 */
public class CalendarModel {

    /**
     * One year and its days.
     */
    public static class CalendarData {

        private String year;
        private List<MonthsData> monthsData;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public List<MonthsData> getMonthsData() {
            return monthsData;
        }

        public void setMonthsData(List<MonthsData> monthsData) {
            this.monthsData = monthsData;
        }
    }
}
