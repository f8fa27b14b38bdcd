package com.solveza.cxy.util;

/**
 * Number parsing that answers 0 instead of throwing.
 */
public class ParseWrapper {

    public static int toInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
