package com.raldebex.apptiveIQ.interfaces;

/**
 * Notified after a comment succeeds, without any data about the comment.
 */
public interface OnCommentSuccessListener {
    void onCommentSuccess();
}
