package com.dratetia.assessment.tdxassessment.response;

import sc.c_2;

/**
 * The type Launch script.
 */
public class LaunchScript {
    /*--------------------------------------------------
            Variables
    --------------------------------------------------*/
    @c_2("lti_message_type")

    public String ltiMessageType;
    /**
     * Each annotation string is the matching LTI launch parameter name. The Java field names
     * follow it in camel case.
     */
    @c_2("lti_version")
    public String ltiVersion;
    @c_2("resource_link_id")
    public String resourceLinkId;
    @c_2("context_id")
    public String contextId;
    @c_2("custom_settings")
    public String customSettings;
    @c_2("custom_source_id")
    public String customSourceId;
    @c_2("custom_assignment_settings")
    public String customAssignmentSettings;
    @c_2("custom_assignment_id")
    public String customAssignmentId;
    @c_2("custom_assignment_url")
    public String customAssignmentUrl;
    @c_2("custom_sequence_url")
    public String customSequenceUrl;
    @c_2("ext_basiclti_submit")
    public String extBasicLtiSubmit;
    @c_2("oauth_callback")
    public String oauthCallback;
    @c_2("custom_lock_completed_sequence")
    public String customLockCompletedSequence;
    /**
     * The oauth_ fields hold the OAuth signing parameters. All are plain strings, the timestamp
     * included, so nothing here parses or checks them.
     */
    @c_2("oauth_timestamp")
    public String oauthTimestamp;
    @c_2("oauth_signature_method")
    public String oauthSignatureMethod;
    @c_2("user_id")
    public String userId;
    @c_2("oauth_nonce")
    public String oauthNonce;
    @c_2("oauth_version")
    public String oauthVersion;
    @c_2("oauth_signature")
    public String oauthSignature;
    @c_2("oauth_consumer_key")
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
