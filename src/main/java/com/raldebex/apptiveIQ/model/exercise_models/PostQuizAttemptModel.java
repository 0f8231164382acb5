package com.raldebex.apptiveIQ.model.exercise_models;

import com.raldebex.apptiveIQ.model.ResponseData;

/**
 * Gson model of the response to posting one answer. The message text is compared by the caller.
 */
public class PostQuizAttemptModel extends ResponseData {
}
