/*
 * Fallback error text and Single extensions that map a raw API result through one of two
 * unwrappers.
 */
package app.rxutil

import com.quanotec.club.R
import com.quanotec.club.helperPackages.base.ClubApplication
import io.reactivex.Single

/**
 * Loaded from resources when this file's top-level members are first used, so the application
 * context must already be set.
 */
val DEFAULT_ERROR_MESSAGE: String = ClubApplication.context.getString(R.string.something_went_wrong)

fun Single<*>.unwrapResponse(): Single<Any?> =
    this.map(FunctionAdapter(ApiResultUnwrapper))

fun Single<*>.unwrapRetrofitResponse(): Single<Any?> =
    this.map(FunctionAdapter(RetrofitResponseUnwrapper))
