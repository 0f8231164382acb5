/*
 * Declares the Room database over three tables: attempted questions, quiz images and schools, each
 * reached through its own DAO. clearAllTables is overridden to empty the tables through those
 * DAOs' delete queries, in the order attempted questions, quiz images, then schools.
 */
package com.raldebex.apptiveIQ

import androidx.room.RoomDatabase
import com.example.db_helper.TableAttemptedQuestions
import com.example.db_helper.TableQuizImage
import com.example.db_helper.TableSchoolList
import com.raldebex.apptiveIQ.helper.RoomDB.Dao.AttQuesDao
import com.raldebex.apptiveIQ.helper.RoomDB.Dao.Quiz_Dao
import com.raldebex.apptiveIQ.helper.RoomDB.Dao.School_Dao

/**
 * Room checks the stored schema against this version, so any change to the listed entities needs
 * the version number raised.
 */
@androidx.room.Database(
    version = 8,
    entities = [TableAttemptedQuestions::class,
        TableQuizImage::class, TableSchoolList::class],
)
abstract class Database: RoomDatabase() {

    abstract fun attemptedQuestionsDao(): AttQuesDao
    abstract fun quizDao(): Quiz_Dao
    abstract fun schoolDao(): School_Dao

    override fun clearAllTables() {
        attemptedQuestionsDao().deleteAllFromAttemptedQuestions()
        quizDao().deleteAllImage()
        schoolDao().deleteAllSchool()
    }
}
