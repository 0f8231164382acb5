/*
 * Two callbacks, one given an email plus category and subcategory ids, the other given quiz ids, a
 * checked string and a display flag.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface OnItemClickListener {
    void onItemClick(String email, int catId, int subCatId);
    void onQuizDateItemClick(int mQuizId, int mQuizDate, int mQuizNewsId, String mChecked, boolean isSubDisplayToUser);
}
