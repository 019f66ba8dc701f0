/*
 * Captures Any as a Gson TypeToken, for parsing JSON into untyped objects.
 */
package com.quanotec.club.helperPackages.utils

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
