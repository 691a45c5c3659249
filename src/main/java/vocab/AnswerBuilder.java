package vocab;

import java.util.ArrayList;
import java.util.List;

/**
 * The submission of a vocabulary interaction: its id and type, and as user response one
 * SentenceAnswer per sentence, holding the chosen term index of each blank in order.
 */
public class AnswerBuilder {
    private String id;
    private String type;
    private List<SentenceAnswer> userResponse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SentenceAnswer> getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(List<SentenceAnswer> userResponse) {
        this.userResponse = userResponse;
    }

    /** The blanks of one sentence: the index of the term chosen for each. */
    public static class SentenceAnswer {
        private String sentenceId;
        private List<Integer> termIndexes = new ArrayList<>();

        public String getSentenceId() {
            return sentenceId;
        }

        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }

        public List<Integer> getTermIndexes() {
            return termIndexes;
        }

        public void setTermIndexes(List<Integer> termIndexes) {
            this.termIndexes = termIndexes;
        }
    }
}
