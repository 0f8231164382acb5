/*
 * Pairs a question with the given answer, an integer correctness flag and the correct answer.
 */
package com.raldebex.apptiveIQ.model

data class QueAns(

    var que: String,
    var ans: String,
    var isCorrect: Int,
    var correctAnswer: String
)
