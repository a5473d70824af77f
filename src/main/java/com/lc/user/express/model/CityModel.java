package com.lc.user.express.model;

/**
 * City of the city list: id (server areaid) and name.
 */
public class CityModel {

    private String id;
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
