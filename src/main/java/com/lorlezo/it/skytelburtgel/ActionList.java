package com.lorlezo.it.skytelburtgel;

/**
 * One row of the multi-choice demo: a user name, a role and whether the row is checked. The list
 * shows the name.
 */
public class ActionList {
    private String userName;
    private String role;
    private boolean active;

    public ActionList(String userName, String role, boolean active) {
        this.userName = userName;
        this.role = role;
        this.active = active;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return userName;
    }
}
