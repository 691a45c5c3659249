package com.alvitix.v2data;

/**
 * The GLS user of a session token: its id, role and identity reference.
 */
public class UserV2 {
    public String id;
    public String role;
    public String identityRef;
}
