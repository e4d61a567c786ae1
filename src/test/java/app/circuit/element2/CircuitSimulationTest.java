/*
 * Drives circuit elements on a BoardFixture board through ToggleElement inputs and checks their
 * outputs after each change. Gates are checked against truth tables, latches and flip-flops
 * against their enable, clock, preset and clear pins, and a BCD decoder against per-digit segment
 * patterns. Each test adds an element by numeric type, attaches toggles to named pins with
 * f.input, flips them with f.set and reads pins with out. The assertions read outputs right after
 * f.set, so they expect the change to have propagated by then. JUnit makes a new instance, and so
 * a new fixture, for each test method, but elements added earlier in the same test stay on the
 * board.
 */
package app.circuit.element2;

import static app.circuit.element2.BoardFixture.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.circuit.element.CircuitElement;

@RunWith(RobolectricTestRunner.class)
public class CircuitSimulationTest {

    final BoardFixture f = new BoardFixture();

    /**
     * Expected gate output for inputs a and b; for one-input gates b is always false and the
     * function ignores it.
     */
    interface Truth {
        boolean of(boolean a, boolean b);
    }

    /**
     * n runs 0 to 3 with bit 0 as a and bit 1 as b, giving (false,false), (true,false),
     * (false,true), (true,true); the message names the type and inputs of a failing row.
     */
    void checkGate(int type, Truth truth) {
        CircuitElement gate = f.add(type);
        ToggleElement a = f.input(gate, "in0");
        // Types 6 and 11 get only in0, matching the one-input truth functions passed for them.
        ToggleElement b = type == 6 || type == 11 ? null : f.input(gate, "in1");
        for (int n = 0; n < 4; n++) {
            boolean va = (n & 1) != 0, vb = (n & 2) != 0;
            // Without in1, the rows where b would be true repeat rows already checked, so only n =
            // 0 and 1 run.
            if (b == null && vb) continue;
            f.set(a, va);
            if (b != null) f.set(b, vb);
            assertEquals("type " + type + " in " + va + "," + vb, truth.of(va, vb), out(gate, "out"));
        }
    }

    @Test
    public void gatesFollowTheirTruthTables() {
        checkGate(0, (a, b) -> a && b);
        checkGate(1, (a, b) -> a || b);
        checkGate(6, (a, b) -> !a);
        checkGate(7, (a, b) -> a ^ b);
        checkGate(8, (a, b) -> !(a && b));
        checkGate(9, (a, b) -> !(a || b));
        checkGate(10, (a, b) -> !(a ^ b));
        checkGate(11, (a, b) -> a);
        checkGate(51, (a, b) -> a && b);
    }

    @Test
    public void threeInputGatesUseTheirThirdInput() {
        // With two of three inputs high the output stays low, which shows the third input takes
        // part.
        CircuitElement and3 = f.add(14);
        ToggleElement a = f.input(and3, "in0"), b = f.input(and3, "in1"), c = f.input(and3, "in2");
        f.set(a, true);
        f.set(b, true);
        assertFalse(out(and3, "out"));
        f.set(c, true);
        assertTrue(out(and3, "out"));
    }

    @Test
    public void gatesChainThroughWires() {
        CircuitElement not1 = f.add(6), not2 = f.add(6);
        ToggleElement a = f.input(not1, "in0");
        // No input has been set yet, so settling is what carries not1's high output (from its low
        // input) to not2, whose output then reads false; setting a true flips both.
        f.wire(not1, "out", not2, "in0");
        f.settle();
        assertFalse(out(not2, "out"));
        f.set(a, true);
        assertFalse(out(not1, "out"));
        assertTrue(out(not2, "out"));
    }

    /**
     * Checks Q and Q' together, so an element whose Q' is not the inverse of Q fails.
     */
    void assertQ(CircuitElement flipFlop, boolean q) {
        assertEquals(q, out(flipFlop, "Q"));
        assertEquals(!q, out(flipFlop, "Q'"));
    }

    @Test
    public void latchesFollowTheirInputsWhileEnabled() {
        // On the element with S and R pins: S sets Q, dropping S keeps it, and R clears it.
        CircuitElement sr = f.add(25);
        ToggleElement s = f.input(sr, "S"), r = f.input(sr, "R");
        f.settle();
        assertQ(sr, false);
        f.set(s, true);
        assertQ(sr, true);
        f.set(s, false);
        assertQ(sr, true);
        f.set(r, true);
        assertQ(sr, false);

        // D is copied only while E is high: D alone leaves Q low, and lowering D after E is
        // dropped leaves Q high.
        CircuitElement d = f.add(27);
        ToggleElement data = f.input(d, "D"), enable = f.input(d, "E");
        f.set(data, true);
        assertQ(d, false);
        f.set(enable, true);
        assertQ(d, true);
        f.set(enable, false);
        f.set(data, false);
        assertQ(d, true);

        // With E high, J sets Q and then K alone resets it.
        CircuitElement jk = f.add(28);
        ToggleElement j = f.input(jk, "J"), k = f.input(jk, "K"), e = f.input(jk, "E");
        f.set(j, true);
        assertQ(jk, false);
        f.set(e, true);
        assertQ(jk, true);
        f.set(j, false);
        f.set(k, true);
        assertQ(jk, false);

        // With E high, T high toggles Q from its initial low state.
        CircuitElement t = f.add(29);
        ToggleElement tIn = f.input(t, "T"), tEnable = f.input(t, "E");
        f.set(tIn, true);
        assertQ(t, false);
        f.set(tEnable, true);
        assertQ(t, true);
    }

    @Test
    public void flipFlopsChangeOnlyOnARisingClock() {
        // Q takes D only on a rising CLK: lowering D and then CLK keeps Q high, and the next rise
        // copies the low D.
        CircuitElement d = f.add(31);
        ToggleElement data = f.input(d, "D"), clk = f.input(d, "CLK");
        f.set(data, true);
        assertQ(d, false);
        f.set(clk, true);
        assertQ(d, true);
        f.set(data, false);
        f.set(clk, false);
        assertQ(d, true);
        f.set(clk, true);
        assertQ(d, false);

        CircuitElement t = f.add(32);
        ToggleElement tIn = f.input(t, "T"), tClk = f.input(t, "CLK");
        f.set(tIn, true);
        // With T high, each full clock pulse toggles Q, giving true, false, true from the low
        // start.
        for (boolean q : new boolean[] {true, false, true}) {
            f.set(tClk, true);
            f.set(tClk, false);
            assertQ(t, q);
        }

        CircuitElement jk = f.add(33);
        ToggleElement j = f.input(jk, "J"), k = f.input(jk, "K"), jkClk = f.input(jk, "CLK");
        f.set(j, true);
        f.set(k, true);
        // J and K both high toggle Q on each rising edge: high after the first, low after the
        // second.
        f.set(jkClk, true);
        assertQ(jk, true);
        f.set(jkClk, false);
        f.set(jkClk, true);
        assertQ(jk, false);

        // S alone leaves Q low until CLK rises.
        CircuitElement sr = f.add(30);
        ToggleElement s = f.input(sr, "S"), srClk = f.input(sr, "CLK");
        f.set(s, true);
        assertQ(sr, false);
        f.set(srClk, true);
        assertQ(sr, true);
    }

    @Test
    public void presetAndClearOverrideTheClock() {
        // Preset forces Q high while the clock is low and a rising clock leaves it there; with
        // Preset dropped, Clear forces Q low.
        CircuitElement d = f.add(31);
        ToggleElement preset = f.input(d, "Preset"), clear = f.input(d, "Clear"), clk = f.input(d, "CLK");
        f.set(preset, true);
        assertQ(d, true);
        f.set(clk, true);
        assertQ(d, true);
        f.set(preset, false);
        f.set(clear, true);
        assertQ(d, false);
    }

    @Test
    public void bcdDecoderLightsTheSegmentsOfEachDigit() {
        CircuitElement bcd = f.add(37);
        // in[0] is A and holds bit 0 of the digit, up to in[3] as D holding bit 3.
        ToggleElement[] in = {f.input(bcd, "A"), f.input(bcd, "B"), f.input(bcd, "C"), f.input(bcd, "D")};
        // segments a..g per digit 0..F
        String[] lit = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
                "abcdefg", "abcdfg", "abcefg", "cdefg", "adef", "bcdeg", "adefg", "aefg"};
        // Each digit is set bit by bit, e.g. 6 = 0110 sets B and C only; a segment must then be
        // lit exactly when its letter is in that digit's string, for 6 the segments a, c, d, e, f
        // and g.
        for (int digit = 0; digit < 16; digit++) {
            for (int bit = 0; bit < 4; bit++) f.set(in[bit], (digit >> bit & 1) != 0);
            for (char segment = 'a'; segment <= 'g'; segment++) {
                assertEquals("digit " + digit + " segment " + segment,
                        lit[digit].indexOf(segment) >= 0, out(bcd, String.valueOf(segment)));
            }
        }
    }
}
