/*
 * A plain data holder for a prefix record: a long id, the prefix and its type as strings, an
 * activation flag and two timestamp strings, with a getter and setter for each.
 */
package com.lorlezo.it.skytelburtgel.Model;

public class Prefix {
    private long id;
    private String pref;
    private String prefType;
    /**
     * The flag reads false until set; its accessors are isActivated and setIsActivated.
     */
    private boolean isActivated;
    /**
     * Both modifiedAt and orderAt are stored as given, with no date parsing.
     */
    private String modifiedAt;
    private String orderAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPref() {
        return pref;
    }

    public void setPref(String pref) {
        this.pref = pref;
    }

    public String getPrefType() {
        return prefType;
    }

    public void setPrefType(String prefType) {
        this.prefType = prefType;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setIsActivated(boolean activated) {
        isActivated = activated;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getOrderAt() {
        return orderAt;
    }

    public void setOrderAt(String orderAt) {
        this.orderAt = orderAt;
    }
}
