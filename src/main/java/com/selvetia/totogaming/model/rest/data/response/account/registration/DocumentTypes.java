/*
 * One document type from a registration response: a long id and its display name.
 */
package com.selvetia.totogaming.model.rest.data.response.account.registration;

public class DocumentTypes {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
