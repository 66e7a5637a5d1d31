/*
 * Holds one constant array of twelve integer attribute ids in a fixed order.
 */
package app.theme;

public abstract class ThemeAttrs
{

    public static final int[] attrs =
		{
			16842948,
			16842987,
			16842993,
			2130969048,
			2130969049,
			2130969050,
			2130969051,
			2130969052,
			2130969202,
			2130969524,
			2130969587,
			2130969598,
		};
}
