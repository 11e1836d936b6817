package com.lorvotix.cnote.pojo;

/**
 * A division read from the local database. selected is the row's check state in the assign list.
 */
public class DivisionLocalPojo {
    int id;
    String serverId;
    String divisionName;
    String img;
    boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
