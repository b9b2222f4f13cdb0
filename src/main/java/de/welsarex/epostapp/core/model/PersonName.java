/*
 * Both names are set once in the constructor and returned unchanged by the accessors; null values
 * are stored as given.
 */
package de.welsarex.epostapp.core.model;

/**
 * First and last name of a person.
 */
public class PersonName {

    private final String firstName;
    private final String lastName;

    public PersonName(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String firstName() {
        return firstName;
    }

    public String lastName() {
        return lastName;
    }
}
