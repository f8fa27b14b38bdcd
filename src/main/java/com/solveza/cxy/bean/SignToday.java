/*
 * An empty class with no fields, methods or declared constructors.
 */
package com.solveza.cxy.bean;

public class SignToday {
}
