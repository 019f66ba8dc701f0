/*
 * Gives Gson the full generic type of a String-to-String HashMap, which a plain class literal
 * loses to erasure.
 */
package com.quanotec.club.helperPackages.analytics

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class PendingEventsType : TypeToken<HashMap<String, String>>()
