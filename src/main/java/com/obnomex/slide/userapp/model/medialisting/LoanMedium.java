/*
 * Represents one loan media item. Gson binds the annotated fields to JSON keys, while the
 * unannotated fields hold extra per-item state that callers set after parsing: a file URL string,
 * a URI path string, a MediaListing reference and loading and error flags. Accessors store and
 * return values unchanged.
 */
package com.obnomex.slide.userapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanMedium {

    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "reference_id")
    @Expose
    private String referenceId;
    @SerializedName(value = "media_type")
    @Expose
    private String mediaType;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON token: a string becomes
     * String, a number becomes Double, an object becomes a map, and null stays null. Callers must
     * check the type before casting.
     */
    @SerializedName(value = "media_name")
    @Expose
    private Object mediaName;
    @SerializedName(value = "media_url")
    @Expose
    private MediaUrl mediaUrl;

    private String fileGenericUrl;
    private String uriPath;
    private MediaListing mediaListing;

    /**
     * Both flags start false and change only through setLoading and setError. They are independent
     * of each other, so both can be true at once.
     */
    private boolean isLoading = false;
    private boolean isError = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Object getMediaName() {
        return mediaName;
    }

    public void setMediaName(Object mediaName) {
        this.mediaName = mediaName;
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(MediaUrl mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getFileGenericUrl() {
        return fileGenericUrl;
    }

    public void setFileGenericUrl(String fileGenericUrl) {
        this.fileGenericUrl = fileGenericUrl;
    }

    public String getUriPath() {
        return uriPath;
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isError() {
        return isError;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public MediaListing getMediaListing() {
        return mediaListing;
    }

    public void setMediaListing(MediaListing mediaListing) {
        this.mediaListing = mediaListing;
    }

}
