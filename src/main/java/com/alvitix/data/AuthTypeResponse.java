/*
 * Plain holder for a method string and a url string, with no behaviour.
 */
package com.alvitix.data;

public class AuthTypeResponse {

        public String method;
        public String url;

}
