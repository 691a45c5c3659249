/*
 * Declares an empty final class with no members or behaviour.
 */
package com.dratetia.altair.sdk.view;

public final class ViewSupport {

}
