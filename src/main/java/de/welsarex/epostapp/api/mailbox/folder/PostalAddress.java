/*
 * Declares the attributes of a postal address for Immutables to generate a builder-based value
 * class from. Each Default method supplies the value used when the builder leaves that attribute
 * unset, so an omitted street name reads back as an empty string.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import de.welsarex.epostapp.core.model.PersonName;

import org.immutables.value.Value;

@Value.Immutable
public class PostalAddress {

    @Value.Default
    public PersonName personName() {
        return new PersonName("", "");
    }

    @Value.Default
    public String streetName() {
        return "";
    }

    @Value.Default
    public String city() {
        return "";
    }

    @Value.Default
    public String zipCode() {
        return "";
    }

    @Value.Default
    public String title() {
        return "";
    }

    @Value.Default
    public String company() {
        return "";
    }

    @Value.Default
    public String houseNumber() {
        return "";
    }

    @Value.Default
    public String addressAddOn() {
        return "";
    }

    @Value.Default
    public String postOfficeBox() {
        return "";
    }
}
