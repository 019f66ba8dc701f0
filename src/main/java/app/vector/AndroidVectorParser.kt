/*
 * Reads string and float attributes from TypedArrays for the wrapped XmlPullParser. Each read adds
 * that array's changingConfigurations bits to config.
 */
package app.vector

import android.content.res.TypedArray
import fg.c_2
import org.xmlpull.v1.XmlPullParser
import p3.j_2
import v1.f_2

data class AndroidVectorParser(val xmlParser: XmlPullParser, var config: Int = 0) {

    @c_2
    val paramCache = f_2()

    fun getStringAttribute(typedArray: TypedArray, index: Int): String? {
        val value = typedArray.getString(index)
        addChangingConfigurations(typedArray.changingConfigurations)
        return value
    }

    fun getFloatAttribute(
        typedArray: TypedArray,
        attrName: String,
        resId: Int,
        defaultValue: Float
    ): Float {
        val value = j_2.c(typedArray, xmlParser, attrName, resId, defaultValue)
        addChangingConfigurations(typedArray.changingConfigurations)
        return value
    }

    /**
     * Bits are only ever OR-ed in and never cleared, so a config of 0x1 followed by changes of 0x4
     * becomes 0x5.
     */
    fun addChangingConfigurations(configChanges: Int) {
        this.config = this.config or configChanges
    }
}
