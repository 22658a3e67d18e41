/*
 * Maps one JSON record made of a string id and a nested Collection_info object, and is the element
 * type for the reply models in this package.
 */
package com.obnomex.slide.userapp.model.cimb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankList implements Serializable {

    private static final long serialVersionUID = -1029747067594863919L;

    @SerializedName(value = "id")
    @Expose
    private String id;

    /**
     * Gson leaves this null when the key is absent or null, so callers of getCollection_info must
     * check it before use.
     */
    @SerializedName(value = "collection_info")
    @Expose
    private Collection_info collection_info;

    public Collection_info getCollection_info() {
        return collection_info;
    }

    public String getId() {
        return id;
    }
}
