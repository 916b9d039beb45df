package com.landedor.candy.project.moudle.bean;

/**
 * Has no accessors, so code, msg and data cannot be read or set from outside.
 */
public class TopBean<T> {
    private int code;
    private String msg;
    private T data;
}
