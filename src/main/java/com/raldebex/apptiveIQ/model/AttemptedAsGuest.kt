/*
 * Holds one answered question: its day, quiz and question IDs, the answer given, and whether it
 * was correct.
 */
package com.raldebex.apptiveIQ.model

data class AttemptedAsGuest(
    var days_id:Int,
    var quizs_id:Int,
    var questions_id:Int,
    var answer:String,
    var is_correct:Boolean
)
