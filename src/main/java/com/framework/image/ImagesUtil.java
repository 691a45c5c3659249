/*
 * Declares an empty class in the image package with no members.
 */
package com.framework.image;

public class ImagesUtil {
}
