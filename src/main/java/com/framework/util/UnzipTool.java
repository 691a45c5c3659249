/*
 * Declares a public class with no fields or methods.
 */
package com.framework.util;

public class UnzipTool {

}
