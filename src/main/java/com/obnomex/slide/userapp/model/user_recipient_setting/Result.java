/*
 * A Gson model for two limits, max_recipient and max_collection_info, both stored as Strings, so
 * callers must parse them before comparing counts.
 */
package com.obnomex.slide.userapp.model.user_recipient_setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization of this Serializable class stable across
	 * builds while the fields stay compatible.
	 */
	private static final long serialVersionUID = -3204010925902444361L;
	@SerializedName("max_recipient")
    @Expose
    private String maxRecipient;
    @SerializedName("max_collection_info")
    @Expose
    private String maxCollectionInfo;

    public String getMaxRecipient() {
        return maxRecipient;
    }

    public void setMaxRecipient(String maxRecipient) {
        this.maxRecipient = maxRecipient;
    }

    public String getMaxCollectionInfo() {
        return maxCollectionInfo;
    }

    public void setMaxCollectionInfo(String maxCollectionInfo) {
        this.maxCollectionInfo = maxCollectionInfo;
    }

}
