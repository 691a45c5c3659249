/*
 * Declares an empty final class that holds no state and no behavior.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

@SuppressWarnings("unused")
public final class TableUtilPlaceholder {
}
