/*
 * Mutable city code and name pair built directly in code, with public fields and no JSON mapping.
 */
package com.raldebex.apptiveIQ.model;

public class CityDetails {



    public String cityCode;
    public String cityName;

    public CityDetails(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }
}
