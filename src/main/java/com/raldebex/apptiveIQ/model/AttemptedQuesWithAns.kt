/*
 * Holds one attempted question with its IDs, attempt flag, result text and given answer. The
 * numeric fields use java.lang.Integer, not Kotlin Int.
 */
package com.raldebex.apptiveIQ.model

data class AttemptedQuesWithAns(
    var days_id:Integer,
    var ques_id:Integer,
    var quiz_id:Integer,
    var isAttempted:Integer,
    var qResult:String,
    var f_que_id:Integer,
    var attempted_Ans:String
)
