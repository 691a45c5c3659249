package com.dratetia.assessment.tdxassessment.response;

/**
 * One action of an assignment launch or a loaded question: "displaysequencenode" carries the
 * sequence node to open, "updatestats" the current question.
 */
public class LaunchActions {

    private String action;
    private SequenceNode sequenceNode;
    private CurrentQuestion currentQuestion;

    public String getAction() {
        return action;
    }

    public SequenceNode getSequenceNode() {
        return sequenceNode;
    }

    public CurrentQuestion getCurrentQuestion() {
        return currentQuestion;
    }
}
