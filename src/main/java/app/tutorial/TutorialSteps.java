/*
 * Defines a fixed list of nine tutorial items in a static initializer, plus a position-to-title
 * lookup. titleResAt repeats the list's title resources by hand, so adding or reordering a
 * tutorial means editing both places. Each item's position matches its index in the list.
 */
package app.tutorial;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

public class TutorialSteps
{
    /**
     * Static and mutable, so every user of the class shares it; it is filled once when the class
     * loads.
     */
    public static ArrayList<TutorialItem> items;

    static
    {
        ArrayList<TutorialItem> list = new ArrayList<TutorialItem>();
        // The list is assigned to items before filling, so list and items name the same ArrayList
        // and adds through either reference land in it.
        items = list;
        // Position values run from 0 to 8, matching each item's index; TutorialClickListener
        // reports this field when an item is tapped.
        list.add(new TutorialItem(0, R.string.tut_title_create_new_proj, R.string.tut_description_create_new_proj, R.drawable.ic_tut_new_proj));
        items.add(new TutorialItem(1, R.string.tut_title_create_trigger, R.string.tut_description_create_new_trigger, R.drawable.ic_tut_trigger));
        items.add(new TutorialItem(2, R.string.tut_title_use_generators, R.string.tut_description_use_generators, R.drawable.ic_tut_freq_new));
        items.add(new TutorialItem(3, R.string.tut_title_selection_modes, R.string.tut_description_selection_modes, R.drawable.ic_tut_sel_new));
        items.add(new TutorialItem(4, R.string.tut_title_import, R.string.tut_description_import, R.drawable.ic_tut_export_new));
        items.add(new TutorialItem(5, R.string.tut_title_grid, R.string.tut_description_grid, R.drawable.ic_tut_grid_new));
        items.add(new TutorialItem(6, R.string.tut_title_styling, R.string.tut_description_styling, R.drawable.ic_tut_style));
        items.add(new TutorialItem(7, R.string.tut_title_interactive, R.string.tut_description_interactive, R.drawable.ic_tut_interactive));
        items.add(new TutorialItem(8, R.string.tut_title_cut, R.string.tut_description_cut, R.drawable.ic_tut_cut));
    }

    public TutorialSteps()
    {
        super();
    }

    /**
     * Returns the title resource for a position; for example, 4 gives tut_title_import.
     */
    public static int titleResAt(int position) {
        int titleRes;
        switch(position) {
            case 0: {
                titleRes = R.string.tut_title_create_new_proj;
                break;
            }
            case 1: {
                titleRes = R.string.tut_title_create_trigger;
                break;
            }
            case 2: {
                titleRes = R.string.tut_title_use_generators;
                break;
            }
            case 3: {
                titleRes = R.string.tut_title_selection_modes;
                break;
            }
            case 4: {
                titleRes = R.string.tut_title_import;
                break;
            }
            case 5: {
                titleRes = R.string.tut_title_grid;
                break;
            }
            case 6: {
                titleRes = R.string.tut_title_styling;
                break;
            }
            case 7: {
                titleRes = R.string.tut_title_interactive;
                break;
            }
            case 8: {
                titleRes = R.string.tut_title_cut;
                break;
            }
            // Positions outside 0 to 8 give 0, which is never a valid Android resource id, so
            // callers should check the result before using it.
            default: {
                titleRes = 0;
            }
        }

        return titleRes;
    }
}
