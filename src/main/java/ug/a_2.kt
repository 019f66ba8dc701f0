/*
 * Subclass of bi.e_2 whose h() builds a DECLARATION-kind member named "clone" with OPEN modality
 * and passes it to g0_2.u.
 */
package ug

import a0.g0_2
import vg.k0_2
import vg.u0_2
import wf.x_2
import yg.o0_2

class a_2(storageManager: gi.l_2, containingDeclaration: yg.n_2?)
	: bi.e_2(storageManager, containingDeclaration)
{
	override fun h() = vg.b_2.a_2.DECLARATION.let { kind ->
		o0_2.N0(c, e, kind, k0_2.a).also { clone ->
			clone.P0(null, c.F0(), x_2, x_2, yh.b_2.f(c).f(), vg.u_2.OPEN, u0_2.c)
		}.let(g0_2::u)
	}
	
	companion object
	{
		val e = sh.d_2.g("clone")
	}
}
