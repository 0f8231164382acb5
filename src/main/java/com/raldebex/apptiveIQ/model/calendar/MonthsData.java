/*
 * A plain mutable holder with no Gson annotations; each field is set through its setter. Fields
 * that are never set keep Java defaults: 0 and false for the primitives, null for the strings.
 */
package com.raldebex.apptiveIQ.model.calendar;

/**
 * One calendar day as read back from the local Calendar table.
 */
public class MonthsData {

    private int id;
    private String date;
    /**
     * A primitive, so a day that is never set reads as not a holiday. In CalendarMainModel.Data
     * the matching field is a Boolean and can be null.
     */
    private boolean holidayStatus;
    /**
     * Set on its own, apart from question; nothing here ties the two together.
     */
    private boolean isQuizAvailable;
    private String quizColor;
    private String question;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getHolidayStatus() {
        return holidayStatus;
    }

    public void setHolidayStatus(boolean holidayStatus) {
        this.holidayStatus = holidayStatus;
    }

    /**
     * Returns false unless setIsQuizAvailable(true) was called.
     */
    public boolean getIsQuizAvailable() {
        return isQuizAvailable;
    }

    public void setIsQuizAvailable(boolean isQuizAvailable) {
        this.isQuizAvailable = isQuizAvailable;
    }

    public String getQuizColor() {
        return quizColor;
    }

    public void setQuizColor(String quizColor) {
        this.quizColor = quizColor;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
