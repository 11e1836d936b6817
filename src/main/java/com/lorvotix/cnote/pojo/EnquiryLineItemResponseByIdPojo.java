/*
 * Serializable data holder for one enquiry line item fetched by id. Gson fills it from JSON, and
 * callers read it through plain getters and setters.
 */
package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnquiryLineItemResponseByIdPojo implements Serializable {
    String id;
    String product;
    String composition;
    String packSize;
    String packStyle;
    String visualet;

    /**
     * The JSON key is case, which is a Java keyword, so the annotation maps it onto caseType.
     * Renaming this field leaves the key unchanged.
     */
    @SerializedName("case")
    String caseType;
    /**
     * Boxed Double, so it stays null when the JSON has no price. Unboxing it into a double without
     * a null check would throw NullPointerException.
     */
    Double price;

    /**
     * Gson uses this no-argument constructor when it creates instances.
     */
    public EnquiryLineItemResponseByIdPojo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getComposition() {
        return composition;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }

    public String getPackSize() {
        return packSize;
    }

    public void setPackSize(String packSize) {
        this.packSize = packSize;
    }

    public String getPackStyle() {
        return packStyle;
    }

    public void setPackStyle(String packStyle) {
        this.packStyle = packStyle;
    }

    public String getVisualet() {
        return visualet;
    }

    public void setVisualet(String visualet) {
        this.visualet = visualet;
    }

    public String getCaseType() {
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
