/*
 * Serializable type with no fields; its instances carry no data.
 */
package com.dratetia.assessment.citeassessment.model.submitdata;

import java.io.Serializable;

public class Feedback implements Serializable {
}
