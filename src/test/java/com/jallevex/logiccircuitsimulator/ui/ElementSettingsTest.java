/*
 * Each test opens the editor on the project "Settings", adds one element from the palette and
 * opens its page with openPage. It works the page's controls by clicks, by setting fields directly
 * or by sending touch events, submits, and idles so the command is applied. It then reads the
 * element's fields through editor.board. tapCell and the timer test lay the page out by hand at
 * 800 px, so touch coordinates fall on the intended cells and slider steps.
 */
package com.jallevex.logiccircuitsimulator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallevex.logiccircuitsimulator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.circuit.element2.ClockElement;
import app.circuit.element2.ConnectionGrid;
import app.circuit.element2.MatrixShape;
import app.circuit.element2.SelectionGrid;
import app.circuit.element2.TextElement;
import app.circuit.element2.TimerElement;
import app.command.display.DisplayColorCommand;

/**
 * The element settings pages of LearnCatalog as the editor opens them for the selected element:
 * each page changes its element through its own command.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementSettingsTest extends EditorFixture {

    @Before
    public void openEditor() {
        open("Settings");
    }

    @Test
    public void textPageSetsTextSizeAndOutline() {
        addFromPalette(R.id.text_element);
        TextSetup page = (TextSetup) openPage();
        TextElement text = (TextElement) editor.board.getSelectedElement();
        page.findViewById(R.id.text_size_hint).performClick();
        // The text entry is a dialog, not part of the page; ShadowDialog returns the dialog opened
        // most recently.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();
        assertEquals("Hello", ((TextView) page.findViewById(R.id.text_size_preview_text)).getText().toString());
        ((Switch) page.findViewById(R.id.text_size_outline_switch)).setChecked(true);
        // The size comes from the slider position when the page is submitted: position 3 gives the
        // textSize of 200 checked below.
        page.slider.setSelectedPos(3);
        page.findViewById(R.id.text_size_submit).performClick();
        EditorFixture.idle();
        assertEquals("Hello", text.text);
        assertEquals(200, text.textSize);
        assertTrue(text.outlined);
    }

    @Test
    public void textPageShowsTheStepOfTheElementsSize() {
        addFromPalette(R.id.text_element);
        TextSetup page = (TextSetup) openPage();
        // refresh turns sizeIndex into a slider step: 100 maps to step 2, while 123 matches no
        // step, so the slider stays on step 2.
        page.sizeIndex = 100;
        page.refresh();
        assertEquals(2, page.slider.getSelectedPos());
        // A size with no step leaves the slider where it was.
        page.sizeIndex = 123;
        page.refresh();
        assertEquals(2, page.slider.getSelectedPos());
    }

    @Test
    public void timerPageSetsDelay() {
        addFromPalette(R.id.timer_on_element);
        View page = openPage();
        TimerElement timer = (TimerElement) editor.board.getSelectedElement();
        assertEquals(View.VISIBLE, page.findViewById(R.id.timer_setup_interactive_container).getVisibility());
        Slider slider = page.findViewById(R.id.timer_delay_slider);
        // Without this layout the slider's width would be 0 and the touch coordinate could not be
        // worked out.
        page.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        page.layout(0, 0, 800, page.getMeasuredHeight());
        // Releasing the handle near step 6 of 20 snaps to it: 2000 ms.
        float x = slider.getWidth() / (slider.stepCount - 1) * 6 + slider.handle.getWidth() / 2f + 3;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(6, slider.getSelectedPos());
        assertEquals("2 s", ((TextView) page.findViewById(R.id.setup_timer_delay_ms)).getText().toString());
        page.findViewById(R.id.timer_setup_submit).performClick();
        EditorFixture.idle();
        assertEquals(2000, timer.periodMillis);
    }

    @Test
    public void generatorPageSetsFrequency() {
        addFromPalette(R.id.generator_element_1);
        View page = openPage();
        ClockElement clock = (ClockElement) editor.board.getSelectedElement();
        // The 1 Hz generator starts at 1.0, and one click on the plus button moves the value up to
        // 1.25.
        assertEquals(1.0f, clock.frequency, 0f);
        page.findViewById(R.id.num_picker_pos).performClick();
        page.findViewById(R.id.settings_generator_setup_submit).performClick();
        EditorFixture.idle();
        assertEquals(1.25f, clock.frequency, 0f);
        // Undoing the change and then the clock's creation takes its current timer off the board's clock.
        assertTrue(editor.board.getCircuit().undoLast());
        assertTrue(editor.board.getCircuit().undoLast());
        EditorFixture.idle();
        assertFalse(editor.board.clock.listeners.contains(clock.listener));
    }

    @Test
    public void numberPickerStopsAtTheFirstValue() {
        addFromPalette(R.id.generator_element_05);
        View page = openPage();
        NumberPicker picker = page.findViewById(R.id.generator_num_picker);
        // This generator starts on the first value, so the minus button is dimmed to alpha 0.5 and
        // a click on it keeps the selection at 0.
        assertEquals(0, picker.getSelection());
        assertEquals(0.5f, picker.minusButton.getAlpha(), 0f);
        picker.minusButton.performClick();
        assertEquals(0, picker.getSelection());
        picker.plusButton.performClick();
        assertEquals(1, picker.getSelection());
        assertEquals(1f, picker.minusButton.getAlpha(), 0f);
    }

    @Test
    public void colourPageSetsDisplayColour() {
        addFromPalette(R.id.color_matrix_element);
        View page = openPage();
        ConnectionGrid matrix = (ConnectionGrid) editor.board.getSelectedElement();
        // Clicking a colour selects it on the page at once, before submit, and clears the other
        // colours.
        page.findViewById(R.id.color3_container).performClick();
        assertTrue(page.findViewById(R.id.color3_container).isSelected());
        assertFalse(page.findViewById(R.id.color1_container).isSelected());
        page.findViewById(R.id.settings_color_setup_submit).performClick();
        EditorFixture.idle();
        // The chosen colour is stored on the element in its index field as a colour int.
        assertEquals(activity.getColor(R.color.accent_3), matrix.index);
    }

    @Test
    public void colourPageAppliedWithoutAPickKeepsTheShownColour() {
        addFromPalette(R.id.fourteen_segment_display_element);
        SelectionGrid display = (SelectionGrid) editor.board.getSelectedElement();
        int colour2 = activity.getColor(R.color.accent_2);
        // The colour is pushed onto the history directly rather than set through the page, so the
        // page opens already showing colour2.
        editor.board.controller.board.history.push(new DisplayColorCommand(display.elementId, display.index, colour2));
        View page = openPage();
        assertTrue(page.findViewById(R.id.color2_container).isSelected());
        page.findViewById(R.id.settings_color_setup_submit).performClick();
        EditorFixture.idle();
        assertEquals(colour2, display.index);
    }

    /** Taps the cell at row, column of a plane laid out 800 px wide. */
    static void tapCell(ProgrammableArrayView plane, int row, int column) {
        // The plane sits three levels below the page, which is laid out here so that cellSize and
        // scale apply.
        View page = (View) plane.getParent().getParent().getParent();
        page.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        page.layout(0, 0, 800, page.getMeasuredHeight());
        // Each cell is cellSize times scale pixels wide; the extra cell before the grid is why the
        // centre of column c lies at (c + 1.5) times size, for example 2.5 times size for column
        // 1.
        float size = plane.cellSize * plane.scale;
        float x = size * (column + 1.5f);
        float y = size * (row + 1.5f);
        long now = SystemClock.uptimeMillis();
        plane.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        plane.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void plaPageProgramsThePlanes() {
        addFromPalette(R.id.pla_element);
        PLADialog page = (PLADialog) openPage();
        MatrixShape pla = (MatrixShape) editor.board.getSelectedElement();
        // Read before tapping, since a tap flips the cell; the assertion expects the opposite
        // value after submit.
        boolean before = pla.mask[0][1];
        tapCell(page.andView, 0, 1);
        // The OR plane has to be shown before its cell can be tapped.
        page.orButton.performClick();
        tapCell(page.orView, 2, 3);
        page.findViewById(R.id.pla_setup_submit).performClick();
        EditorFixture.idle();
        assertEquals(!before, pla.mask[0][1]);
        assertTrue(pla.selection[2][3]);
    }

    @Test
    public void fixedPlaneIgnoresTapsAndOpensTheOther() {
        addFromPalette(R.id.rom_element);
        PLADialog page = (PLADialog) openPage();
        // The ROM's AND plane is fixed, so the page opens on the OR plane.
        assertEquals(View.VISIBLE, page.orView.getVisibility());
        assertEquals(View.GONE, page.fixedArray.getVisibility());
        // Switching to the AND plane shows fixedArray, and the tap that follows must leave
        // andMatrix unchanged.
        page.andButton.performClick();
        assertEquals(View.VISIBLE, page.fixedArray.getVisibility());
        boolean before = page.andMatrix[0][0];
        tapCell(page.andView, 0, 0);
        assertEquals(before, page.andMatrix[0][0]);
    }
}
