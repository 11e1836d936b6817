package com.lorvotix.cnote.constants;

/**
 * Server addresses and shared state. The endpoints are settings: Java system properties, with
 * defaults that point at the stub server on this machine.
 */
public class Constants {

    /**
     * Root of the REST server; ends with "/" because callers append "v1/...".
     */
    public static final String BASE_ENDPOINT = System.getProperty("cnote.base_endpoint", "http://localhost:8089/");

    /**
     * Root of the email endpoint, served by the same server under its own "email/" prefix.
     */
    public static final String EMAIL_BASE_ENDPOINT = System.getProperty("cnote.email_base_endpoint", BASE_ENDPOINT + "email/");

    /**
     * Set by the fragments: 1 while divisions show, 2 while categories show.
     */
    public static int searchType;
}
