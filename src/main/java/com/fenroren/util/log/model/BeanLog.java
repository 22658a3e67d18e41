/*
 * Holds one serializable log entry. LogPreferences stores whole lists of these, and the viewer
 * shows the entry's code, tag and time stamp. The viewer also checks beanLogAPI to tell API
 * entries from the others.
 */
package com.fenroren.util.log.model;

import java.io.Serializable;

/** One entry of the log: its kind (response code, "Exception" ...), its tag text and when it was written. */
public class BeanLog implements Serializable {
    private final String responseCode;
    private final String tag;
    private final String timeStamp;
    private long timestampMilis;
    private BeanLogAPI beanLogAPI;

    public BeanLog(String responseCode, String tag, String timeStamp) {
        this.responseCode = responseCode;
        this.tag = tag;
        this.timeStamp = timeStamp;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getTag() {
        return tag;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimestampMilis(long timestampMilis) {
        this.timestampMilis = timestampMilis;
    }

    /**
     * Null for entries that are not API calls; the viewer then shows a dialog instead of
     * broadcasting to the tester.
     */
    public BeanLogAPI getBeanLogAPI() {
        return beanLogAPI;
    }

    public void setBeanLogAPI(BeanLogAPI beanLogAPI) {
        this.beanLogAPI = beanLogAPI;
    }
}
