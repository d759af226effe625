/*
 * Base of the REST request bodies, holding the language the session has when the body is built.
 */
package com.selvetia.totogaming.model.rest.data.request;

import app.core.AppSession;

/**
 * A REST request body in the session's language.
 */
public class BasePayload {

    /**
     * Read once at construction, so a body built before a language change keeps the old language.
     */
    private final String language = AppSession.getInstance().getLanguage();
}
