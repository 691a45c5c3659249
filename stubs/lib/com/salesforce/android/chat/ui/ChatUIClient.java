// Stand-in for the Salesforce chat UI SDK's ChatUIClient (com.salesforce.service:chat-ui), which no registry
// here serves. A plain stand-in: no chat session is ever started, so ending one has nothing to close.
package com.salesforce.android.chat.ui;

public class ChatUIClient {
    public void endChatSession() {
    }
}
