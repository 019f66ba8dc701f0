/*
 * Empty marker interface through which ContactAdapter holds its listener.
 */
package com.quanotec.club.helperPackages.contact;

public interface ContactSelectionListener<T> {
}
