/*
 * Declares a public final class with no fields, methods or explicit constructors.
 */
package com.dratetia.assessment.models;

public final class PlaceholderModelC {
}
