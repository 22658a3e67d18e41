/*
 * Holds three independent yes/no flags, one for each personal information section, bound by Gson
 * from the JSON keys below; nothing here combines them or requires any order between them.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionFilled {
    /**
     * Primitive booleans start false, so a key absent from the JSON leaves its flag false, the
     * same result as an explicit false value.
     */
    @SerializedName("personal_information_me")
    @Expose
    private boolean personalInformationMe;
    @SerializedName("personal_information_family")
    @Expose
    private boolean personalInformationFamily;
    /**
     * The same default rule applies here as to the other two flags.
     */
    @SerializedName("personal_information_finance")
    @Expose
    private boolean personalInformationFinance;

    /**
     * @return The personalInformationMe
     */
    public boolean isPersonalInformationMe() {
        // Each getter and setter touches only its own flag; setting one never changes the other
        // two.
        return personalInformationMe;
    }

    /**
     * @param personalInformationMe The personal_information_me
     */
    public void setPersonalInformationMe(boolean personalInformationMe) {
        this.personalInformationMe = personalInformationMe;
    }

    /**
     * @return The personalInformationFamily
     */
    public boolean isPersonalInformationFamily() {
        return personalInformationFamily;
    }

    /**
     * @param personalInformationFamily The personal_information_family
     */
    public void setPersonalInformationFamily(boolean personalInformationFamily) {
        this.personalInformationFamily = personalInformationFamily;
    }

    /**
     * @return The personalInformationFinance
     */
    public boolean isPersonalInformationFinance() {
        return personalInformationFinance;
    }

    /**
     * @param personalInformationFinance The personal_information_finance
     */
    public void setPersonalInformationFinance(boolean personalInformationFinance) {
        this.personalInformationFinance = personalInformationFinance;
    }

}
