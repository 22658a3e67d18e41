/*
 * Carries three boolean flags that Gson maps from the keys personal_information_me,
 * personal_information_family and personal_information_finance. Because the fields are primitive
 * booleans that start as false, a key missing from the JSON leaves its flag false, and callers
 * cannot tell that apart from an explicit false. Each accessor reads or writes its field directly,
 * with no side effects.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SectionFilled {

    @Expose
    @SerializedName("personal_information_me")
    private boolean personalInformationMe;
    @Expose
    @SerializedName("personal_information_family")
    private boolean personalInformationFamily;
    @Expose
    @SerializedName("personal_information_finance")
    private boolean personalInformationFinance;


    public boolean isPersonalInformationMe() {
        return personalInformationMe;
    }

    public void setPersonalInformationMe(boolean personalInformationMe) {
        this.personalInformationMe = personalInformationMe;
    }

    public boolean isPersonalInformationFamily() {
        return personalInformationFamily;
    }

    public void setPersonalInformationFamily(boolean personalInformationFamily) {
        this.personalInformationFamily = personalInformationFamily;
    }

    public boolean isPersonalInformationFinance() {
        return personalInformationFinance;
    }

    public void setPersonalInformationFinance(boolean personalInformationFinance) {
        this.personalInformationFinance = personalInformationFinance;
    }

}
