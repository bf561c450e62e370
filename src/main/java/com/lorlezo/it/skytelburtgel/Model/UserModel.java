/*
 * Holds a user's result and profile fields as strings: a success value, a message, an id, a name,
 * a register value and two smart fields. The values are filled either through the five-argument
 * constructor or the setters.
 */
package com.lorlezo.it.skytelburtgel.Model;

public class UserModel {

 /**
  * The success value is written only by the five-argument constructor; this class has no getter or
  * setter for it.
  */
 private String success;


 private String message;

 private String id;

 private String name;

 private String register;

 private String smartDep;
 private String smartEmail;

/**
 * The no-argument constructor leaves every field null for later filling through the setters.
 */
public UserModel (){}

    /**
     * This constructor sets five fields but not smartDep or smartEmail, which stay null until
     * their setters are called.
     */
    public UserModel(String success, String message, String id, String name, String register) {
        this.success = success;
        this.message = message;
        this.id = id;
        this.name = name;
        this.register = register;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegister() {
        return register;
    }

    public String getMessage() {
        return message;
    }

    public String getSmartDep() {
        return smartDep;
    }

    public String getSmartEmail() {
        return smartEmail;
    }

    public void setSmartDep(String smartDep) {
        this.smartDep = smartDep;
    }

    public void setSmartEmail(String smartEmail) {
        this.smartEmail = smartEmail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRegister(String register) {
        this.register = register;
    }
}
