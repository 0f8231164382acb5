/*
 * Keeps the app's local SQLite data in one database: a school list, calendar days, quiz questions
 * with image blobs, attempted answers and user avatars. onCreate builds all five tables for a new
 * install, and onUpgrade brings older versions up to the current schema. Writers fill
 * ContentValues and insert with conflict replacement inside a transaction, so a row whose UNIQUE
 * column already exists is swapped out instead of duplicated. Readers run a query, copy each
 * cursor row into a model object or a plain list, and close the cursor. days_id links calendar
 * days to their quiz rows and attempted-answer rows.
 */
package com.raldebex.apptiveIQ.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.raldebex.apptiveIQ.model.AttemptedQues;
import com.raldebex.apptiveIQ.model.DayModel;
import com.raldebex.apptiveIQ.model.calendar.CalendarModel;
import com.raldebex.apptiveIQ.model.calendar.MonthsData;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray22;
import com.raldebex.apptiveIQ.util.ResponseString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade compares the installed file's version against this value, so raising it needs a
     * matching step there, or existing installs keep their old table layout.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "apptiveIQ.db";


    /**
     * This table has no primary key or UNIQUE column, so the replace mode used by
     * insertSchoolListData never finds a conflict here and each call adds a new row.
     */
    public static final String CREATE_TABLE_SCHOOL_LIST = "CREATE TABLE SchoolListInformation(mcm_no TEXT, name TEXT, city TEXT, state_code INT, address TEXT )";
    private static final String TABLE_SCHOOL_LIST = "SchoolListInformation";
    private static final String SCHOOL_CODE = "mcm_no";
    private static final String SCHOOL_NAME = "name";
    private static final String SCHOOL_CITY = "city";
    private static final String SCHOOL_STATE_CODE = "state_code";
    private static final String SCHOOL_ADDRESS = "address";

    /**
     * UNIQUE(days_id) keeps one row per day. A replace deletes the old row and inserts a new one,
     * so columns the insert does not supply, such as holiday_status, go back to their default of
     * 0, and id takes a new value.
     */
    public static final String CREATE_TABLE_CALENDAR = "CREATE TABLE Calendar (id INTEGER PRIMARY KEY AUTOINCREMENT, days_id INT, quiz_year TEXT, quiz_month TEXT, quiz_day TEXT, quiz_date TEXT, question TEXT, quiz_color TEXT, holiday_status INT DEFAULT 0, UNIQUE(days_id) )";
    public static final String TABLE_CALENDAR = "Calendar";
    public static final String QUIZ_YEAR = "quiz_year";
    public static final String QUIZ_MONTH = "quiz_month";
    public static final String QUIZ_DAY = "quiz_day";
    public static final String QUIZ_DATE = "quiz_date";
    public static final String QUIZ_QUESTION = "question";
    public static final String QUIZ_COLOR = "quiz_color";
    public static final String DAYS_ID = "days_id";
    public static final String HOLIDAY_STATUS = "holiday_status";

    /**
     * Column names shared by the QuizImage and AttemptedQuestions tables; id is the AUTOINCREMENT
     * key in both.
     */
    private static final String ID = "id";
    private static final String QUE_ID = "que_id";
    private static final String F_QUE_ID = "f_que_id";
    private static final String QUIZ_ID = "quiz_id";
    private static final String QUIZ_HEADING = "heading";
    private static final String SUB_HEADING = "sub_heading";
    private static final String QUIZ_QUESTION_TYPE = "question_type";
    private static final String QUIZ_OPTIONS = "options";
    private static final String QUIZ_CORRECT_ANSWER = "correct_answer";
    private static final String IMAGE_URL = "image_url";
    private static final String QUIZ_BYTE_IMAGE = "byteImage";
    public static final String STATUS = "status";
    public static final String ATTEMPT_STATUS = "attempt_status";

    /**
     * UNIQUE(que_id) allows one row per question across all days. Inserting the same que_id again
     * under another days_id moves that question to the new day.
     */
    public static final String CREATE_TABLE_QUIZ_IMAGE = "CREATE TABLE QuizImage (id INTEGER PRIMARY KEY AUTOINCREMENT, que_id INT, days_id INT, quiz_id INT, heading TEXT, question TEXT, question_type TEXT, options TEXT, correct_answer TEXT, image_url TEXT, byteImage BLOB, isATTEMPTED INT, qRESULT TEXT, sub_heading TEXT, status INT DEFAULT 0, attempt_status INT DEFAULT 0, UNIQUE(que_id) )";
    private static final String TABLE_QUIZ_IMAGE = "QuizImage";

    private static final String IS_ATTEMPTED = "isATTEMPTED";
    private static final String Q_RESULT = "qRESULT";
    public static final String ATTEMPTED_ANS = "ATTEMPTED_ANSWER";
    public static final String IS_POSTED = "IS_POSTED";

    /**
     * UNIQUE(que_id) keeps one stored answer per question. insertAttemptedQue does not supply
     * IS_POSTED, so replacing an answer sets it back to the default 0.
     */
    public static final String CREATE_TABLE_ATTEMPTED_QUESTIONS = "CREATE TABLE AttemptedQuestions(id INTEGER PRIMARY KEY AUTOINCREMENT,que_id INT,f_que_id INT, days_id INT, quiz_id INT, isATTEMPTED INT, qRESULT TEXT,ATTEMPTED_ANSWER TEXT,IS_POSTED INT DEFAULT 0, UNIQUE(que_id))";
    private static final String TABLE_ATTEMPTED_QUESTIONS = "AttemptedQuestions";

    public static final String WRONG = "WRONG";
    public static final String SKIP = "SKIP";
    public static final String CORRECT = "CORRECT";
    public static final String AUTO_SKIP = "AUTO_SKIP";


    /**
     * The user id column takes its name from ResponseString.USER_ID, so that constant must be a
     * valid column name. There is no UNIQUE constraint on it.
     */
    public static final String CREATE_TABLE_USER_AVATAR = "CREATE TABLE UserAvatarTable(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            ResponseString.USER_ID + " INT," +
            "user_avatar INT)";
    private static final String TABLE_USER_AVATAR = "UserAvatarTable";
    public static final String USER_AVATAR = "user_avatar";


    /**
     * SQLiteOpenHelper opens the file lazily: onCreate or onUpgrade runs on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so each CREATE string must already hold
     * every column that onUpgrade adds for older installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_SCHOOL_LIST);
        db.execSQL(CREATE_TABLE_CALENDAR);
        db.execSQL(CREATE_TABLE_QUIZ_IMAGE);
        db.execSQL(CREATE_TABLE_ATTEMPTED_QUESTIONS);
        db.execSQL(CREATE_TABLE_USER_AVATAR);

    }


    /**
     * The steps are chosen by oldVersion and run in sequence. From 2, the status columns are added
     * and Calendar is created with holiday_status. From 3, only Calendar is created. From 4, only
     * holiday_status is added to the existing Calendar.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        System.out.println("Database Version - Older: " + oldVersion + "    Newer: " + newVersion);

        // Adds the two QuizImage columns that getQuestionList reads with getColumnIndexOrThrow;
        // without them that read would throw on an upgraded install.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE QuizImage ADD COLUMN status INT DEFAULT 0");
            db.execSQL("ALTER TABLE QuizImage ADD COLUMN attempt_status INT DEFAULT 0");

        }
        if (oldVersion < 4) {

            db.execSQL(CREATE_TABLE_CALENDAR);

        }

        // a Calendar table created above already has holiday_status
        if (oldVersion == 4) {
            db.execSQL("ALTER TABLE Calendar ADD COLUMN holiday_status INT DEFAULT 0");
        }

    }

    /**
     * The base SQLiteOpenHelper implementation throws on a downgrade, so opening this file with a
     * lower DATABASE_VERSION fails.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }


    /**
     * Writes or replaces the calendar row for days_id and returns true in every case; the insert's
     * row id or -1 is not checked.
     */
    public boolean insertCalendarData(int days_id, String quiz_year, String quiz_month, String quiz_day, String quiz_date, String question, String quiz_color) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The insert becomes permanent only because setTransactionSuccessful runs before
        // endTransaction; without it, endTransaction would roll the row back.
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put(DAYS_ID, days_id);
        values.put(QUIZ_YEAR, quiz_year);
        values.put(QUIZ_MONTH, quiz_month);
        values.put(QUIZ_DAY, quiz_day);
        values.put(QUIZ_DATE, quiz_date);
        values.put(QUIZ_QUESTION, question);
        values.put(QUIZ_COLOR, quiz_color);

        //Using SQLite's replace query
        db.insertWithOnConflict(TABLE_CALENDAR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.setTransactionSuccessful();
        db.endTransaction();
        // Closing here means the next helper call reopens the database through getWritableDatabase
        // or getReadableDatabase.
        db.close();
        return true;
    }


    /**
     * Returns every calendar row as a DayModel. There is no ORDER BY, so the order is whatever
     * SQLite returns.
     */
    public ArrayList<DayModel> getDateList() {
        String selectQuery = "SELECT " + DAYS_ID + ", " + QUIZ_DATE + ", " +  HOLIDAY_STATUS + ", " + QUIZ_QUESTION + ", " + QUIZ_COLOR + " FROM " +TABLE_CALENDAR;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<DayModel> dayModelArrayList = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                DayModel dayModel = new DayModel();
                dayModel.setId(c.getInt(c.getColumnIndexOrThrow(DAYS_ID)));
                dayModel.setDate(c.getString(c.getColumnIndexOrThrow(QUIZ_DATE)));
                // Only a stored 1 counts as a holiday here, while getCurrentWeek treats any
                // nonzero value as one; a stored 2 gives false here and true there.
                dayModel.setHolidayStatus(c.getInt(c.getColumnIndexOrThrow(HOLIDAY_STATUS)) == 1);
                dayModel.setQuestion(c.getString(c.getColumnIndexOrThrow(QUIZ_QUESTION)));
                dayModel.setQuizColor(c.getString(c.getColumnIndexOrThrow(QUIZ_COLOR)));
                dayModelArrayList.add(dayModel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return dayModelArrayList;
    }

    /**
     * Builds one CalendarData per year, each filled with that year's days through a separate
     * getCalendarYearly query.
     */
    public ArrayList<CalendarModel.CalendarData> getCalendarData() {
        String selectQuery = "SELECT " + QUIZ_YEAR  + " FROM " + TABLE_CALENDAR;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<CalendarModel.CalendarData> calendarArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            String past_quiz_year = "";
            do {
                String quiz_year = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_YEAR));
                // A year is skipped only when it equals the previous row's year, so rows must
                // arrive grouped by year. The sequence 2023, 2024, 2023 produces three entries. A
                // null quiz_year would throw here, because equals is called on it.
                if (!quiz_year.equals(past_quiz_year)) {
                    past_quiz_year = quiz_year;
                    CalendarModel.CalendarData calendarData = new CalendarModel.CalendarData();
                    calendarData.setYear(past_quiz_year);
                    calendarData.setMonthsData(getCalendarYearly(past_quiz_year));
                    calendarArrayList.add(calendarData);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return calendarArrayList;
    }

    /**
     * Returns every calendar row whose quiz_year matches, with the year's text placed inside the
     * SQL string.
     */
    public ArrayList<MonthsData> getCalendarYearly(String year) {
        String selectQuery = "SELECT " + DAYS_ID + ", " + QUIZ_DATE + ", " + HOLIDAY_STATUS + ", " + QUIZ_QUESTION + ", " + QUIZ_COLOR + " " + "FROM " + TABLE_CALENDAR + " WHERE " + QUIZ_YEAR + "=\"" + year + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<MonthsData> calendarArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                int days_id = cursor.getInt(cursor.getColumnIndexOrThrow(DAYS_ID));
                String quiz_date = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_DATE));
                int holiday_status = cursor.getInt(cursor.getColumnIndexOrThrow(HOLIDAY_STATUS));
                String quiz_question = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION));
                String quiz_color = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_COLOR));

                MonthsData calendarData = new MonthsData();
                calendarData.setId(days_id);
                calendarData.setDate(quiz_date);
                calendarData.setHolidayStatus(holiday_status == 1);

                // Only a question text exactly equal to "N/A" marks a day as having no quiz. A
                // null question counts as available, because Objects.equals(null, "N/A") is false.
                boolean isQuizAvailable = !Objects.equals(quiz_question, "N/A");
                calendarData.setIsQuizAvailable(isQuizAvailable);

                calendarData.setQuizColor(quiz_color);
                calendarData.setQuestion(quiz_question);
                calendarArrayList.add(calendarData);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return calendarArrayList;
    }

    /**
     * Returns the question of the last row matching the date when several rows share it, and an
     * empty string when none match.
     */
    public String getCurrentDateQuestion(String currentDate) {
        String selectQuery = "SELECT " + QUIZ_QUESTION + " " + "FROM " + TABLE_CALENDAR + " WHERE " + QUIZ_DATE + "=\"" + currentDate + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        String quiz_question = "";
        if (cursor.moveToFirst()) {
            do {
                quiz_question = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return quiz_question;
    }

    /**
     * quiz_date is compared as text, so the range works as a date range only when the stored
     * format sorts like dates. For example, 2024-03-04 through 2024-03-10 selects those seven
     * days.
     */
    public ArrayList<MonthsData> getCurrentWeek(String firstDay, String lastDay) {
        // SELECT * returns every column, and the loop reads them by name, so column order does not
        // matter.
        String selectQuery = "SELECT * FROM " + TABLE_CALENDAR + " WHERE " + QUIZ_DATE + ">=\"" + firstDay + "\" AND " + QUIZ_DATE + "<=\"" + lastDay + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<MonthsData> calendarArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                int days_id = cursor.getInt(cursor.getColumnIndexOrThrow(DAYS_ID));
                String quiz_date = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_DATE));
                int holiday_status = cursor.getInt(cursor.getColumnIndexOrThrow(HOLIDAY_STATUS));
                String quiz_question = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION));
                String quiz_color = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_COLOR));

                MonthsData calendarData = new MonthsData();
                calendarData.setId(days_id);
                calendarData.setDate(quiz_date);
                calendarData.setHolidayStatus(holiday_status != 0);

                boolean isQuizAvailable = !Objects.equals(quiz_question, "N/A");
                calendarData.setIsQuizAvailable(isQuizAvailable);

                calendarData.setQuizColor(quiz_color);
                calendarData.setQuestion(quiz_question);
                calendarArrayList.add(calendarData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return calendarArrayList;
    }


    /**
     * state_code is passed as a String into an INT column; SQLite's integer affinity stores
     * numeric text as an integer. Returns true whatever the insert result.
     */
    public boolean insertSchoolListData(String mcm_no, String name, String city, String state_code, String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put(SCHOOL_CODE, mcm_no);
        values.put(SCHOOL_NAME, name);
        values.put(SCHOOL_CITY, city);
        values.put(SCHOOL_STATE_CODE, state_code);
        values.put(SCHOOL_ADDRESS, address);

        //Using SQLite's replace query
        db.insertWithOnConflict(TABLE_SCHOOL_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /**
     * Matches school names by prefix with LIKE and a bound parameter. For example, "St" becomes
     * "St%", which matches names starting with St, ignoring ASCII case. A % or _ typed by the user
     * acts as a wildcard.
     */
    public ArrayList<String> getSchoolListTop5(String search_query) {
        ArrayList<String> databaseArrayList = new ArrayList<>();
        databaseArrayList.clear();
        String selectQuery = "select * from " + TABLE_SCHOOL_LIST + " where " + SCHOOL_NAME + " LIKE ? " + " order by " + SCHOOL_NAME + " asc LIMIT 5";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{search_query + "%"});
        if (cursor.moveToFirst()) {
            do {
                // Each entry is the school name, a newline, "Address:- " and the address, so
                // callers that split it back apart depend on this exact text.
                String school_data = cursor.getString(cursor.getColumnIndexOrThrow(SCHOOL_NAME)) + "\nAddress:- " + cursor.getString(cursor.getColumnIndexOrThrow(SCHOOL_ADDRESS));
                databaseArrayList.add(school_data);
            } while (cursor.moveToNext());
        }
        // These two entries are appended after the at most five matches, so the list always has
        // between two and seven items and ends with them even when nothing matches.
        databaseArrayList.add("Preschool");
        databaseArrayList.add("Others");
        cursor.close();
        db.close();

        return databaseArrayList;
    }


    /**
     * Marks the stored answer for this question as posted. If no row has this que_id, the update
     * changes nothing and raises no error.
     */
    public void updatePostStatus(int questions_id) {
        String updateQuery = "UPDATE " + TABLE_ATTEMPTED_QUESTIONS + " SET " + IS_POSTED + " = 1" + " WHERE " + QUE_ID + " =\"" + questions_id + "\"";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery);

        Log.d("TAG", "Updated post status for question id " + questions_id);

    }

    /**
     * Returns a flat list of the question text followed by its correct answer. que_id is UNIQUE in
     * QuizImage, so the list is either empty or has exactly two elements.
     */
    public ArrayList<String> getAttemptedQuestionfromId(int question_id) {
        ArrayList<String> questionsData = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();


        String quest_get_query = "select " + QUIZ_QUESTION + ", " + QUIZ_CORRECT_ANSWER + " from " + TABLE_QUIZ_IMAGE + " where " + QUE_ID + "=\"" + question_id + "\"";
        Cursor cursor = sqLiteDatabase.rawQuery(quest_get_query, null);
        if (cursor.moveToFirst()) {

            do {
                questionsData.add(cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION)));
                questionsData.add(cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_CORRECT_ANSWER)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return questionsData;
    }

    /**
     * Stores or replaces one question keyed by que_id. options is kept as raw text, and
     * getQuestionList later parses it as a JSON array of strings.
     */
    public void insertQuizQuestionImage(int quest_id, int quiz_id, int days_id, String heading, String question, String question_type, String options, String correct_ans
            , String image_url, byte[] imageBytes, String sub_heading, int status, int attempted_status) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DAYS_ID, days_id);
        contentValues.put(QUIZ_ID, quiz_id);
        contentValues.put(QUE_ID, quest_id);
        contentValues.put(QUIZ_HEADING, heading);
        contentValues.put(SUB_HEADING, sub_heading);
        contentValues.put(QUIZ_QUESTION, question);
        contentValues.put(QUIZ_QUESTION_TYPE, question_type);
        contentValues.put(QUIZ_OPTIONS, options);
        contentValues.put(QUIZ_CORRECT_ANSWER, correct_ans);
        contentValues.put(IMAGE_URL, image_url);
        contentValues.put(QUIZ_BYTE_IMAGE, imageBytes);
        contentValues.put(STATUS, status);
        contentValues.put(ATTEMPT_STATUS, attempted_status);

        sqLiteDatabase.insertWithOnConflict(TABLE_QUIZ_IMAGE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

    }


    /**
     * Returns the stored image bytes for the question on that day, or null when no row matches
     * both ids or the blob column is empty.
     */
    public byte[] getQuestionImage(int quest_id, int days_id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        byte[] quest_image = null;
        Cursor cursor = null;
        try {

            String quest_get_query = "select * from " + TABLE_QUIZ_IMAGE + " where " + DAYS_ID + "=\"" + days_id + "\"" + " and " + QUE_ID + "=\"" + quest_id + "\"";
            cursor = sqLiteDatabase.rawQuery(quest_get_query, null);
            // Checking getCount first ensures moveToFirst lands on a real row before getBlob reads
            // from it.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                quest_image = cursor.getBlob(cursor.getColumnIndexOrThrow(QUIZ_BYTE_IMAGE));
            }
            cursor.close();

        } finally {
            cursor.close();
        }
        return quest_image;
    }


    /**
     * Builds one QuestArray22 for each QuizImage row of the given day, turning the options JSON
     * text into a list of strings.
     */
    public ArrayList<QuestArray22> getQuestionList(int day_no) {

        ArrayList<QuestArray22> questArrayList = new ArrayList<>();
        String selectQuery = "select * from " + TABLE_QUIZ_IMAGE + " WHERE " + DAYS_ID + "=" + day_no;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
                int que_id = cursor.getInt(cursor.getColumnIndexOrThrow(QUE_ID));
                int quiz_id = cursor.getInt(cursor.getColumnIndexOrThrow(QUIZ_ID));
                int days_id = cursor.getInt(cursor.getColumnIndexOrThrow(DAYS_ID));
                String heading = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_HEADING));
                String sub_heading = cursor.getString(cursor.getColumnIndexOrThrow(SUB_HEADING));
                String question = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION));
                String question_type = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION_TYPE));
                String correct_answer = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_CORRECT_ANSWER));
                String image_url = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_URL));
                String options = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_OPTIONS));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
                int attempt_status = cursor.getInt(cursor.getColumnIndexOrThrow(ATTEMPT_STATUS));
                JSONArray jsonArray = null;

                // When options is not valid JSON, the exception is only printed and jsonArray
                // stays null, so the question gets an empty option list instead of failing the
                // whole day.
                try {
                    jsonArray = new JSONArray(options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<String> arrayList_option = new ArrayList<>();
                // The null check stops the loop after a failed parse. An element that cannot be
                // read as a string is skipped while the rest are still added.
                for (int op = 0; jsonArray != null && op < jsonArray.length(); op++) {
                    try {
                        arrayList_option.add(jsonArray.getString(op));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // The constructor's argument order differs from the column order read above
                // (que_id comes after the options), so keep this order when changing either side.
                QuestArray22 questModel = new QuestArray22(id, days_id, quiz_id, heading, question
                        , question_type, correct_answer, arrayList_option, que_id, sub_heading, image_url, status, attempt_status);

                questArrayList.add(questModel);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return questArrayList;
    }


    /**
     * Maps each que_id of the day to its question text, using an empty string for a null question.
     * It is a HashMap, so iteration order is not the row order.
     */
    public HashMap<Integer, String> getQuestionListByDayID(int day_no) {
        HashMap<Integer, String> list = new HashMap<>();
        String selectQuery = "select " + QUE_ID + ", " + QUIZ_QUESTION + " from " + TABLE_QUIZ_IMAGE + " WHERE " + DAYS_ID + "=" + day_no;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                int queId = cursor.getInt(cursor.getColumnIndexOrThrow(QUE_ID));
                String question = cursor.getString(cursor.getColumnIndexOrThrow(QUIZ_QUESTION));
                list.put(queId, question != null ? question : "");
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }


    // returns list of all question Ids
    public ArrayList<Integer> getQuestionIds() {
        ArrayList<Integer> list = new ArrayList<>();
        String selectQuery = "select " + QUE_ID + " from " + TABLE_QUIZ_IMAGE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getInt(cursor.getColumnIndexOrThrow(QUE_ID)));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Deletes every QuizImage row, including the question text and answers, not only the image
     * blobs.
     */
    public void deleteAllImage() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_QUIZ_IMAGE);
        db.close();
    }

    /**
     * Saves the user's answer for a question, replacing any earlier one with the same que_id.
     * Because IS_POSTED is left out, a re-answered question reads as not posted until
     * updatePostStatus runs again.
     */
    public void insertAttemptedQue(int que_id, int quiz_id, int isAttempted, String qResult, int f_que_id, String attemptedAns, int day_id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        values.put(QUE_ID, que_id);
        values.put(F_QUE_ID, f_que_id);
        values.put(QUIZ_ID, quiz_id);
        values.put(DAYS_ID, day_id);
        values.put(IS_ATTEMPTED, isAttempted);
        values.put(Q_RESULT, qResult);
        values.put(ATTEMPTED_ANS, attemptedAns);

        //Using SQLite's replace query
        long rowId = sqLiteDatabase.insertWithOnConflict(TABLE_ATTEMPTED_QUESTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, so a printed -1 means the answer was not
        // stored.
        System.out.println("Inserted Row is-> " + rowId);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Returns the stored answers for one day. The day id and IS_POSTED are read from the table but
     * not copied into AttemptedQues.
     */
    public ArrayList<AttemptedQues> getAttemptedQuestionsList(int day_id) {
        ArrayList<AttemptedQues> list = new ArrayList<>();
        String selectQuery = "select * from " + TABLE_ATTEMPTED_QUESTIONS + " WHERE " + DAYS_ID + " = \"" + day_id + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
                int que_id = cursor.getInt(cursor.getColumnIndexOrThrow(QUE_ID));
                int quiz_id = cursor.getInt(cursor.getColumnIndexOrThrow(QUIZ_ID));
                int f_que_id = cursor.getInt(cursor.getColumnIndexOrThrow(F_QUE_ID));
                int isAttempted = cursor.getInt(cursor.getColumnIndexOrThrow(IS_ATTEMPTED));
                String qResult = cursor.getString(cursor.getColumnIndexOrThrow(Q_RESULT));
                String attemptedAns = cursor.getString(cursor.getColumnIndexOrThrow(ATTEMPTED_ANS));
                list.add(new AttemptedQues(id, que_id, f_que_id, quiz_id, isAttempted, qResult, attemptedAns));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }


    /**
     * Returns the que_id of every stored answer that belongs to the given quiz.
     */
    public ArrayList<Integer> getAttemptedQuestionsID(int quiz_id) {
        ArrayList<Integer> ques_id_List = new ArrayList<>();
        String selectQuery = "select " + QUE_ID + " from " + TABLE_ATTEMPTED_QUESTIONS + " WHERE " + QUIZ_ID + "=\"" + quiz_id + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null & cursor.getCount() > 0) {
            // A new cursor sits before its first row, so starting with moveToNext visits every
            // row, including the first.
            while (cursor.moveToNext()) {
                int que_id = cursor.getInt(cursor.getColumnIndexOrThrow(QUE_ID));
                ques_id_List.add(que_id);

            }
        }
        cursor.close();
        db.close();
        return ques_id_List;
    }

    /**
     * Adds an avatar row for the user. With no UNIQUE column the replace never triggers, so
     * repeated calls for one user add more rows, and updateUserAvatar changes all of them.
     */
    public void insertUserAvatar(int user_id, int user_avatar) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        values.put(ResponseString.USER_ID, user_id);
        values.put(USER_AVATAR, user_avatar);

        //Using SQLite's replace query
        sqLiteDatabase.insertWithOnConflict(TABLE_USER_AVATAR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Returns the avatar of the first row found for this user, or 0 when the user has no row.
     */
    public int getAvatarImageId(int user_id) {
        int avatar_id = 0;
        String selectQuery = "select " + USER_AVATAR + " from " + TABLE_USER_AVATAR + " WHERE " + ResponseString.USER_ID + "=\"" + user_id + "\"";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null & cursor.getCount() > 0) {
            cursor.moveToFirst();
            avatar_id = cursor.getInt(cursor.getColumnIndexOrThrow(USER_AVATAR));

        }
        cursor.close();
        db.close();
        return avatar_id;

    }

    /**
     * Changes the avatar only on rows that already exist for user_id. When there are none, the
     * printed count is 0 and nothing is inserted.
     */
    public void updateUserAvatar(int user_id, int user_avatar) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        ContentValues values = new ContentValues();
        values.put(ResponseString.USER_ID, user_id);
        values.put(USER_AVATAR, user_avatar);

        int update = sqLiteDatabase.update(TABLE_USER_AVATAR, values, ResponseString.USER_ID + "=?", new String[]{String.valueOf(user_id)});
        System.out.println("Update Avatar ->  " + update);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
    }

    /**
     * Clears the whole school list, for example before insertSchoolListData fills it again.
     */
    public void deleteAllSchool() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_SCHOOL_LIST);
        db.close();
    }


    /**
     * Clears the school, question and attempted-answer tables. The Calendar and avatar tables keep
     * their rows.
     */
    public void deleteAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_SCHOOL_LIST);
        db.execSQL("delete from " + TABLE_QUIZ_IMAGE);
        db.execSQL("delete from " + TABLE_ATTEMPTED_QUESTIONS);
        db.close();
    }

}
