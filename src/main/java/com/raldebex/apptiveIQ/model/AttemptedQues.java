/*
 * Holds one record of a quiz question attempt: ids for the record, question, second question id
 * and quiz, plus an int attempted flag, a result string and the given answer. Only the id can
 * change after construction; every other value is fixed by the constructor.
 */
package com.raldebex.apptiveIQ.model;

public class AttemptedQues {
    /**
     * isAttempted is an int rather than a boolean, so callers compare it against numeric values.
     */
    int id,queID,quizID,isAttempted,fQueID;
    String qResult,attemptedAns;

    /**
     * Parameters arrive as id, queID, fQueID, quizID, which is not the field declaration order;
     * the ids share one type, so swapped arguments still compile.
     */
    public AttemptedQues(int id, int queID, int fQueID, int quizID, int isAttempted, String qResult, String attemptedAns) {
        this.id = id;
        this.queID = queID;
        this.fQueID = fQueID;
        this.quizID = quizID;
        this.isAttempted = isAttempted;
        this.qResult = qResult;
        this.attemptedAns = attemptedAns;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQueID() {
        return queID;
    }

    public int getfQueID() {
        return fQueID;
    }

    public int getQuizID() {
        return quizID;
    }

    public int getIsAttempted() {
        return isAttempted;
    }

    public String getqResult() {
        return qResult;
    }

    public String getAttemptedAns() {
        return attemptedAns;
    }
}
