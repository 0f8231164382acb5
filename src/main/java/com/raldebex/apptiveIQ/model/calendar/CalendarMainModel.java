package com.raldebex.apptiveIQ.model.calendar;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the calendar list response: status, the quiz colour and calendar icon shared by
 * every day, and the days themselves.
 */
public class CalendarMainModel extends ResponseData {

    @SerializedName("quiz_color")
    @Expose
    private String quizColor;
    @SerializedName("calendar_icon")
    @Expose
    private String calendarIcon;
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public String getQuizColor() {
        return quizColor;
    }

    public String getCalendarIcon() {
        return calendarIcon;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One quiz day. The date is "yyyy-MM-dd"; question is null when none is published.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("holiday_status")
        @Expose
        private Boolean holidayStatus;
        @SerializedName("question")
        @Expose
        private String question;

        public Integer getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public Boolean getHolidayStatus() {
            return holidayStatus;
        }

        public String getQuestion() {
            return question;
        }
    }
}
