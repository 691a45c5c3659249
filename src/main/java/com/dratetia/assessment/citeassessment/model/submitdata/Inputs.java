package com.dratetia.assessment.citeassessment.model.submitdata;

import java.io.Serializable;

/**
 * One input of a question's state, parcelled by AssessmentQuestionState through serialisation.
 * No caller reads its content; like Feedback it records only its class.
 */
public class Inputs implements Serializable {
}
