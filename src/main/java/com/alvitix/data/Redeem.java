package com.alvitix.data;

/**
 * The answer to an applied access code: its status and the product it unlocked.
 */
public class Redeem {
    public String status;
    public String productId;
}
