package app.webbridge

import app.permissions2.AppUtils
import app.text.StringUtils
import org.json.JSONObject

/** Builds the routing JSON for the page from the default request parameters and the support data. */
internal class RoutingJsonBuilder(val owner: JsBridge) : Function1<Int, Any?> {
    /**
     * The Int argument is not read.
     */
    override fun invoke(it: Int): Any? {
        // Each key is added only when its support value has content, so blank values are left out
        // rather than sent empty.
        val r = AppUtils.getDefaultParams()
        if (StringUtils.hasValue(owner.supportData?.routingKey)) {
            r["routing_key"] = owner.supportData!!.routingKey!!
        }
        if (StringUtils.hasValue(owner.supportData?.wRoute)) {
            r["wroute"] = owner.supportData!!.wRoute!!
        }
        if (StringUtils.hasValue(owner.supportData?.wId)) {
            r["wid"] = owner.supportData!!.wId!!
        }
        return JSONObject(r).toString()
    }
}
