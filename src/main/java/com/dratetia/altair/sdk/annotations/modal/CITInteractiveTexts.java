package com.dratetia.altair.sdk.annotations.modal;

/**
 * The interactive texts of a highlight ({@link CITHighlight#getInteractiveTexts()}); nothing reads
 * its fields.
 */
public class CITInteractiveTexts {
}
