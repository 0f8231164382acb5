package com.raldebex.apptiveIQ.model;

/**
 * A plan title shown in the choose-plan list.
 */
public class ChoosePlanModel {

    private final String title;

    public ChoosePlanModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
