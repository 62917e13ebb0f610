/*
 * Groups int id constants into nested classes by kind; the fields are static but not final, so
 * they can be reassigned.
 */
package dorlato.codeguardr;

public final class ResourceIds
{
	public static final class StringIds
{
	public static int titleId=2130968576;
	public static int messageId=2130968577;
}
	public static final class DrawableIds
{
	public static int drawableId=2130837504;
}
	public static final class LayoutIds
{
	public static int layoutId=2130903040;
}
	public static final class UnusedIds
{
}
}
