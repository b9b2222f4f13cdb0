/*
 * Stores one string, written to JSON as "coverLetter" and returned unchanged by coverLetter();
 * Send holds an instance under "options".
 */
package de.welsarex.epostapp.api.mailbox.letter;

import com.google.gson.annotations.SerializedName;

/**
 * JavaBean containing options for sending a letter.
 *
 */
public class SendOptions {
    @SerializedName("coverLetter")
    private final String coverLetter;

    public SendOptions(final String coverLetter) {
        this.coverLetter = coverLetter;
    }

    public String coverLetter() {
        return this.coverLetter;
    }

}
