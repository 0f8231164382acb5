/*
 * Describes one day's entry. Every field has a default, and the class implements Serializable so
 * it can be passed around as a serialized object.
 */
package com.raldebex.apptiveIQ.model

import java.io.Serializable

data class DayModel(
    var id: Int? = null,
    var date: String? = null,
    var holidayStatus: Boolean = false,
    var question: String? = null,
    var quizColor: String? = null
): Serializable
