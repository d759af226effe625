/*
 * Carries just the priority, an int compared to sort these matches.
 */
package com.selvetia.totogaming.model.rest.data.response.home;

/**
 * A match starting soon, shown in the order of its priority.
 */
public class LastMinuteMatch {

    private int priority;

    public int getPriority() {
        return priority;
    }
}
