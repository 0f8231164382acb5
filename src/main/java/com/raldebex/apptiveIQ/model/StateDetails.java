package com.raldebex.apptiveIQ.model;

/**
 * Pairs a state code with its name for the state picker.
 */
public class StateDetails {

    private final String stateCode;
    private final String stateName;

    public StateDetails(String stateCode, String stateName) {
        this.stateCode = stateCode;
        this.stateName = stateName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateName() {
        return stateName;
    }
}
