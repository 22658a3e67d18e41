/*
 * Maps a status listing response: an ArrayList of Result entries, a status code from status_code,
 * a total count and a year string.
 */
package com.obnomex.slide.userapp.model.banktransferstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BankTransferStatus {

    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList here; setResult lets
     * code replace the list.
     */
    private ArrayList<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    /**
     * Boxed and null when absent; it is read as its own count and is not computed from the size of
     * the result list.
     */
    private Integer total;

    private String year;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getTotal() {
        return total;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
