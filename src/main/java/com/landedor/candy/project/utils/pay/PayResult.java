/*
 * Keeps only the status entry of the raw pay result map, under its key "resultStatus"; a map
 * without that key leaves it null.
 */
package com.landedor.candy.project.utils.pay;

import java.util.Map;

/**
 * Alipay payV2 result; resultStatus "9000" means paid, "6001" cancelled.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
