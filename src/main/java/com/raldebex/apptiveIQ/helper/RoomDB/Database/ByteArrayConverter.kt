/*
 * Converts byte arrays to and from comma-separated decimal text for Room.
 */
package com.raldebex.apptiveIQ.helper.RoomDB.Database

import androidx.room.TypeConverter

class ByteArrayConverter {

    @TypeConverter
    fun fromString(value: String?): ByteArray? {
        // For example, "1, -2," gives [1, -2], because blank pieces are dropped. Text that is not
        // a number from -128 to 127 throws.
        return value?.split(",")?.filter { it.isNotBlank() }?.map { it.trim().toByte() }?.toByteArray()
    }

    @TypeConverter
    fun toString(byteArray: ByteArray?): String? {
        // Bytes are written as signed values, so [1, -2] gives "1,-2".
        return byteArray?.joinToString(",")
    }
}
