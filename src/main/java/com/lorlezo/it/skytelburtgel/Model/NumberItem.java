package com.lorlezo.it.skytelburtgel.Model;

/**
 * One of the staff member's phone numbers in the number list.
 */
public class NumberItem {
    private String id;
    private String number;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
