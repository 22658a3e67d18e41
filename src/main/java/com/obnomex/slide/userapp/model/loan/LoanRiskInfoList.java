/*
 * Carries risk information: a top-level message and status code plus a list of ResultBean entries,
 * each a code with its own message.
 */
package com.obnomex.slide.userapp.model.loan;

import java.util.List;

public class LoanRiskInfoList {

    private String message;

    private List<ResultBean> result;

    private Integer status_code;

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    /**
     * Each entry's message is separate from the top-level message.
     */
    public static class ResultBean {

        private String code;

        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
