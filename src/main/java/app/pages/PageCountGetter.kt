/*
 * Returns PageRepository's page count, read anew on each call.
 */
package app.pages

import app.pages.model.PageRepository

val PageCountGetter = { PageRepository.pages.size }
