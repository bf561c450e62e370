/*
 * A plain data holder for a person's identity record, with string fields for names, birth details,
 * civil and registration identifiers, passport dates, addresses, gender, nationality and an image,
 * each reached through its own getter and setter. There is no constructor and no logic, so every
 * field stays null until it is set.
 */
package com.lorlezo.it.skytelburtgel.Model;

public class FingerResult {

private String hur;
private String lastname;
/**
 * The image is kept as whatever string was set; nothing here converts or checks it.
 */
private String image;
/**
 * The birth date is held as text and is never parsed here, so any format set is returned
 * unchanged.
 */
private String birthDateAsText;
private String birthPlace;
private String civilId;
private String firstname;
private String fullAddress;
private String gender;
private String nationality;
/**
 * Both passport dates are plain strings, and nothing checks their format or that issue comes
 * before expiry.
 */
private String passportExpireDate;
private String passportIssueDate;
private String regnum;
private String surname;
/**
 * The address is independent of fullAddress; setting one never changes the other.
 */
private String address;

    public String getHur() {
        return hur;
    }

    public String getAddress() {
        return address;
    }

    public void setHur(String hur) {
        this.hur = hur;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastname() {
        return lastname;
    }

    public String getImage() {
        return image;
    }

    public String getBirthDateAsText() {
        return birthDateAsText;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getCivilId() {
        return civilId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getGender() {
        return gender;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPassportExpireDate() {
        return passportExpireDate;
    }

    public String getPassportIssueDate() {
        return passportIssueDate;
    }

    public String getRegnum() {
        return regnum;
    }

    public String getSurname() {
        return surname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBirthDateAsText(String birthDateAsText) {
        this.birthDateAsText = birthDateAsText;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setCivilId(String civilId) {
        this.civilId = civilId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPassportExpireDate(String passportExpireDate) {
        this.passportExpireDate = passportExpireDate;
    }

    public void setPassportIssueDate(String passportIssueDate) {
        this.passportIssueDate = passportIssueDate;
    }

    public void setRegnum(String regnum) {
        this.regnum = regnum;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
