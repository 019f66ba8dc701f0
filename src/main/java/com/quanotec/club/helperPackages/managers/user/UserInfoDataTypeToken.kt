/*
 * Captures UserInfoData as a Gson TypeToken, for Gson calls that take a Type instead of a class.
 */
package com.quanotec.club.helperPackages.managers.user

import com.google.gson.reflect.TypeToken

class UserInfoDataTypeToken : TypeToken<UserInfoData>()
