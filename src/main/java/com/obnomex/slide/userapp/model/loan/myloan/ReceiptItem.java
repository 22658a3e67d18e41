/*
 * Describes one row of a receipt view: a title, a left and a right text, int colors for each side
 * and the center, and bold and title flags. The class only stores these values; how they are drawn
 * is up to its users.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class ReceiptItem {


    /**
     * title : Loan Amount
     * liftText : IDR 1,050,000
     * rightText :
     */

    private String title;
    private String liftText;
    private String rightText;
    /**
     * Colors are plain ints defaulting to 0, matching the explicit 0 given to colorTextCenter. The
     * class attaches no meaning to any color value.
     */
    private int liftColor;
    private int rightColor;
    private boolean isBold;

    public int getColorTextCenter() {
        return colorTextCenter;
    }

    public void setColorTextCenter(int colorTextCenter) {
        this.colorTextCenter = colorTextCenter;
    }

    private int colorTextCenter=0;

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiftText() {
        return liftText;
    }

    public void setLiftText(String liftText) {
        this.liftText = liftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }


    private boolean isTitle;

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean title) {
        isTitle = title;
    }

    public int getLiftColor() {
        return liftColor;
    }

    public void setLiftColor(int liftColor) {
        this.liftColor = liftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }
}
