package de.welsarex.epostapp.api.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model that holds one fax number, read and written under the JSON key faxNumber; it has no
 * setter.
 */
public class FaxNumberReservation
{
    @SerializedName(value="faxNumber")
    private final String faxNumber;

    public FaxNumberReservation(String faxNumber)
    {
        this.faxNumber = faxNumber;
    }

    public String faxNumber()
    {
        return faxNumber;
    }
}
