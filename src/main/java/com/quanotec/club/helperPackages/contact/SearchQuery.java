/*
 * Carries a search string as value, with kind set to 0 and the String cast unchecked to T.
 */
package com.quanotec.club.helperPackages.contact;

public final class SearchQuery<T> {

    public final T value;
    public final int kind;

    public SearchQuery(String value) {
        this.value = (T) value;
        this.kind = 0;
    }
}
