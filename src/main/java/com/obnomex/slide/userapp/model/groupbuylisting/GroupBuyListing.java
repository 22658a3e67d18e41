/*
 * Group-buy listing response: an ArrayList of Result entries, each a campaign and its product.
 */
package com.obnomex.slide.userapp.model.groupbuylisting;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyListing {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }
}
