/*
 * A mutable share whose secondary constructor sets only type and text, leaving title, path and
 * packageName null, so ShareManagerImpl opens the chooser.
 */
package sharemodel

import apps.ShareType

/** One share: the text (description), its subject (title), an image file (path) and the target app. */
class ShareData() {
    var path: String? = null
    var title: String? = null
    var description: String? = null
    var type: ShareType = ShareType.Text
    var packageName: String? = null

    constructor(type: ShareType, text: String) : this() {
        this.type = type
        this.description = text
    }
}
