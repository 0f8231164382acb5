package com.example.db_helper

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id has a default of 0, so every other column must be passed explicitly.
 */
@Entity
data class TableAttemptedQuestions(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var que_id: Int,
    var quiz_id: Int,
    var is_attempted : Int,
    var q_result: String,
    var f_que_id: Int
)
