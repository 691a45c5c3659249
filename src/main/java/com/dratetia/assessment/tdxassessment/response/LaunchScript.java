/*
 * Maps the snake_case keys of an LTI launch payload, including its OAuth signing parameters, onto
 * public String fields through Gson's SerializedName. Gson reads and writes the object under those
 * names. The no-argument constructor leaves every field null, and no code here reads, parses or
 * checks the values.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

/**
 * The type Launch script.
 */
public class LaunchScript {
    /*--------------------------------------------------
            Variables
    --------------------------------------------------*/
    @SerializedName("lti_message_type")

    public String ltiMessageType;
    /**
     * Each annotation string is the key Gson matches, so renaming the Java field changes nothing
     * on the wire, while changing the string does.
     */
    @SerializedName("lti_version")
    public String ltiVersion;
    @SerializedName("resource_link_id")
    public String resourceLinkId;
    @SerializedName("context_id")
    public String contextId;
    /**
     * Custom settings arrive as one string, and any structure inside it is left for other code to
     * parse.
     */
    @SerializedName("custom_settings")
    public String customSettings;
    @SerializedName("custom_source_id")
    public String customSourceId;
    @SerializedName("custom_assignment_settings")
    public String customAssignmentSettings;
    @SerializedName("custom_assignment_id")
    public String customAssignmentId;
    @SerializedName("custom_assignment_url")
    public String customAssignmentUrl;
    @SerializedName("custom_sequence_url")
    public String customSequenceUrl;
    @SerializedName("ext_basiclti_submit")
    public String extBasicLtiSubmit;
    @SerializedName("oauth_callback")
    public String oauthCallback;
    @SerializedName("custom_lock_completed_sequence")
    public String customLockCompletedSequence;
    /**
     * Timestamp, nonce, version, method and signature are kept as the raw strings received.
     */
    @SerializedName("oauth_timestamp")
    public String oauthTimestamp;
    @SerializedName("oauth_signature_method")
    public String oauthSignatureMethod;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("oauth_nonce")
    public String oauthNonce;
    @SerializedName("oauth_version")
    public String oauthVersion;
    @SerializedName("oauth_signature")
    public String oauthSignature;
    @SerializedName("oauth_consumer_key")
    public String oauthConsumerKey;

/*--------------------------------------------------
            Constructors
    --------------------------------------------------*/

    /**
     * Instantiates a new Launch script.
     */
    public LaunchScript() {

    }

}
