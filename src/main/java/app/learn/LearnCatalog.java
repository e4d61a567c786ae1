/*
 * Maps numeric element type codes to the icon, title, layout and description resources shown on a
 * learning screen. A static initializer fills one shared insertion-ordered map once, when the
 * class loads. getTitle and createView look a type up directly, while getVisibleItems walks the
 * map in insertion order and drops the listed variant codes so each element kind appears once.
 * createView hands the looked-up item to CircuitXmlHelper.inflateItem to build a view under the
 * given parent. The map is public and mutable, so any change a caller makes is seen by every later
 * lookup.
 */
package app.learn;

import android.view.View;
import android.view.ViewGroup;

import app.render.CircuitXmlHelper;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LearnCatalog {
	/**
	 * Keyed by element type code; LinkedHashMap keeps the order of the put calls below, and that
	 * is the order getVisibleItems returns, not numeric key order.
	 */
	public static LinkedHashMap<Integer, LearnItem> items =
			new LinkedHashMap<Integer, LearnItem>();

	static {
		// Arguments go icon, title, layout, description, matching the LearnItem constructor;
		// swapping two int resource ids still compiles but shows the wrong resource.
		items.put(0, new LearnItem(R.drawable.ic_and, R.string.and_gate_title, R.layout.learn_and, R.string.learn_and_desc));
		items.put(1, new LearnItem(R.drawable.ic_or, R.string.or_gate_title, R.layout.learn_or, R.string.learn_or_desc));
		// Key 7 is put before key 6, so XOR comes before NOT in the visible list; moving these
		// lines reorders the learning list.
		items.put(7, new LearnItem(R.drawable.ic_xor, R.string.xor_gate_title, R.layout.learn_xor, R.string.learn_xor_desc));
		items.put(6, new LearnItem(R.drawable.ic_not, R.string.not_gate_title, R.layout.learn_not, R.string.learn_not_desc));
		items.put(8, new LearnItem(R.drawable.ic_nand,R.string.nand_gate_title, R.layout.learn_nand, R.string.learn_nand_desc));
		items.put(9, new LearnItem(R.drawable.ic_nor, R.string.nor_gate_title, R.layout.learn_nor, R.string.learn_nor_desc));
		items.put(10, new LearnItem(R.drawable.ic_xnor, R.string.xnor_gate_title, R.layout.learn_xnor, R.string.learn_xnor_desc));
		items.put(11, new LearnItem(R.drawable.ic_buf, R.string.buffer_gate_title, R.layout.learn_buffer, R.string.learn_buffer_desc));
		// The three-input variants reuse the two-input title and description strings and differ
		// only in icon and layout.
		items.put(14, new LearnItem(R.drawable.ic_3and, R.string.and_gate_title, R.layout.learn_and3, R.string.learn_and_desc));
		items.put(15, new LearnItem(R.drawable.ic_3or, R.string.or_gate_title, R.layout.learn_or3, R.string.learn_or_desc));
		items.put(16, new LearnItem(R.drawable.ic_3nand,R.string.nand_gate_title, R.layout.learn_nand3, R.string.learn_nand_desc));
		items.put(17, new LearnItem(R.drawable.ic_3nor, R.string.nor_gate_title, R.layout.learn_nor3, R.string.learn_nor_desc));
		items.put(3,  new LearnItem(R.drawable.ic_switch, R.string.switch_gate_title, R.layout.learn_switch, R.string.learn_switch_desc));
		items.put(13, new LearnItem(R.drawable.ic_button, R.string.button_gate_title, R.layout.learn_button, R.string.learn_button_desc));
		items.put(12, new LearnItem(R.drawable.ic_light_element, R.string.light_gate_title, R.layout.learn_light, R.string.learn_light_desc));
		// Keys 18 to 22 all carry identical resources; getVisibleItems keeps 18 and skips 19 to
		// 22, so the generator is listed once while any of the five codes still resolves for
		// getTitle and createView.
		items.put(18, new LearnItem(R.drawable.ic_pulse, R.string.generator_gate_title, R.layout.learn_generator, R.string.learn_genrator_desc));
        items.put(19, new LearnItem(R.drawable.ic_pulse, R.string.generator_gate_title, R.layout.learn_generator, R.string.learn_genrator_desc));
		items.put(20, new LearnItem(R.drawable.ic_pulse, R.string.generator_gate_title, R.layout.learn_generator, R.string.learn_genrator_desc));
        items.put(21, new LearnItem(R.drawable.ic_pulse, R.string.generator_gate_title, R.layout.learn_generator, R.string.learn_genrator_desc));
        items.put(22, new LearnItem(R.drawable.ic_pulse, R.string.generator_gate_title, R.layout.learn_generator, R.string.learn_genrator_desc));
		items.put(23, new LearnItem(R.drawable.ic_high_constant_elment, R.string.high_constant, R.layout.learn_high, R.string.logical_constant));
		items.put(24, new LearnItem(R.drawable.ic_low_constant_element, R.string.low_constant, R.layout.learn_low, R.string.logical_constant));
		items.put(25, new LearnItem(R.drawable.ic_srlatch_elem, R.string.sr_latch, R.layout.learn_sr_latch, R.string.sr_l_desc));
		items.put(26, new LearnItem(R.drawable.ic_srgatedlatch, R.string.sr_gated, R.layout.learn_sr_g_latch, R.string.sr_g_l_desc));
		items.put(27, new LearnItem(R.drawable.ic_dlatch_elem, R.string.d_latch, R.layout.learn_d_latch, R.string.d_l_desc));
		items.put(28, new LearnItem(R.drawable.ic_jklatch_elem, R.string.jk_latch, R.layout.learn_jk_latch, R.string.jk_l_desc));
		items.put(29, new LearnItem(R.drawable.ic_tlatch_elem, R.string.t_latch, R.layout.learn_t_latch, R.string.t_l_desc));
		items.put(30, new LearnItem(R.drawable.ic_srff_elem, R.string.sr_ff, R.layout.learn_sr_ff, R.string.sr_ff_desc));
		items.put(31, new LearnItem(R.drawable.ic_dff_elem, R.string.d_ff, R.layout.learn_d_ff, R.string.d_ff_desc));
		items.put(33, new LearnItem(R.drawable.ic_jkff_elem, R.string.jk_ff, R.layout.learn_jk_ff, R.string.jk_ff_desc));
		items.put(32, new LearnItem(R.drawable.ic_tff_elem, R.string.t_ff, R.layout.learn_t_ff, R.string.t_ff_desc));
        items.put(34, new LearnItem(R.drawable.ic_color_light_element, R.string.rgb_led, R.layout.learn_color_light, R.string.rgb_led_desc));
        items.put(35, new LearnItem(R.drawable.ic_led_matrix_element, R.string.led_matrix, R.layout.learn_color_matrix, R.string.led_matrix_desc));
		items.put(38, new LearnItem(R.drawable.ic_14_segment_element, R.string.fourteen_segment_display, R.layout.learn_14_segment, R.string.segment_display));
        items.put(36, new LearnItem(R.drawable.ic_7_segment_element, R.string.seven_segment_display, R.layout.learn_7_segment, R.string.segment_display));
		items.put(37, new LearnItem(R.drawable.ic_bcd_to_7_element, R.string.seven_bcd_to_segment_decoder, R.layout.learn_bcd_to_7segement, R.string.decoder));
		// Keys 39 and 40 share the description string pla_desc but use different icons, titles and
		// setup layouts.
		items.put(39, new LearnItem(R.drawable.ic_progrmabble_pla, R.string.pla, R.layout.pla_setup, R.string.pla_desc));
		items.put(40, new LearnItem(R.drawable.ic_pal_element, R.string.pal, R.layout.pal_setup, R.string.pla_desc));
		items.put(41, new LearnItem(R.drawable.ic_rom_element, R.string.rom, R.layout.rom_setup, R.string.programmable_prom));
		// Mux codes 42 to 45 and demux codes 46 to 49 repeat identical items; only 42 and 46
		// survive the visible-list filter.
		items.put(42, new LearnItem(R.drawable.ic_mux_element, R.string.mux, R.layout.learn_mux, R.string.data_selector));
		items.put(43, new LearnItem(R.drawable.ic_mux_element, R.string.mux, R.layout.learn_mux, R.string.data_selector));
		items.put(44, new LearnItem(R.drawable.ic_mux_element, R.string.mux, R.layout.learn_mux, R.string.data_selector));
		items.put(45, new LearnItem(R.drawable.ic_mux_element, R.string.mux, R.layout.learn_mux, R.string.data_selector));
		items.put(46, new LearnItem(R.drawable.ic_demux_element, R.string.demux, R.layout.learn_demux, R.string.data_distributor));
		items.put(47, new LearnItem(R.drawable.ic_demux_element, R.string.demux, R.layout.learn_demux, R.string.data_distributor));
		items.put(48, new LearnItem(R.drawable.ic_demux_element, R.string.demux, R.layout.learn_demux, R.string.data_distributor));
		items.put(49, new LearnItem(R.drawable.ic_demux_element, R.string.demux, R.layout.learn_demux, R.string.data_distributor));
		items.put(50, new LearnItem(R.drawable.ic_text_element, R.string.text, R.layout.setup_text, R.string.text));
		items.put(51, new LearnItem(R.drawable.ic_tri_state_buff_element, R.string.tristate_buff, R.layout.learn_tristate, R.string.tri_state_element));
		// Timer codes 52 and 53 share resources; 53 is filtered from the visible list.
		items.put(52, new LearnItem(R.drawable.ic_timer_element_on, R.string.timer, R.layout.setup_timer, R.string.delayer));
		items.put(53, new LearnItem(R.drawable.ic_timer_element_on, R.string.timer, R.layout.setup_timer, R.string.delayer));
		// Key 2 is put late, so the integrated circuit entry appears near the end of the visible
		// list despite its low code.
		items.put(2, new LearnItem(R.drawable.ic_ic_setup, R.string.integrated_circuit, R.layout.learn_ic, R.string.ic));
        // One LearnItem instance is shared by keys 54 to 69, with 63 never put; because its fields
        // are public, changing one through any key changes it for all of them.
        LearnItem inputItem = new LearnItem(R.drawable.ic_magnetic_element, R.string.devices, R.layout.learn_sensors, R.string.interactive);
        items.put(54, inputItem);
        items.put(55, inputItem);
        items.put(56, inputItem);
        items.put(57, inputItem);
        items.put(58, inputItem);
        items.put(59, inputItem);
        items.put(60, inputItem);
        items.put(61, inputItem);
        items.put(62, inputItem);
        items.put(64, inputItem);
        items.put(65, inputItem);
        items.put(66, inputItem);
        items.put(67, inputItem);
        items.put(68, inputItem);
        items.put(69, inputItem);
 	}
	

	/**
	 * Looks the type up in items and reads its title id; for a code with no entry, such as 63, get
	 * returns null and the field read throws NullPointerException.
	 */
	public static int getTitle(int type) {
		return items.get(type).titleRes;
	}


	// Lists one item per kind, skipping the duplicate variants of a kind.
	public static ArrayList<LearnItem> getVisibleItems() {
		ArrayList<LearnItem> visible = new ArrayList<LearnItem>();
		for (Map.Entry<Integer, LearnItem> e : items.entrySet()) {
		    // The skipped codes are the later variants of kinds already listed, plus the text
		    // element 50; for example, of 54 to 69 only 54 is kept.
		    if(e.getKey() == 19 || e.getKey() == 20 || e.getKey() == 21 || e.getKey() == 22
					|| e.getKey() == 43 || e.getKey() == 44 || e.getKey() == 45
					|| e.getKey() == 47 || e.getKey() == 48 || e.getKey() == 49 || e.getKey() == 50
                    || e.getKey() == 522 || e.getKey() == 521 || e.getKey() == 53 || e.getKey() == 532 || e.getKey() == 531
			        || e.getKey() == 55 || e.getKey() == 56 || e.getKey() == 57 || e.getKey() == 58 || e.getKey() == 59
                    || e.getKey() == 60 || e.getKey() == 61 || e.getKey() == 62 || e.getKey() == 64 || e.getKey() == 65
				    || e.getKey() == 66 || e.getKey() == 67 || e.getKey() == 68 || e.getKey() == 69)
		    		continue;

		    // Entries arrive in map order, so the list follows the put order of the static block.
		    visible.add(e.getValue());
			
		}
		
		// A new list is built on each call, but it holds the same LearnItem objects as the map.
		return visible;
		
	}

	/**
	 * type must be a key in items; otherwise inflateItem receives null.
	 */
	public static View createView(ViewGroup parent, int type) {
		return CircuitXmlHelper.inflateItem(parent, items.get(type));
	}

    
}
