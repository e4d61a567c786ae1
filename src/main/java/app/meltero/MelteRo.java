/*
 * Holds one MelteRo: a name, a scale, a visibility flag and a list of Signal objects, plus a
 * selectedCount kept alongside each signal's own selection state. clearSelection resets the count
 * and the per-signal state together. copy builds new signal and index lists while sharing each
 * Selection.
 */
package app.meltero;

import java.util.ArrayList;

import app.selection.Selection;

public class MelteRo
{
    public int index;
    public String name;
    public ArrayList<Signal> signals;
    public boolean visible;
    public float scale;
    public int selectedCount;

    public MelteRo(int index, String name, float scale, ArrayList<Signal> signals, boolean visible, int selectedCount)
    {
        this.index = index;
        this.name = name;
        this.scale = scale;
        this.signals = signals;
        this.visible = visible;
        this.selectedCount = selectedCount;
    }

    /**
     * Resets the count and every signal's flag and index list in one pass, so the two kinds of
     * state agree.
     */
    public void clearSelection()
    {
        this.selectedCount = 0;
        for(Signal signal: this.signals)
        {
            signal.selected = false;
            signal.selectedIndices.clear();
        }
    }
    public interface SelectionFilter
    {
        boolean matches(Selection selection);
    }


    public MelteRo copy()
    {
        ArrayList<Signal> signals;
        signals = new ArrayList<Signal>();
        for(Signal signal: this.signals)
        {
            // Indices go into a fresh list, so selecting on the copy leaves the original's lists
            // untouched.
            ArrayList<Integer> arr = new ArrayList();
            for(Integer ind: signal.selectedIndices)
            {
                arr.add(ind);
            }
            // The Selection object is shared, not cloned, so changes to it show in both copies.
            Selection selection = signal.selection;
            // The copied Signal starts with selected false because the constructor does not take
            // that flag, while selectedCount is carried over.
            Signal s = new Signal(signal.index, signal.name, signal.color, selection, arr);
            signals.add(s);
        }

        return new MelteRo(this.index, this.name, this.scale, signals, this.visible, this.selectedCount);
    }
}
