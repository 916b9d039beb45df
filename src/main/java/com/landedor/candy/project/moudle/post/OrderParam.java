/*
 * Plain holder for an order's trade number, subject and amount, all strings. The amount is text,
 * so no rounding or numeric checks happen here.
 */
package com.landedor.candy.project.moudle.post;

public class OrderParam {
    private String outTradeNo;
    private String subject;
    private String totalAmount;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
