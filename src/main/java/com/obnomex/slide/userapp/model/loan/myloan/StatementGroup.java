/*
 * Pairs a year string with an ArrayList of statement entries; both have setters, so groups can be
 * built in code as well as parsed by Gson.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatementGroup {

    /**
     * Gson reads this from the key statement_array_list; the declared type is ArrayList, so a
     * setter caller must pass that class rather than any List.
     */
    @SerializedName("statement_array_list")
    @Expose
    private ArrayList<Statement.StatementResultBean> statementArrayList;

    private String year;

    public ArrayList<Statement.StatementResultBean> getStatementArrayList() {
        return statementArrayList;
    }

    public void setStatementArrayList(ArrayList<Statement.StatementResultBean> statementArrayList) {
        this.statementArrayList = statementArrayList;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
