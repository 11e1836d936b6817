package com.lorvotix.cnote.pojo;

/**
 * A product row of the local database with its visualet and local image path.
 */
public class ProductDownloadImagePojo {
    int id;
    String serverId;
    String visualet;
    String localImageLink;

    public void setId(int id) {
        this.id = id;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVisualet(String visualet) {
        this.visualet = visualet;
    }

    public void setLocalImageLink(String localImageLink) {
        this.localImageLink = localImageLink;
    }
}
