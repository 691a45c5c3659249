/*
 * Plain holder for one token string, with no behaviour of its own.
 */
package com.alvitix.data;

public class AuthTokenResponse {

        public String token;

}
