/*
 * A plain data holder for a serial range record: id, quantity, product id, start and end serial
 * and user id, all kept as strings with a getter and setter each.
 */
package com.lorlezo.it.skytelburtgel.Model;

public class SerialsList {
private String id;
/**
 * Quantity and the two serial bounds are separate strings; nothing here checks that the quantity
 * matches the range or that the values are numeric.
 */
private String quantity;
private String productid;
private String serialbeg;
private String serialend;
private String userid;

    public String getId() {
        return id;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getProductid() {
        return productid;
    }

    public String getSerialbeg() {
        return serialbeg;
    }

    public String getSerialend() {
        return serialend;
    }

    public String getUserid() {
        return userid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setSerialbeg(String serialbeg) {
        this.serialbeg = serialbeg;
    }

    public void setSerialend(String serialend) {
        this.serialend = serialend;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
