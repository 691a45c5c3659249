package com.dratetia.assessment.tdxassessment.response;

/**
 * Request body that hands a node result back to the assignment (noderesult, previousquestion):
 * the command, the question index it applies to and the result that the node asked for.
 */
public class NodeResult {

    public String session;
    public Arguments arguments = new Arguments();

    public static class Arguments {
        public String command;
        public CommandArgs commandArgs = new CommandArgs();
        public RequestedResult nodeResult;

        public void setCommand(String command) {
            this.command = command;
        }
    }

    public static class CommandArgs {
        public int questionIndex;

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }
    }
}
