package com.dratetia.assessment.citeassessment.model.codeinput;

import java.util.List;

/**
 * The answers of a code input question: one CodeInputContentItem per input field.
 */
public class CodeInputRequestItem {
    private List<CodeInputContentItem> codeInputContentItems;

    public List<CodeInputContentItem> getCodeInputContentItems() {
        return codeInputContentItems;
    }

    public void setCodeInputContentItems(List<CodeInputContentItem> codeInputContentItems) {
        this.codeInputContentItems = codeInputContentItems;
    }

    /** One input field's answer: its id, the type ("codeInput") and the lines the user typed. */
    public static class CodeInputContentItem {
        private String id;
        private String type;
        private List<String> userResponse;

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

        public List<String> getUserResponse() {
            return userResponse;
        }

        public void setUserResponse(List<String> userResponse) {
            this.userResponse = userResponse;
        }
    }
}
