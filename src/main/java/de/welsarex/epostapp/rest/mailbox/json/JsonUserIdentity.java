/*
 * JSON response form of a user identity, holding names, fax numbers, postal addresses and E-POST
 * addresses. from() copies a UserIdentity and converts the address collections with the two
 * address mappers. Lists are stored as given and may be null. The array getters turn null into an
 * empty array, and the name setters turn null into an empty string.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.util.Strings;
import de.welsarex.epostapp.api.mailbox.identity.UserIdentity;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.util.Arrays;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonUserIdentity extends JsonResponse {

    @JsonProperty("epbAddresses")
    private List<JsonAddress> epbAddresses;

    @JsonProperty("faxNumbers")
    private List<String> faxNumbers;

    @JsonProperty("postalAddresses")
    private List<JsonAddressFeld> postalAddresses;

    @JsonProperty("lastName")
    private String lastName;

    @JsonProperty("firstName")
    private String firstName;

    /**
     * Names start empty while the three lists start null; the array getters keep the null lists
     * hidden from callers.
     */
    public JsonUserIdentity() {
        super();
        this.lastName = "";
        this.firstName = "";
    }

    public String[] getFaxNumbers() {
        // Copies into a new array, so changes to the returned array do not touch the stored list;
        // a null list yields a zero-length array.
        return faxNumbers != null ? faxNumbers.toArray(new String[0]) : new String[0];
    }

    public void setFaxNumbers(String[] numbers) {
        // Arrays.asList keeps a fixed-size view backed by the given array. A null array throws
        // NullPointerException here, while the list overload accepts null.
        setFaxNumbers(Arrays.asList(numbers));
    }

    public void setFaxNumbers(List<String> faxNumbers) {
        this.faxNumbers = faxNumbers;
    }

    public JsonAddressFeld[] getPostalAddresses() {
        return postalAddresses != null ? postalAddresses.toArray(new JsonAddressFeld[0]) : new JsonAddressFeld[0];
    }

    public void setPostalAddresses(JsonAddressFeld[] addresses) {
        setPostalAddresses(Arrays.asList(addresses));
    }

    public void setPostalAddresses(List<JsonAddressFeld> postalAddresses) {
        this.postalAddresses = postalAddresses;
    }

    public JsonAddress[] getEpbAddresses() {
        return epbAddresses != null ? epbAddresses.toArray(new JsonAddress[0]) : new JsonAddress[0];
    }

    public void setEpbAddresses(JsonAddress[] addresses) {
        setEpbAddresses(Arrays.asList(addresses));
    }

    public void setEpbAddresses(List<JsonAddress> epbAddresses) {
        this.epbAddresses = epbAddresses;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = Strings.nullToEmpty(lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = Strings.nullToEmpty(firstName);
    }

    public static JsonUserIdentity from(UserIdentity userIdentity) {
        // There is no null check on userIdentity, so the argument must be non-null; new mapper
        // instances are created on each call.
        final JsonAddressFeldMapper jsonAddressFeldMapper = new JsonAddressFeldMapper();
        final JsonAddressMapper jsonAddressMapper = new JsonAddressMapper();

        final JsonUserIdentity ret = new JsonUserIdentity();
        ret.setFaxNumbers(userIdentity.faxNumbers());
        ret.setFirstName(userIdentity.firstName());
        ret.setLastName(userIdentity.lastName());
        ret.setPostalAddresses(jsonAddressFeldMapper.map(userIdentity.postalAddresses()));
        ret.setEpbAddresses(jsonAddressMapper.map(userIdentity.epbAddresses()));
        return ret;

    }

}
