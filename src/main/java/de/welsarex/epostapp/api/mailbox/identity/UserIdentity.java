/*
 * Holds a user identity mapped from JSON: fax numbers, PostalAddress and EpbAddress lists, and
 * first and last name. Both constructors end in the five-argument one, and each getter returns its
 * field as stored.
 */
package de.welsarex.epostapp.api.mailbox.identity;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mailbox.folder.EpbAddress;
import de.welsarex.epostapp.api.mailbox.folder.PostalAddress;
import de.welsarex.epostapp.util.Strings;

import java.util.List;

public class UserIdentity {

    @SerializedName("faxNumbers")
    private final List<String> faxNumbers;

    @SerializedName("postalAddresses")
    private final List<PostalAddress> postalAddresses;

    @SerializedName("epbAddresses")
    private final List<EpbAddress> epbAddresses;

    @SerializedName("lastName")
    private final String lastName;

    @SerializedName("firstName")
    private final String firstName;

    public UserIdentity(final List<String> faxNumbers, final List<PostalAddress> postalAddresses,
            final List<EpbAddress> epbAddresses) {
        // Supplies empty strings for both names and delegates to the full constructor.
        this(faxNumbers, postalAddresses, epbAddresses, "", "");
    }

    public UserIdentity(final List<String> faxNumbers, final List<PostalAddress> postalAddresses,
            final List<EpbAddress> epbAddresses, final String lastName, final String firstName) {
        // The lists are stored as given, with no copy or null check, so later changes by the
        // caller show through the getters.
        this.faxNumbers = faxNumbers;
        this.postalAddresses = postalAddresses;
        this.epbAddresses = epbAddresses;
        // Only the names pass through Strings.nullToEmpty; the lists do not.
        this.lastName = Strings.nullToEmpty(lastName);
        this.firstName = Strings.nullToEmpty(firstName);
    }

    public List<String> faxNumbers() {
        return this.faxNumbers;
    }

    public List<PostalAddress> postalAddresses() {
        return this.postalAddresses;
    }

    public List<EpbAddress> epbAddresses() {
        return this.epbAddresses;
    }

    public String lastName() {
        return this.lastName;
    }

    public String firstName() {
        return this.firstName;
    }
}
