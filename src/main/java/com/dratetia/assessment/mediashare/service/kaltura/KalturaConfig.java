package com.dratetia.assessment.mediashare.service.kaltura;

/**
 * The Kaltura account that media share uploads go to, as the aggregation service answers it
 * (mobile/kaltura/configs).
 */
public class KalturaConfig {
    private String partnerId;
    private String adminSecret;

    public String getPartnerId() {
        return partnerId;
    }

    public String getAdminSecret() {
        return adminSecret;
    }
}
