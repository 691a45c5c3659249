package com.dratetia.assessment.tdxassessment.response;

import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;

import java.util.List;

/**
 * Request body for an accounting-table answer check: one input per table, whose inputData is the
 * table's grid of cells (rows of cells, null for an empty cell). command is preset to
 * "checkanswer".
 */
public class AccountTableCheckAnswerRequest {

    private String state;
    private String settings;
    public String command = "checkanswer";
    private List<Inputs> inputs;

    public void setState(String state) {
        this.state = state;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setInputs(List<Inputs> inputs) {
        this.inputs = inputs;
    }

    /** The answer grid of one table. */
    public static class Inputs {
        private String id;
        private List<List<Object>> inputData;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<List<Object>> getInputData() {
            return inputData;
        }

        public void setInputData(List<List<Object>> inputData) {
            this.inputData = inputData;
        }
    }

    /**
     * The answers of one table while they are gathered: its size and, position by position, each
     * answer with the table index it goes to.
     */
    public static class AnswerInput {
        public String id;
        public int rowCount;
        public int columnCount;
        public List<InteractionData> answerList;
        public List<TableIndex> tableIndexList;
    }
}
