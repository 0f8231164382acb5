package com.example.db_helper

/**
 * Unlike the other tables, id has no default, so every instance needs one.
 */
data class TableSchoolList(
    var id: Int,
    var mcm_no: String,
    var name: String,
    var city: String,
    var state_code: Int,
    var address: String
)
