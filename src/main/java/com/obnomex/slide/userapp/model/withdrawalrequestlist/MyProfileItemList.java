/*
 * A named group of MyProfileItem entries, filled by Gson from "my_profile_items" and "name", or
 * built in code through its setters.
 */
package com.obnomex.slide.userapp.model.withdrawalrequestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.MyProfileItem;

import java.util.ArrayList;
import java.util.List;

public class MyProfileItemList {

    @SerializedName("my_profile_items")
    @Expose
    private ArrayList<MyProfileItem> myProfileItems;

    private String name;

    public ArrayList<MyProfileItem> getMyProfileItems() {
        return myProfileItems;
    }

    /**
     * Stores the list as given, so later changes the caller makes to it show through this object.
     */
    public void setMyProfileItems(ArrayList<MyProfileItem> myProfileItems) {
        this.myProfileItems = myProfileItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
