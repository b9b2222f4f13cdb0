/*
 * Holds a postal address as a Jackson-mapped object with one string field per part of the address.
 * from fills it from a PostalAddress and the getters read it back. Every field starts as "", so
 * JSON lacking a key yields "" rather than null, and unknown keys are ignored.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mailbox.folder.PostalAddress;

/**
 * A postal address of the user, as stored by the address dao.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonAddressFeld {

    @JsonProperty("title")
    private String title = "";
    @JsonProperty("company")
    private String company = "";
    /**
     * Filled from the person name of the address, together with lastName.
     */
    @JsonProperty("firstName")
    private String firstName = "";
    @JsonProperty("lastName")
    private String lastName = "";
    @JsonProperty("streetName")
    private String streetName = "";
    @JsonProperty("houseNumber")
    private String houseNumber = "";
    @JsonProperty("zipCode")
    private String zipCode = "";
    @JsonProperty("city")
    private String city = "";
    @JsonProperty("postOfficeBox")
    private String postOfficeBox = "";
    @JsonProperty("addressAddOn")
    private String addressAddOn = "";

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getPostOfficeBox() {
        return postOfficeBox;
    }

    public String getAddressAddOn() {
        return addressAddOn;
    }

    /**
     * address and its personName() are both dereferenced, so either being null throws
     * NullPointerException. Values are copied as returned, so a null from PostalAddress replaces
     * the "" default.
     */
    public static JsonAddressFeld from(PostalAddress address) {
        final JsonAddressFeld ret = new JsonAddressFeld();
        ret.title = address.title();
        ret.company = address.company();
        ret.firstName = address.personName().firstName();
        ret.lastName = address.personName().lastName();
        ret.streetName = address.streetName();
        ret.houseNumber = address.houseNumber();
        ret.zipCode = address.zipCode();
        ret.city = address.city();
        ret.postOfficeBox = address.postOfficeBox();
        ret.addressAddOn = address.addressAddOn();
        return ret;
    }
}
