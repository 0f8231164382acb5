/*
 * Holds a question and its correct answer, as filled by the join query in Quiz_Dao.
 */
package com.raldebex.apptiveIQ.helper.RoomDB

data class QuesAnsModel(
    var question:String,
    var correct_answer:String
)
