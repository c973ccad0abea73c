/*
 * Groups string tags, from LIFE to STORELIST, as static fields on one class. Each value is the
 * field's own name, and only STORELIST is final; the rest are assignable.
 */
package com.quavivex.hmc.bean;

public class Type {
    public static String LIFE = "LIFE";
    public static String STORE = "STORE";
    public static String BRAND = "BRAND";
    public static String other = "other";
    public static String THEME = "THEME";
    public static String CLASS = "CLASS";
    public static String QUERY = "QUERY";
    public static String SECATEGORY = "SECATEGORY";
    public static String SEBRAND = "SEBRAND";
    public static String SESTORE = "SESTORE";
    public static final String STORELIST = "STORELIST";
}
