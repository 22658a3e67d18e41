/*
 * Has no fields, so Gson reads any JSON object into it as an empty instance.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

public class Item {

}
