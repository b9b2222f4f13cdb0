/*
 * Maps PostalAddress to a flat JSON object and back for Gson. write emits all ten keys in a fixed
 * order and splits personName into firstName and lastName. read accepts the keys in any order and
 * feeds the address fields into an ImmutablePostalAddress builder. It holds the two name parts
 * aside and joins them into one PersonName once the object is closed. Both directions use the
 * shared key constants, so they agree on the field names.
 */
package de.welsarex.epostapp.api.internal.mailbox.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.welsarex.epostapp.api.mailbox.folder.ImmutablePostalAddress;
import de.welsarex.epostapp.api.mailbox.folder.PostalAddress;
import de.welsarex.epostapp.core.model.PersonName;

import java.io.IOException;

public final class PostalAddressGsonAdapter extends TypeAdapter<PostalAddress> {
    private static final String KEY_FIRSTNAME = "firstName";
    private static final String KEY_LASTNAME = "lastName";
    private static final String KEY_STREETNAME = "streetName";
    private static final String KEY_HOUSENUMBER = "houseNumber";
    private static final String KEY_ZIPCODE = "zipCode";
    private static final String KEY_CITY = "city";
    private static final String KEY_ADDRESSADDON = "addressAddOn";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_POSTOFFICEBOX = "postOfficeBox";
    private static final String KEY_TITLE = "title";

    /**
     * Expects a non-null value with a non-null personName, since both are dereferenced. A null
     * String field goes through JsonWriter.value and is written as JSON null.
     */
    @Override
    public void write(JsonWriter out, PostalAddress value) throws IOException {
        // Begin address object
        out.beginObject();

        // Write out firstName
        out.name(KEY_FIRSTNAME).value(value.personName().firstName());

        // Write out lastName
        out.name(KEY_LASTNAME).value(value.personName().lastName());

        // Write out streetName
        out.name(KEY_STREETNAME).value(value.streetName());

        // Write out houseNumber
        out.name(KEY_HOUSENUMBER).value(value.houseNumber());

        // Write out zipCode
        out.name(KEY_ZIPCODE).value(value.zipCode());

        // Write out city
        out.name(KEY_CITY).value(value.city());

        // Write out company
        out.name(KEY_COMPANY).value(value.company());

        // Write out postOfficeBox
        out.name(KEY_POSTOFFICEBOX).value(value.postOfficeBox());

        // Write out title
        out.name(KEY_TITLE).value(value.title());

        // Write out addressAddOn
        out.name(KEY_ADDRESSADDON).value(value.addressAddOn());

        // Close address object
        out.endObject();
    }

    @Override
    public PostalAddress read(JsonReader in) throws IOException {
        ImmutablePostalAddress.Builder builder =
                ImmutablePostalAddress.builder();

        // Both name parts default to empty strings so a PersonName can still be built when either
        // key is absent.
        String firstName = "";
        String lastName = "";

        in.beginObject();

        // Each key is handled on its own, so the order of keys does not matter. A repeated
        // firstName or lastName keeps the last value read.
        while (in.hasNext()) {
            String name = in.nextName();

            switch (name) {
                case KEY_FIRSTNAME:
                    // Known keys must hold a string or a number: nextString returns a number's
                    // text but throws IllegalStateException on a JSON null, object or array.
                    firstName = in.nextString();
                    break;
                case KEY_LASTNAME:
                    lastName = in.nextString();
                    break;
                case KEY_STREETNAME:
                    builder.streetName(in.nextString());
                    break;
                case KEY_HOUSENUMBER:
                    builder.houseNumber(in.nextString());
                    break;
                case KEY_ZIPCODE:
                    builder.zipCode(in.nextString());
                    break;
                case KEY_CITY:
                    builder.city(in.nextString());
                    break;
                case KEY_ADDRESSADDON:
                    builder.addressAddOn(in.nextString());
                    break;
                case KEY_COMPANY:
                    builder.company(in.nextString());
                    break;
                case KEY_TITLE:
                    builder.title(in.nextString());
                    break;
                case KEY_POSTOFFICEBOX:
                    builder.postOfficeBox(in.nextString());
                    break;
                default:
                    // skipValue consumes the whole unknown value, including nested objects and
                    // arrays, so the reader stays positioned at the next name.
                    System.out.println("Unknown element " + name + "!");
                    in.skipValue();
                    break;
            }
        }

        // Consumes the closing brace so an enclosing reader continues after this object.
        in.endObject();

        // The name is set last because both parts are only final once the loop has ended.
        return builder.personName(new PersonName(firstName, lastName)).build();
    }
}
