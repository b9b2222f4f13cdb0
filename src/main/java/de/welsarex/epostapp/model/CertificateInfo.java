/*
 * Jackson model for certificate metadata: unknown JSON properties are ignored, absent text fields
 * stay empty and absent dates stay null, and only the identity can be read.
 */
package de.welsarex.epostapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateInfo {

    @JsonProperty("identity")
    private String identity = "";
    @JsonProperty("creationTime")
    private Date creationTime = null;
    @JsonProperty("nextUpdate")
    private Date nextUpdate = null;
    @JsonProperty("scope")
    private String scope = "";

    public String getIdentity() {
        return identity;
    }
}
