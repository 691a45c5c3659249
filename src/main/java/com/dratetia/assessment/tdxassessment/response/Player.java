package com.dratetia.assessment.tdxassessment.response;

/**
 * The player block of a sequence node, handed back unchanged in the sequence node request.
 */
public class Player {
}
