/*
 * Data record for one named, coloured signal of a MelteRo. It points at a Selection and keeps the
 * indices picked within it; the constructor leaves selected false.
 */
package app.meltero;

import java.util.ArrayList;

import app.selection.Selection;

public class Signal
{
    public int index;
    public String name;
    public int color;
    public boolean selected;
    public Selection selection;
    public ArrayList<Integer> selectedIndices;

    public Signal(int index, String name, int color, Selection selection,
                  ArrayList<Integer> selectedIndices) {
        this.index = index;
        this.name = name;
        this.color = color;
        this.selection = selection;
        this.selectedIndices = selectedIndices;
    }
}
