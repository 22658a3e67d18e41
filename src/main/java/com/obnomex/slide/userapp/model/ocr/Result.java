/*
 * Holds identity fields: name, ID number, birth date, gender, nationality, address, postal code,
 * occupation, employer, issue and expiry dates, and a list of description lines. Snake_case keys
 * map onto camel-case fields through @SerializedName. Every value is text, so dates keep whatever
 * format the source used and are not checked here.
 */
package com.obnomex.slide.userapp.model.ocr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    private String address;

    @SerializedName("date_expire")
    @Expose
    private String dateExpire;

    @SerializedName("date_issue")
    @Expose
    private String dateIssue;

    /**
     * getDescription returns this list itself, so a caller that adds or removes lines changes this
     * object; there is no setter for it.
     */
    private ArrayList<String> description;

    private String dob;

    @SerializedName("employer_name")
    @Expose
    private String employerName;

    private String gender;

    @SerializedName("id_no")
    @Expose
    private String idNo;

    private String name;

    private String nationality;

    private String occupation;

    /**
     * postal has a getter but no setter, unlike the other scalar fields, so code that edits the
     * result cannot change it through this class.
     */
    private String postal;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDateExpire() {
        return dateExpire;
    }

    public void setDateExpire(String dateExpire) {
        this.dateExpire = dateExpire;
    }

    public String getDateIssue() {
        return dateIssue;
    }

    public void setDateIssue(String dateIssue) {
        this.dateIssue = dateIssue;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPostal() {
        return postal;
    }
}
