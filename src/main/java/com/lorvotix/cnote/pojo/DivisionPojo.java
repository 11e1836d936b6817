package com.lorvotix.cnote.pojo;

import java.io.Serializable;

/**
 * One division. It travels inside products and in fragment arguments, so it is Serializable.
 */
public class DivisionPojo implements Serializable {
    String id;
    /**
     * The division's name.
     */
    String division;
    String description;

    public String getId() {
        return id;
    }

    public String getDivision() {
        return division;
    }

    public String getDescription() {
        return description;
    }
}
