/*
 * Room entity holding one quiz question with its options, correct answer, image URL, optional
 * image bytes and attempt result.
 */
package com.example.db_helper

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * byte_image is nullable so a row can exist without image bytes; data-class equality compares this
 * array by reference.
 */
@Entity
data class TableQuizImage(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var quesId: Int,
    var day_id: Int,
    var quiz_id: Int,
    var heading: String,
    var question: String,
    var question_type: String,
    var options: String,
    var correct_answer: String,
    var image_url: String,
    var byte_image: ByteArray?,
    var is_attempted : Int,
    var q_result: String,
    var sub_heading: String
)
