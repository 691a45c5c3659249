/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.dratetia.assessment.common.view;

public final class ReservedTableHelper {
}
