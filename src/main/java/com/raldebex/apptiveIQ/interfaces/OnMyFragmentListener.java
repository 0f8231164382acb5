/*
 * Callbacks through which a caller passes toolbar colour, icon, search icon and title strings, a
 * fragment name, or asks for a data refresh.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface OnMyFragmentListener {
    void onChangeToolbarColor(String color);

    void onChangeToolbarIcon(String icon);

    void onChangeToolbarSearchIcon(String icon);

    void onChangeToolbarTitle(String title);

    void onFragmentChange(String fragment);

    void refreshData();
}
