/*
 * Holds one permission name as a string constant for other code to reference.
 */
package sk.zalvador.betipster;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "sk.zalvador.betipster.permission.C2D_MESSAGE";
	}
}
