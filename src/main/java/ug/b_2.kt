/*
 * Singleton subclass of sg.k_2 labelled "FallbackBuiltIns" that calls d(true) when created.
 */
package ug

object b_2 : sg.k_2(gi.c_2("FallbackBuiltIns"))
{
	init
	{
		d(true)
	}
	override fun o() = xg.c_2.a_2.a
}
