/*
 * Defines string keys for parts of an address: the full address, house number, tambon, district,
 * province and a short form.
 */
package com.lanvenix.smartcard;

public class Constants {
    /**
     * Each key's value is the same text as its constant name.
     */
    public static final String ADDR_FULL = "ADDR_FULL";
    public static final String ADDR_HOUSE_NUM = "ADDR_HOUSE_NUM";
    public static final String ADDR_TAMBON = "ADDR_TAMBON";
    public static final String ADDR_DISTRICT = "ADDR_DISTRICT";
    public static final String ADDR_PROVINE = "ADDR_PROVINE";
    public static final String ADDR_SHORT = "ADDR_SHORT";
}
