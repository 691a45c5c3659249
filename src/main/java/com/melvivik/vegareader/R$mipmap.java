/*
 * Holds the ID of the launcher icon, ic_launcher, stored as a mipmap resource.
 */
package com.melvivik.vegareader;

public final class R$mipmap {
    public static final int ic_launcher = 2131689472;

    private R$mipmap() {}
}
