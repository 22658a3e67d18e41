/*
 * Declares an empty class, so Gson sets no fields from collection info JSON.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

public class CollectionInfo {

}
