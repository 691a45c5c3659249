/*
 * Builds the body of a node-result request whose command is fixed to "noderesultrequest".
 * Construction chains: NodeResultRequest makes Arguments, which makes NodeResultRqst with @type
 * and @context already set. A fresh instance therefore needs only msgId, requestedNode, state and
 * settings filled in by the caller.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class NodeResultRequest {

    /*--------------------------------------------------
                            Variables
    --------------------------------------------------*/
    public String       command = "noderesultrequest";
    public Arguments    arguments;
    /**
     * The element type is the Inputs nested in CheckAnswerRequest, not this package's top-level
     * Inputs.
     */
    public CheckAnswerRequest.Inputs[]     inputs;
    public String       state;
    public String       settings;

    /*--------------------------------------------------
                            Constructors
    --------------------------------------------------*/

    /**
     * Instantiates a new Node result request.
     */
    public NodeResultRequest() {
        arguments = new Arguments();
        // A zero-length array, so inputs is never null on a fresh instance.
        inputs = new CheckAnswerRequest.Inputs[0];
    }

    /**
     * The type Arguments.
     */
    public static class Arguments {
        /**
         * The Node result request.
         */
        public NodeResultRqst nodeResultRequest;

        /**
         * Instantiates a new Arguments.
         */
        public Arguments() {
            nodeResultRequest = new NodeResultRqst();
        }

    }

    /**
     * The type Node result rqst.
     */
    public static class NodeResultRqst {

        /**
         * The Msg id.
         */
        public String                       msgId;
        /**
         * The Requested node.
         */
        public String                       requestedNode;
        /**
         * The Type.
         */
        @SerializedName( "@type" )
        public final String                     type;
        /**
         * The Context.
         */
        @SerializedName( "@context" )
        public String                       context;


        /**
         * Instantiates a new Node result rqst.
         */
        public NodeResultRqst() {
            // type is final and assigned only here, so every instance carries the same @type,
            // while context can still be reassigned.
            type = "NodeResultRequest";
            context = "https://purl.org/pearson/paf/v1/ctx/core"
                    + "/NodeResultRequest";
        }

    }

    @Override
    public String toString() {
        // inputs are left out of this string, and arguments prints as a class name and hash code
        // because Arguments defines no toString.
        return
                "NodeResultRequest [command = " + command + ", arguments = " + arguments + ", state = " + state + ", settings = " + settings + "]";
    }

}
