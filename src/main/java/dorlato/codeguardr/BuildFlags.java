/*
 * Holds one compile-time boolean flag, set to true.
 */
package dorlato.codeguardr;

public final class BuildFlags
{
	public static final boolean enabled = true;
}
