package com.lorlezo.it.skytelburtgel.Model;

/**
 * One entry of the address tree (id and name) as the address service lists it.
 */
public class Sum {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
