/*
 * Converts a named group of device tokens to and from org.json objects, reading and writing the
 * keys notificationKeyName, notificationKey and tokens.
 */
package com.obnomex.slide.userapp.model.gcmmodel;

import android.support.v4.util.ArrayMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGroup{

    public String notificationKeyName;
    public String notificationKey;
    public ArrayMap<String,String> tokens = new ArrayMap<>();

    public static DeviceGroup fromJson(JSONObject json) throws JSONException{

        DeviceGroup group = new DeviceGroup();
        // getString throws JSONException when this key is missing, so it is required, while
        // notificationKey and tokens are read optionally.
        group.notificationKeyName = json.getString("notificationKeyName");
        group.notificationKey = json.optString("notificationKey");

        JSONObject tokens = json.optJSONObject("tokens");
        if(tokens!=null) {
            Iterator<String> keys = tokens.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                group.tokens.put(key,tokens.getString(key));    // Copy each entry into the map
            }
        }

        return group;
    }

    public JSONObject toJson() throws JSONException{

        JSONObject json = new JSONObject();
        json.put("notificationKeyName",this.notificationKeyName);
        json.put("notificationKey",this.notificationKey);

        // new JSONObject copies the map's entries, so an empty map is still written as an empty
        // tokens object.
        json.put("tokens",new JSONObject(this.tokens));

        return json;
    }
}
