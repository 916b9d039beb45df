/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.landedor.candy.project.moudle.bean;

public class CertificationBean {
}
