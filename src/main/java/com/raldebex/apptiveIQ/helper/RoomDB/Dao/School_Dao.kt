/*
 * Stores, lists and clears the school list.
 */
package com.raldebex.apptiveIQ.helper.RoomDB.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.db_helper.TableSchoolList

@Dao
interface School_Dao {

    /**
     * A school whose key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSchoolListData(schoolList: TableSchoolList)
    /**
     * Rows come back sorted by name in ascending order.
     */
    @Query("SELECT * FROM tableschoollist ORDER BY name ASC")
    fun getSchoolList():List<TableSchoolList>

    @Query("DELETE FROM tableschoollist")
    fun deleteAllSchool()
}
