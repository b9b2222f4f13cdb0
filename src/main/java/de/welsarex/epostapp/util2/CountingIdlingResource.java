package de.welsarex.epostapp.util2;

public class CountingIdlingResource {
    public static CountingIdlingResource getInstance() { return null; }
}
