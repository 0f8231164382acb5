/*
 * Single callback that receives a question index as a plain int.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface OnIndexClickListener {
    void onIndexClick(int questionIndex);
}
