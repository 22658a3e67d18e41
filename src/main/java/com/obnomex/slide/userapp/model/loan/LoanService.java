/*
 * Represents one loan shown in the app, combining display fields such as name, title, amount,
 * percen, purpose, status and time with nested data: borrowers from the application model, a
 * country-currency Result and a web view URL. Most fields have public setters, so instances can be
 * filled in code as well as from JSON; imgRes and title have getters only. The checked and
 * completed flags start false and can be toggled through their setters.
 */
package com.obnomex.slide.userapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication.ResultBean.LoanBorrowerBean;
import com.obnomex.slide.userapp.model.loan.myapplication.TermsAndConditionUrl;

import java.util.List;

public class LoanService {

    private String amount;

    private String by;

    private String detail;

    private String id;

    /**
     * Boxed and without a setter, so it stays null unless it is set during JSON mapping.
     */
    @SerializedName("img_res")
    @Expose
    private Integer imgRes;

    @SerializedName("img_url")
    @Expose
    private String imgUrl;

    private String info;

    /**
     * setLoanBorrower stores the caller's list reference, so later changes to that list show here.
     */
    @SerializedName("loan_borrower")
    @Expose
    private List<LoanBorrowerBean> loanBorrower;

    private String name;

    /**
     * Boxed Integer that is null until set, so unbox it only after a null check.
     */
    @SerializedName("name_color")
    @Expose
    private Integer nameColor;

    private String percen;

    private String purpose;

    private String status;

    private String symbol;

    @SerializedName("this_country_currency")
    @Expose
    private Result thisCountryCurrency;

    private String time;

    /**
     * Has a getter but no setter, unlike the other plain text fields.
     */
    private String title;

    @SerializedName("web_view_url")
    @Expose
    private TermsAndConditionUrl webViewUrl;

    /**
     * Initialised to false so a new instance reads false until set; passing null to the setter
     * makes the getter return null.
     */
    private Boolean checked = false;

    private Boolean completed = false;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getImgRes() {
        return imgRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<LoanBorrowerBean> getLoanBorrower() {
        return loanBorrower;
    }

    public void setLoanBorrower(List<LoanBorrowerBean> loanBorrower) {
        this.loanBorrower = loanBorrower;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNameColor() {
        return nameColor;
    }

    public void setNameColor(Integer nameColor) {
        this.nameColor = nameColor;
    }

    public String getPercen() {
        return percen;
    }

    public void setPercen(String percen) {
        this.percen = percen;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public TermsAndConditionUrl getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(TermsAndConditionUrl webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /**
     * Returns the boxed Boolean, so an if-test on it unboxes and throws if null was stored.
     */
    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }
}
