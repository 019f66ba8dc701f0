/*
 * Declares calls to submit or run requests, find one by name, and fetch a page for a platform.
 */
package api

import requests.Request

interface RequestGateway
{
	fun getClient(): nf.a_2
	fun submit(request: Request): jf.a_2
	fun execute(vararg args: Request): jf.a_2
	fun requestByName(name: String): jf.a_2
	fun fetchPage(page: Int, platform: String): jf.a_2
}
