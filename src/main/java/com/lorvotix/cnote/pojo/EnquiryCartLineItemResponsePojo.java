package com.lorvotix.cnote.pojo;

import java.io.Serializable;

/**
 * One line of an enquiry. It travels inside an enquiry in a bundle, so it is Serializable.
 */
public class EnquiryCartLineItemResponsePojo implements Serializable {
    int quantity;
    Double mrp;
    String note;
    boolean dossier;
    boolean sample;

    public int getQuantity() {
        return quantity;
    }

    public Double getMrp() {
        return mrp;
    }

    public String getNote() {
        return note;
    }

    public boolean isDossier() {
        return dossier;
    }

    public boolean isSample() {
        return sample;
    }
}
