/*
 * Reads and writes quiz question rows, including their stored image bytes, and joins them with
 * attempted questions.
 */
package com.raldebex.apptiveIQ.helper.RoomDB.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.db_helper.TableQuizImage
import com.raldebex.apptiveIQ.helper.RoomDB.QuesAnsModel

@Dao
interface Quiz_Dao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQuizQuestionImage(quizImage: TableQuizImage)

    @Query("SELECT * FROM tablequizimage")
    fun getQuestionList():List<TableQuizImage>

    // quizId is matched to question_id and dayId to quiz_id. LIMIT 1 keeps only one match, and the
    // result is null when no row matches.
    @Query("SELECT image FROM tablequizimage WHERE question_id=:quizId AND quiz_id=:dayId LIMIT 1")
    fun getQuestionImage(quizId:Int,dayId:Int):ByteArray?

    @Query("DELETE FROM tablequizimage")
    fun deleteAllImage()

    @Query("SELECT question_id FROM tablequizimage")
    fun getQuestionIDs():List<Int>

    // Room fills QuesAnsModel by column name, so question and correct_answer must be columns of
    // tablequizimage. Because this is an inner join, a question with two matching attempt rows
    // appears twice.
    @Query("SELECT q.* FROM tablequizimage q INNER JOIN tableattemptedquestions a ON q.`question_id` = a.`questions_id` WHERE a.is_correct=:queId")
    fun getAttemptedQuestionfromId(queId:Int):List<QuesAnsModel>
}
