/*
 * Stores and reads records of attempted questions.
 */
package com.raldebex.apptiveIQ.helper.RoomDB.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.db_helper.TableAttemptedQuestions

@Dao
interface AttQuesDao {
    /**
     * A row whose key clashes with an existing one overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAttemptedQue(tableAttemptedQuestions: TableAttemptedQuestions)

    @Query("DELETE FROM tableattemptedquestions")
    fun deleteAllFromAttemptedQuestions()

    /**
     * The argument is compared with is_correct, not with a question ID, so callers pass a
     * correctness value and get back the questions_id of every row that matches it.
     */
    @Query("SELECT questions_id FROM tableattemptedquestions WHERE is_correct=:ques_id")
    fun getAttemptedQuestionsID(ques_id:Int):List<Int>
}
