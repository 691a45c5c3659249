/*
 * Serializable type with no fields; its instances carry no data.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse;

import java.io.Serializable;

public class Correctness implements Serializable {
}
