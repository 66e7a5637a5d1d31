/*
 * Groups integer arrays of attribute resource ids that callers read by position, so an entry's
 * index is its place in the array. Every array is listed in ascending order, and several share
 * entries.
 */
package app.settings;

public abstract class StyleableIds {
    public static final int[] attrsPair = {16843534, 2130969544};
    public static final int[] attrsSix = {16843247, 16843248, 16843249, 2130968952, 2130969637, 2130969638};
    public static final int[] attrsTwelve = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968945, 2130968946,
            2130968947, 2130968951, 2130969420, 2130969473};
    /**
     * Its single value is also the last entry of attrsLayout.
     */
    public static final int[] attrsSingle = {2130969811};
    public static final int[] attrsLayout = {16842930, 16843256, 2130969008, 2130969009, 2130969811};
    /**
     * Holds the same values as attrsLayout without that array's last entry, so shared positions
     * line up.
     */
    public static final int[] attrsLayoutShort = {16842930, 16843256, 2130969008, 2130969009};
    public static final int[] attrsView = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
            16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968623, 2130968625,
            2130968939, 2130968942, 2130968994, 2130968996, 2130969105, 2130969132, 2130969137, 2130969157, 2130969188,
            2130969199, 2130969433, 2130969462, 2130969543, 2130969560, 2130969580, 2130969636, 2130969757, 2130969824};
    public static final int[] attrsFour = {16842994, 16843049, 16843050, 2130968624};
    public static final int[] attrsThree = {16843239, 2130969151, 2130969434};
    public static final int[] attrsFourText = {16843039, 16843040, 2130969353, 2130969358};
    public static final int[] attrsSeven = {16842994, 16843062, 2130968617, 2130969363, 2130969540, 2130969568, 2130969806};
    /**
     * Contains every value of attrsSix plus two entries after the third and two at the end;
     * attrsTenB below holds the identical values.
     */
    public static final int[] attrsTenA = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968952, 2130969637, 2130969638,
            2130969645, 2130969646};
    public static final int[] attrsTenB = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968952, 2130969637, 2130969638,
            2130969645, 2130969646};
}
