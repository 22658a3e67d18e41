/*
 * Home collection status for a remittance: the CollectionAddress, delivery ID, delivery mode name,
 * status text and last update time. Snake_case keys map through @SerializedName; deliveryID and
 * status use their JSON names directly.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeCollection {

    @SerializedName("collection_address")
    @Expose
    private CollectionAddress collectionAddress;

    private String deliveryID;

    @SerializedName("delivery_mode_name")
    @Expose
    private String deliveryModeName;

    private String status;

    /**
     * The timestamp stays as the string received, so parse it before comparing times.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public CollectionAddress getCollectionAddress() {
        return collectionAddress;
    }

    public String getDeliveryID() {
        return deliveryID;
    }

    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
