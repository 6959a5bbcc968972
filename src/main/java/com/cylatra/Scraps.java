/*
 * Keeps one publisher ID string in a private final array.
 */
package com.cylatra;

public class Scraps {

    private final String[] publisherIds = {
            "pub-XXXXXXXXXXXXXXXX"
    };
}
