package app.annotations

/** Marks a [app.webbridge2.JsBridgeHandler] method that a page reaches through one bridge key. */
@Target(AnnotationTarget.FUNCTION)
annotation class JsBridgeMethod
