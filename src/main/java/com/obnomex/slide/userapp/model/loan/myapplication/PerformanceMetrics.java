/*
 * Holds a set of performance figures, including a rating, time on slide as text, an average cost,
 * a default rate and borrower and loan counts, as plain fields with getters and setters, with no
 * calculation between them.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

/**
 * "Performance Metrics" information
 */
public class PerformanceMetrics {

    /**
     * rating
     */
    private double rating;

    /**
     * time on slide
     */
    private String time_on_slide;

    /**
     * avg cost
     */
    private double avg_cost;

    /**
     * default rate
     */
    private double default_rate;

    /**
     * slide borrower
     */
    private double slide_borrower;

    /**
     * total loan
     */
    private double total_loan;

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * time_on_slide is kept as a String, so no duration arithmetic is possible without parsing it
     * first.
     */
    public String getTime_on_slide() {
        return time_on_slide;
    }

    public void setTime_on_slide(String time_on_slide) {
        this.time_on_slide = time_on_slide;
    }

    public double getAvg_cost() {
        return avg_cost;
    }

    public void setAvg_cost(double avg_cost) {
        this.avg_cost = avg_cost;
    }

    public double getDefault_rate() {
        return default_rate;
    }

    public void setDefault_rate(double default_rate) {
        this.default_rate = default_rate;
    }

    public double getSlide_borrower() {
        return slide_borrower;
    }

    /**
     * Takes an int and widens it into the double field, so 12 reads back as 12.0, and a fractional
     * value cannot be passed through this setter.
     */
    public void setSlide_borrower(int slide_borrower) {
        this.slide_borrower = slide_borrower;
    }

    public double getTotal_loan() {
        return total_loan;
    }

    /**
     * Same widening as setSlide_borrower: the int argument is stored as a double.
     */
    public void setTotal_loan(int total_loan) {
        this.total_loan = total_loan;
    }
}
