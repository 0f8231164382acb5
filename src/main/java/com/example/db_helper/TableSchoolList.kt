package com.example.db_helper

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike the other tables, id has no default, so every instance needs one.
 */
@Entity
data class TableSchoolList(
    @PrimaryKey
    var id: Int,
    var mcm_no: String,
    var name: String,
    var city: String,
    var state_code: Int,
    var address: String
)
