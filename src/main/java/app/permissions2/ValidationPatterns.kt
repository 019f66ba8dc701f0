/*
 * Singleton exposing defaultFlag; its initializer compiles three regular expressions when the
 * object is first used.
 */
package app.permissions2

import java.util.regex.Pattern

object ValidationPatterns {

    val defaultFlag: Int = 0

    init {
        Pattern.compile("^[A-Za-z]{4}0[0-9]{6}$")
        Pattern.compile("^[A-Za-z0-9_.]+@[A-Za-z0-9_.]+$")
        Pattern.compile("^[0-9 -]+$")
    }


}
