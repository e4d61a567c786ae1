/*
 * Holds fixed integer arrays of attribute identifiers as public static fields for other code to
 * read. Nothing in this class reads, fills or changes them.
 */
package app.circuit.editor;

public final class AttrIds {
    public static final int[] pairAttrs = new int[]{2130903263, 2130903290};
    public static final int[] nineAttrs = new int[]{2130903264, 2130903265, 2130903273, 2130903291, 2130903292, 2130903530, 2130903533, 2130903617, 2130903647};
    public static final int[] chipAttrs = new int[]{2130903082};
    public static final int[] toolbarAttrs = new int[]{16842788, 16843078, 16843486, 16843487, 2130903350, 2130903351, 2130903409, 2130903410, 2130903505, 2130903652, 2130903653, 2130903654, 2130903658, 2130903659, 2130903660, 2130903685, 2130903686, 2130903687, 2130903688};
}
