/*
 * Wraps one string, Data, which is set at construction and can be replaced through setData.
 */
package com.landedor.candy.project.moudle.post;

public class EventParam {
    private String Data;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public EventParam(String data) {
        Data = data;
    }
}
