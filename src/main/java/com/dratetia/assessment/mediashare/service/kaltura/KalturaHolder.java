/*
 * Declares an empty final class with no fields or methods.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

public final class KalturaHolder {
}
