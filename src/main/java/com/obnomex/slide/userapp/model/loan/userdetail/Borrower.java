/*
 * Profile of one borrower as Gson reads it: a selfie image reference, a name, an age and several
 * business details, each bound by @SerializedName to a snake_case key.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {

    /**
     * This is null when selfie_image is absent. The image's name and url sit one level down,
     * inside SelfieImage.
     */
    @SerializedName(value = "selfie_image")
    @Expose
    private SelfieImage selfieImage;

    @SerializedName(value = "name")
    @Expose
    private String name;

    /**
     * Because this is an int primitive, a missing age reads as 0 rather than null, so a 0 cannot
     * be told apart from no value.
     */
    @SerializedName(value = "age")
    @Expose
    private int age;

    @SerializedName(value = "type_of_business")
    @Expose
    private String typeOfBusiness;

    @SerializedName(value = "about_my_business")
    @Expose
    private String aboutMyBusiness;

    /**
     * year_in_business and weekly_income are Strings, not numbers. Any arithmetic on them needs
     * parsing first and must handle null when a key is absent.
     */
    @SerializedName(value = "year_in_business")
    @Expose
    private String yearInBusiness;

    @SerializedName(value = "weekly_income")
    @Expose
    private String weeklyIncome;

    public SelfieImage getSelfieImage() {
        return selfieImage;
    }

    public void setSelfieImage(SelfieImage selfieImage) {
        this.selfieImage = selfieImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getTypeOfBusiness() {
        return typeOfBusiness;
    }

    public void setTypeOfBusiness(String typeOfBusiness) {
        this.typeOfBusiness = typeOfBusiness;
    }

    public String getAboutMyBusiness() {
        return aboutMyBusiness;
    }

    public void setAboutMyBusiness(String aboutMyBusiness) {
        this.aboutMyBusiness = aboutMyBusiness;
    }

    public String getYearInBusiness() {
        return yearInBusiness;
    }

    public void setYearInBusiness(String yearInBusiness) {
        this.yearInBusiness = yearInBusiness;
    }

    public String getWeeklyIncome() {
        return weeklyIncome;
    }

    public void setWeeklyIncome(String weeklyIncome) {
        this.weeklyIncome = weeklyIncome;
    }

}
