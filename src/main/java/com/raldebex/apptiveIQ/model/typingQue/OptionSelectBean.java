/*
 * Holds one answer option for a question: its question and answer texts, an image address, a
 * position index and a flag marking whether it is the correct one. Sorting a list of these orders
 * them by index, while equality looks only at the correctness flag.
 */
package com.raldebex.apptiveIQ.model.typingQue;

public class OptionSelectBean implements Comparable<Object> {

    private String queImageUrl;
    private String correctAnswerText;
    private String question;
    private String wrongAnswer;
    private int index;
    private boolean isCorrectAnswer;


    public String getQueImageUrl() {
        return queImageUrl;
    }

    public void setQueImageUrl(String queImageUrl) {
        this.queImageUrl = queImageUrl;
    }

    public String getCorrectAnswerText() {
        return correctAnswerText;
    }

    public void setCorrectAnswerText(String correctAnswerText) {
        this.correctAnswerText = correctAnswerText;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getWrongAnswer() {
        return wrongAnswer;
    }

    public void setWrongAnswer(String wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    /**
     * Orders by index, ascending: index 2 against 5 returns -1, 5 against 2 returns 1, and equal
     * indices return 0. The argument is cast, so a non-OptionSelectBean throws ClassCastException
     * and null throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        int compareIndex = ((OptionSelectBean)o).index;
        if (this.index > compareIndex) {
            return 1;
        } else if (this.index == compareIndex) {
            return 0;
        } else {
            return -1;
        }

    }

    /**
     * Two beans are equal when both are correct or both are wrong, whatever their text or index.
     * So contains or indexOf with a bean matches the first option carrying the same flag.
     */
    @Override
    public boolean equals(Object obj) {
        return this.isCorrectAnswer() == ((OptionSelectBean) obj).isCorrectAnswer();
    }
}
