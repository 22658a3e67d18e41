/*
 * Mutable holder for one row of a loan-related list, carrying display text, amounts, flags and
 * references to parsed loan, statement, borrower and country-currency objects. It has no Gson
 * annotations and no logic: other code fills it through the setters and reads it back through the
 * getters, so each field means only what its writer puts in it. Lists and beans are stored by
 * reference and never copied, so later changes to them by the caller show through this object.
 */
package com.obnomex.slide.userapp.model.loan;

import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class LoanProjectAdapterModel {

    /**
     * Equal to this class's simple name as literal text; renaming the class does not update it.
     */
    public static final String OBJ_NAME = "LoanProjectAdapterModel";
    /**
     * Codes for the action field: ACTION_NONE is the default, and nothing in this class checks
     * that a value passed to setAction is one of these six.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SELECT_RECIPIENT = 1;
    public static final int ACTION_SELECT_CASH_OUT_MODE = 2;
    public static final int ACTION_CHANGE_AMOUNT_INTL = 3;
    public static final int ACTION_SELECT_CASH_OUT_BANK_ACCOUNT_MODE = 4;
    public static final int ACTION_SELECT_PAYMENT_MODE = 5;

    private String id;
    private String title;
    /**
     * Dates here (date, nextPaymentData, dateOfRiskOfDefaulting) are plain strings with no
     * parsing, so their format is whatever the setter was given.
     */
    private String date;
    private String receipt;
    private String imgurl;
    private String amount;
    private String trxid;
    private String trxid2;
    private String section;
    private String detail;

    private String detailLeftSide;
    private String detailRightSide;

    private int color;
    /**
     * No constants are defined for type, unlike action, so its values come only from the code that
     * calls setType.
     */
    private int type;
    private int action = ACTION_NONE;
    private boolean needChangeBackground = false;
    /**
     * The raw status text kept as given; the getter and setter keep the spelling oriStatue.
     */
    private String oriStatue;
    private boolean isPaid;

    /**
     * Placed before the field it reads; Java allows this because instance fields are visible to
     * every method regardless of declaration order.
     */
    public String getRepaid() {
        return repaid;
    }

    public void setRepaid(String repaid) {
        this.repaid = repaid;
    }

    private String repaid;
    private String repayment;
    /**
     * detailx and groupDetail below are separate lists of the same element type; the accessors for
     * this one are spelled getDetailX and setDetailX.
     */
    private ArrayList<PaymentList> detailx;
    private int imgResourceId;
    private String dateOfRiskOfDefaulting;
    /**
     * The underscored name carries into the accessors too, getCountry_currency_code and
     * setCountry_currency_code.
     */
    private String country_currency_code;
    /**
     * Whole loan result bean, while bean and statement are two independent StatementBean slots;
     * setting one of them does not change the other.
     */
    private MyApplication.ResultBean beanLoan;
    private MyApplication.ResultBean.StatementBean bean;

    public String getNextPaymentData() {
        return nextPaymentData;
    }

    public void setNextPaymentData(String nextPaymentData) {
        this.nextPaymentData = nextPaymentData;
    }

    private String nextPaymentData;
    private String lateStatusName;
    private String desc;
    /**
     * Progress and maximum are both strings, so each needs parsing into a number before it can
     * drive a seek bar.
     */
    private String seekBarProgress;

    public String getSeekBarMax() {
        return seekBarMax;
    }

    public void setSeekBarMax(String seekBarMax) {
        this.seekBarMax = seekBarMax;
    }

    private String seekBarMax;

    /**
     * Stays null until setLoanBorrowers is called; no empty list is created by default.
     */
    private List<MyApplication.ResultBean.LoanBorrowerBean> loanBorrowers;
    private MyApplication.ResultBean.StatementBean statement;
    /**
     * This Result is the country-currency type imported at the top, not one of the investor Result
     * classes, despite the shared simple name.
     */
    private Result thisCountryCurrency;

    /**
     * Both flags start false and are independent, so a row can have both or neither set.
     */
    private boolean isPendingDisburse = false;
    private boolean isFundraising = false;

    private String daysLeft;

    private ArrayList<PaymentList> groupDetail;
    /**
     * These amounts are doubles starting at 0.0, while amount above is a String; the two forms are
     * never converted into each other here.
     */
    private double fundrRaisedAmount;
    private double loanAmount;
    private double minLoanPercentage;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<PaymentList> getDetailX() {
        return detailx;
    }

    /**
     * Keeps the caller's list itself, so adding to it afterwards also changes what getDetailX
     * returns.
     */
    public void setDetailX(ArrayList<PaymentList> detailx) {
        this.detailx = detailx;
    }

    public MyApplication.ResultBean getBeanLoan() {
        return beanLoan;
    }

    public void setBeanLoan(MyApplication.ResultBean beanLoan) {
        this.beanLoan = beanLoan;
    }

    public double getMinLoanPercentage() {
        return minLoanPercentage;
    }

    public void setMinLoanPercentage(double minLoanPercentage) {
        this.minLoanPercentage = minLoanPercentage;
    }

    public double getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(double loanAmount) {
        this.loanAmount = loanAmount;
    }

    public double getFundrRaisedAmount() {
        return fundrRaisedAmount;
    }

    public void setFundrRaisedAmount(double fundrRaisedAmount) {
        this.fundrRaisedAmount = fundrRaisedAmount;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(String daysLeft) {
        this.daysLeft = daysLeft;
    }

    public boolean isPendingDisburse() {
        return isPendingDisburse;
    }

    /**
     * Boolean setters drop the is prefix (setPendingDisburse, setFundraising, setPaid) while the
     * getters keep it.
     */
    public void setPendingDisburse(boolean pendingDisburse) {
        isPendingDisburse = pendingDisburse;
    }

    public boolean isFundraising() {
        return isFundraising;
    }

    public void setFundraising(boolean fundraising) {
        isFundraising = fundraising;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public MyApplication.ResultBean.StatementBean getStatement() {
        return statement;
    }

    public void setStatement(MyApplication.ResultBean.StatementBean statement) {
        this.statement = statement;
    }

    public List<MyApplication.ResultBean.LoanBorrowerBean> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<MyApplication.ResultBean.LoanBorrowerBean> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    public String getSeekBarProgress() {
        return seekBarProgress;
    }

    public void setSeekBarProgress(String seekBarProgress) {
        this.seekBarProgress = seekBarProgress;
    }

    public String getDateOfRiskOfDefaulting() {
        return dateOfRiskOfDefaulting;
    }

    public void setDateOfRiskOfDefaulting(String dateOfRiskOfDefaulting) {
        this.dateOfRiskOfDefaulting = dateOfRiskOfDefaulting;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLateStatusName() {
        return lateStatusName;
    }

    public void setLateStatusName(String lateStatusName) {
        this.lateStatusName = lateStatusName;
    }

    public MyApplication.ResultBean.StatementBean getBean() {
        return bean;
    }

    /**
     * Writes only the bean slot; getStatement keeps returning whatever setStatement last stored.
     */
    public void setBean(MyApplication.ResultBean.StatementBean bean) {
        this.bean = bean;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public String getOriStatue() {
        return oriStatue;
    }

    public void setOriStatue(String oriStatue) {
        this.oriStatue = oriStatue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public void setCountry_currency_code(String country_currency_code) {
        this.country_currency_code = country_currency_code;
    }

    public boolean isNeedChangeBackground() {
        return needChangeBackground;
    }

    public void setNeedChangeBackground(boolean needChangeBackground) {
        this.needChangeBackground = needChangeBackground;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getRepayment() {
        return repayment;
    }

    public void setRepayment(String repayment) {
        this.repayment = repayment;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailRightSide() {
        return detailRightSide;
    }

    public void setDetailRightSide(String detailRightSide) {
        this.detailRightSide = detailRightSide;
    }

    public String getDetailLeftSide() {
        return detailLeftSide;
    }

    public void setDetailLeftSide(String detailLeftSide) {
        this.detailLeftSide = detailLeftSide;
    }

    public int getAction() {
        return action;
    }

    /**
     * Accepts any int; the ACTION_ constants above are the named values.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getTrxid2() {
        return trxid2;
    }

    public void setTrxid2(String trxid2) {
        this.trxid2 = trxid2;
    }

    public ArrayList<PaymentList> getGroupDetail() {
        return groupDetail;
    }

    /**
     * Stored by reference like detailx, with no copy made.
     */
    public void setGroupDetail(ArrayList<PaymentList> groupDetail) {
        this.groupDetail = groupDetail;
    }

}
