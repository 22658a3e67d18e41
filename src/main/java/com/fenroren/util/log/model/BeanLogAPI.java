/*
 * Carries one API call's URL, method, headers, parameters, body and status code as a Serializable
 * value. This lets it travel inside a BeanLog into the stored log and inside an Intent extra to
 * the tester.
 */
package com.fenroren.util.log.model;

import java.io.Serializable;
import java.util.Map;

/** The details of one logged API call, as the log and the request tester read them. */
public class BeanLogAPI implements Serializable {
    private String url;
    private String method;
    /**
     * When the entry is serialized, the maps and every Object field must hold Serializable values,
     * or Java serialization throws NotSerializableException.
     */
    private Map<String, String> mHeaderParams;
    private Map<String, String> parameters;
    private Object fileparam;
    private Object byteparam;
    private Object content;
    private String statuscode;
    private Serializable shortenClassName;

    /**
     * Only these six fields are set; fileparam, byteparam and shortenClassName stay null after
     * construction.
     */
    public BeanLogAPI(String url, String method, Map<String, String> headers, Map<String, String> parameters,
                      Object content, String statuscode) {
        this.url = url;
        this.method = method;
        this.mHeaderParams = headers;
        this.parameters = parameters;
        this.content = content;
        this.statuscode = statuscode;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getmHeaderParams() {
        return mHeaderParams;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Object getFileparam() {
        return fileparam;
    }

    public Object getByteparam() {
        return byteparam;
    }

    public Object getContent() {
        return content;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public Object getShortenClassName() {
        return shortenClassName;
    }
}
