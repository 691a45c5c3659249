/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.dratetia.assessment.tdxassessment.response;

public final class ResponseHolder {
}
