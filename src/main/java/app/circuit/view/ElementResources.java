/*
 * Holds global drawing sizes and colors, static lookup tables for circuit elements, and a cache of
 * element Drawables. The static block maps layout ids to integer type codes in elementIdToType and
 * maps those codes to string resources in elementIdToName. It also registers one theme, 0, of
 * normal and selected drawable resource ids keyed by type code. getElementDrawable walks theme,
 * then code, then selected state through drawableCache, loads a drawable from the tables on the
 * first request and returns that same object afterwards.
 */
package app.circuit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jallevex.logiccircuitsimulator.R;

public class ElementResources {
	/**
	 * Every size and color starts at -1, and no code in this class assigns another value.
	 * CircuitPainter reads some of them once, when it builds a Paint, and others, such as
	 * dotRadius and the dot colors, on every draw.
	 */
	public static int elementsPadding = -1;
	public static int nodeSize = -1;
	public static int strokeWidth = -1;
	public static int pathWidthSelected = -1;
	public static int dotRadius = -1;
	public static int dotColorIdle = -1;
	public static int dotColorOn = -1;
	public static int dotColorConnected = -1;
	public static int pathColor = -1;
	public static int pathColorActive = -1;
	public static int pathColorSelected = -1;
	public static int labelTextSize = -1;
	public static int labelColorBold = -1;
	public static int labelColor = -1;
	public static int nodeTextSize = -1;
	public static int nodeTextPadding = -1;
	public static int snapColor = -1;
	public static int snapStrokeWidth = -1;
	public static int innerLinkNodeColor = -1;
	public static int boardBackgroundColor = -1;
	public static int sensorDataTextSize = -1;

	// Element type, name and drawable lookups and the drawable cache
	public static SparseIntArray elementIdToType = new SparseIntArray();
	/**
	 * Despite its name, this table is keyed by the type codes stored as values of elementIdToType,
	 * not by layout ids, and it holds string resource ids.
	 */
	public static SparseIntArray elementIdToName = new SparseIntArray();
	/**
	 * The outer key is a theme, the inner key a type code and the value a drawable resource id;
	 * the static block registers only theme 0.
	 */
	public static SparseArray<SparseIntArray> normalDrawables = new SparseArray<>();
	/**
	 * This has the same layout as normalDrawables but holds the selected look, again only for
	 * theme 0.
	 */
	public static SparseArray<SparseIntArray> selectedDrawables = new SparseArray<>();
	/**
	 * For each theme and code this holds a two-slot array: slot 0 is the normal drawable and slot
	 * 1 the selected one, each null until first requested.
	 */
	public static SparseArray<SparseArray<Drawable[]>> drawableCache = new SparseArray<>();

	/**
	 * Returns one shared Drawable per theme, code and state, so a change one caller makes to it is
	 * seen by every later caller.
	 */
	public static Drawable getElementDrawable(Context context, int theme, int elementId, boolean selected) {
		SparseArray<Drawable[]> themeCache;
		// Missing cache levels are created on demand, so the first call for a theme and code
		// allocates both containers before anything is loaded.
		if( (themeCache = drawableCache.get(theme)) == null) {
			themeCache = new SparseArray<>();
			drawableCache.put(theme, themeCache);
		}

		Drawable[] elementCache;
		if( (elementCache = themeCache.get(elementId)) == null) {
			elementCache = new Drawable[2];
			themeCache.put(elementId, elementCache);
		}

		// Check element cache
		Drawable drawable = elementCache[selected ? 1 : 0];
		// On a miss the drawable is loaded from the table and its bounds are set to its intrinsic
		// size; a hit returns the cached object without touching bounds, so bounds a caller
		// changed stay changed.
		if(drawable == null) {
			// Cache drawable if it isn't in there
			SparseArray<SparseIntArray> themeDrawables = selected ? selectedDrawables : normalDrawables;
			// The theme must be registered in the chosen table, or get returns null and the
			// chained get throws; only theme 0 is registered.
			int resId = themeDrawables.get(theme).get(elementId);
			// A code with no entry yields 0 from SparseIntArray, and getDrawable then throws
			// Resources.NotFoundException; codes 4, 5, 42 to 50, 521, 522, 531 and 532 have names
			// but no drawable.
			drawable = context.getDrawable(resId);

			// Setup bounds
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			// Put in cache
			if(selected)
				elementCache[1] = drawable;
			else
				elementCache[0] = drawable;
		}

		return drawable;
	}

	static {
		// Insertion order does not matter: SparseIntArray keeps keys sorted and finds them by
		// binary search, so codes can be added in any order, as or_element is here after
		// path_element.
		elementIdToType.put(R.id.and_element, 0);
		elementIdToType.put(R.id.switch_element, 3);
		elementIdToType.put(R.id.node_element, 4);
		elementIdToType.put(R.id.path_element, 5);
		elementIdToType.put(R.id.or_element, 1);

		// These six ids take codes 6 to 11, but not in listing order: nand 8, nor 9, xor 7, xnor
		// 10, buffer 11.
		elementIdToType.put(R.id.not_element, 6);
		elementIdToType.put(R.id.nand_element, 8);
		elementIdToType.put(R.id.nor_element, 9);
		elementIdToType.put(R.id.xor_element, 7);
		elementIdToType.put(R.id.xnor_element, 10);
		elementIdToType.put(R.id.buffer_element, 11);

		// Codes are not consecutive within a group: lamp is 12, color_light 34 and button 13.
		elementIdToType.put(R.id.lamp_element, 12);
		elementIdToType.put(R.id.color_light_element, 34);
		elementIdToType.put(R.id.button_element, 13);
		// The and3, or3, nand3 and nor3 ids get codes 14 to 17, separate from and, or, nand and
		// nor (0, 1, 8, 9), but below they share those codes' strings and drawables.
		elementIdToType.put(R.id.and3_element, 14);
		elementIdToType.put(R.id.nand3_element, 16);
		elementIdToType.put(R.id.or3_element, 15);
		elementIdToType.put(R.id.nor3_element, 17);

		// Each generator id gets its own code from 18 to 22, so the variants stay apart after
		// lookup, although all five share one name and one drawable below.
		elementIdToType.put(R.id.generator_element_1, 19);
		elementIdToType.put(R.id.generator_element_1khz, 22);
		elementIdToType.put(R.id.generator_element_05, 18);
		elementIdToType.put(R.id.generator_element_40, 20);
		elementIdToType.put(R.id.generator_element_4khz, 21);

		// The two constant ids take codes 23 and 24, each with its own name and drawable.
		elementIdToType.put(R.id.constant_high, 23);
		elementIdToType.put(R.id.constant_low, 24);

		// The latch and _ff ids take codes 25 to 33; jk_ff is 33 and t_ff is 32, the reverse of
		// listing order, and all of them draw with ic_latch_draw.
		elementIdToType.put(R.id.sr_latch, 25);
		elementIdToType.put(R.id.sr_g_latch, 26);
		elementIdToType.put(R.id.d_latch, 27);
		elementIdToType.put(R.id.jk_latch, 28);
		elementIdToType.put(R.id.t_latch, 29);
		elementIdToType.put(R.id.sr_ff, 30);
		elementIdToType.put(R.id.d_ff, 31);
		elementIdToType.put(R.id.jk_ff, 33);
		elementIdToType.put(R.id.t_ff, 32);

		// These ids take 2 and 35 to 41; codes 35 to 38 have their own drawables, while 2 and 39
		// to 41 reuse ic_latch_draw.
		elementIdToType.put(R.id.ic_element, 2);
		elementIdToType.put(R.id.color_matrix_element, 35);
		elementIdToType.put(R.id.seven_segment_display_element, 36);
		elementIdToType.put(R.id.seven_segment_display_decoder_element, 37);
		elementIdToType.put(R.id.fourteen_segment_display_element, 38);
		elementIdToType.put(R.id.pla_element, 39);
		elementIdToType.put(R.id.pal_element, 40);
		elementIdToType.put(R.id.rom_element, 41);

		// The mux ids take 42 to 45 and the demux ids 46 to 49; none of these codes has a drawable
		// entry.
		elementIdToType.put(R.id.mux2_element, 42);
		elementIdToType.put(R.id.demux2_element, 46);
		elementIdToType.put(R.id.mux4_element, 43);
		elementIdToType.put(R.id.demux4_element, 47);
		elementIdToType.put(R.id.mux8_element, 44);
		elementIdToType.put(R.id.demux8_element, 48);
		elementIdToType.put(R.id.mux16_element, 45);
		elementIdToType.put(R.id.demux16_element, 49);

		// text_element is 50 and has no drawable; tristate is 51 and borrows the buffer drawables.
		elementIdToType.put(R.id.text_element, 50);
		elementIdToType.put(R.id.tristate_element, 51);
		elementIdToType.put(R.id.timer_on_element, 52);
		elementIdToType.put(R.id.timer_off_element, 53);
		// These timer ids use the three-digit codes 521, 522, 531 and 532 beside 52 and 53; they
		// reuse the names of 52 and 53 but have no drawable entries.
		elementIdToType.put(R.id.timer_on_3_element, 522);
		elementIdToType.put(R.id.timer_off_3_element, 532);
		elementIdToType.put(R.id.timer_on_10_element, 521);
		elementIdToType.put(R.id.timer_off_10_element, 531);

		// These ids run from 54 to 69, skipping 63, and each has one name and one drawable below.
		elementIdToType.put(R.id.proximity_element, 54);
		elementIdToType.put(R.id.light_sensor_element, 55);
		elementIdToType.put(R.id.volume_buttons_element, 56);
		elementIdToType.put(R.id.charger_element, 57);
		elementIdToType.put(R.id.magnetic_element, 58);
		elementIdToType.put(R.id.orientation_element, 59);
		elementIdToType.put(R.id.accelerometer_element, 60);
		elementIdToType.put(R.id.battery_element, 61);
		elementIdToType.put(R.id.pressure_sensor_element, 62);
		elementIdToType.put(R.id.gyroscope_element, 64);
		elementIdToType.put(R.id.decibel_element, 65);
		elementIdToType.put(R.id.vibration_element, 66);
		elementIdToType.put(R.id.speaker_element, 67);
		elementIdToType.put(R.id.flashlight_element, 68);
		elementIdToType.put(R.id.zoomer_element, 69);

		// Name keys are type codes, and several codes share one string, such as 4 and 5, which
		// both use R.string.node_element.
		elementIdToName.put(0, R.string.and);
		elementIdToName.put(3, R.string.switch_element);
		elementIdToName.put(2, R.string.circuit_element);
		elementIdToName.put(4, R.string.node_element);
		elementIdToName.put(5, R.string.node_element);
		elementIdToName.put(1, R.string.or);
		elementIdToName.put(6, R.string.not);
		elementIdToName.put(8, R.string.nand);
		elementIdToName.put(9, R.string.nor);
		elementIdToName.put(11, R.string.buffer);
		elementIdToName.put(7, R.string.xor);
		elementIdToName.put(10, R.string.xnor);

		elementIdToName.put(12, R.string.light);
		elementIdToName.put(34, R.string.rgb_led);
		elementIdToName.put(35, R.string.led_matrix);
		elementIdToName.put(36, R.string.seven_segment_display);
		elementIdToName.put(37, R.string.seven_bcd_to_decoder);
		elementIdToName.put(38, R.string.fourteen_segment_display_element_name);
		elementIdToName.put(13, R.string.button);

		elementIdToName.put(14, R.string.and);
		elementIdToName.put(16, R.string.nand);
		elementIdToName.put(15, R.string.or);
		elementIdToName.put(17, R.string.nor);

		// All five generator codes share one string, so the name alone cannot tell the variants
		// apart.
		elementIdToName.put(18, R.string.generator);
		elementIdToName.put(19, R.string.generator);
		elementIdToName.put(20, R.string.generator);
		elementIdToName.put(21, R.string.generator);
		elementIdToName.put(22, R.string.generator);
		elementIdToName.put(23, R.string.high);
		elementIdToName.put(24, R.string.low);

		elementIdToName.put(25, R.string.sr_latch);
		elementIdToName.put(26, R.string.sr_latch);
		elementIdToName.put(27, R.string.d_latch);
		elementIdToName.put(28, R.string.jk_latch);
		elementIdToName.put(29, R.string.t_latch);
		elementIdToName.put(30, R.string.sr_ff);
		elementIdToName.put(31, R.string.d_ff);
		elementIdToName.put(33, R.string.jk_ff);
		elementIdToName.put(32, R.string.t_ff);

		elementIdToName.put(39, R.string.pla);
		elementIdToName.put(40, R.string.pal);
		elementIdToName.put(41, R.string.rom);

		elementIdToName.put(42, R.string.mux);
		elementIdToName.put(46, R.string.demux);
		elementIdToName.put(43, R.string.mux);
		elementIdToName.put(47, R.string.demux);
		elementIdToName.put(44, R.string.mux);
		elementIdToName.put(48, R.string.demux);
		elementIdToName.put(45, R.string.mux);
		elementIdToName.put(49, R.string.demux);

		elementIdToName.put(50, R.string.text);

		elementIdToName.put(51, R.string.tristate_buff);

		// 521 and 522 reuse the timer_on string, and 531 and 532 reuse the timer_off string.
		elementIdToName.put(52, R.string.timer_on);
		elementIdToName.put(521, R.string.timer_on);
		elementIdToName.put(522, R.string.timer_on);
		elementIdToName.put(53, R.string.timer_off);
		elementIdToName.put(531, R.string.timer_off);
		elementIdToName.put(532, R.string.timer_off);

		elementIdToName.put(54, R.string.proximity);
		elementIdToName.put(55, R.string.light_sensor);
		elementIdToName.put(56, R.string.volume_buttons);
		elementIdToName.put(57, R.string.charging);
		elementIdToName.put(58, R.string.magnetometer);
		elementIdToName.put(59, R.string.orientation);
		elementIdToName.put(60, R.string.accelerometer);
		elementIdToName.put(61, R.string.battery_level);
		elementIdToName.put(62, R.string.pressure);
		elementIdToName.put(64, R.string.tilt);
		elementIdToName.put(65, R.string.decibel_meter);
		elementIdToName.put(66, R.string.vibration);
		elementIdToName.put(67, R.string.sound);
		elementIdToName.put(68, R.string.flashlight);
		elementIdToName.put(69, R.string.zoomer);

		// put on an existing key overwrites it, so code 2 ends with R.string.ic, not
		// R.string.circuit_element.
		elementIdToName.put(2, R.string.ic);

		// This table backs theme 0 of normalDrawables. Codes that share an image point at the same
		// resource id, yet getElementDrawable still keeps a separate cache slot for each code.
		SparseIntArray smallDrawables = new SparseIntArray();
		smallDrawables.put(0, R.drawable.ic_and_draw);
		smallDrawables.put(14, R.drawable.ic_and_draw);
		smallDrawables.put(1, R.drawable.ic_or_draw);
		smallDrawables.put(15, R.drawable.ic_or_draw);
		smallDrawables.put(6, R.drawable.ic_not_draw);
		smallDrawables.put(8, R.drawable.ic_nand_draw);
		smallDrawables.put(16, R.drawable.ic_nand_draw);
		smallDrawables.put(9, R.drawable.ic_nor_draw);
		smallDrawables.put(17, R.drawable.ic_nor_draw);
		smallDrawables.put(7, R.drawable.ic_xor_draw);
		smallDrawables.put(10, R.drawable.ic_xnor_draw);
		smallDrawables.put(11, R.drawable.ic_buff_draw);
		smallDrawables.put(51, R.drawable.ic_buff_draw);
		smallDrawables.put(13, R.drawable.ic_switch_draw);
		smallDrawables.put(12, R.drawable.ic_lamp_draw);
		smallDrawables.put(3, R.drawable.ic_switch_draw);
		smallDrawables.put(18, R.drawable.ic_generator_draw);
		smallDrawables.put(19, R.drawable.ic_generator_draw);
		smallDrawables.put(22, R.drawable.ic_generator_draw);
		smallDrawables.put(20, R.drawable.ic_generator_draw);
		smallDrawables.put(21, R.drawable.ic_generator_draw);

		// ic_latch_draw is shared by codes 2, 25 to 33, 39 to 41, 52 and 53.
		smallDrawables.put(2, R.drawable.ic_latch_draw);
		smallDrawables.put(23, R.drawable.ic_high_constant_draw);
		smallDrawables.put(24, R.drawable.ic_low_constant_draw);
		smallDrawables.put(25, R.drawable.ic_latch_draw);
		smallDrawables.put(26, R.drawable.ic_latch_draw);
		smallDrawables.put(27, R.drawable.ic_latch_draw);
		smallDrawables.put(28, R.drawable.ic_latch_draw);
		smallDrawables.put(29, R.drawable.ic_latch_draw);
		smallDrawables.put(33, R.drawable.ic_latch_draw);
		smallDrawables.put(32, R.drawable.ic_latch_draw);
		smallDrawables.put(31, R.drawable.ic_latch_draw);
		smallDrawables.put(30, R.drawable.ic_latch_draw);

		// 36 and 38 share the 14-segment image, and 37 shares the matrix image with 35.
		smallDrawables.put(34, R.drawable.ic_color_light_draw);
		smallDrawables.put(35, R.drawable.ic_color_matrix_draw);
		smallDrawables.put(36, R.drawable.ic_color_14_segment_draw);
		smallDrawables.put(37, R.drawable.ic_color_matrix_draw);
		smallDrawables.put(38, R.drawable.ic_color_14_segment_draw);

		smallDrawables.put(39, R.drawable.ic_latch_draw);
		smallDrawables.put(40, R.drawable.ic_latch_draw);
		smallDrawables.put(41, R.drawable.ic_latch_draw);

		smallDrawables.put(52, R.drawable.ic_latch_draw);
		smallDrawables.put(53, R.drawable.ic_latch_draw);

		smallDrawables.put(54, R.drawable.ic_proximity_draw);
		smallDrawables.put(55, R.drawable.ic_light_draw);
		smallDrawables.put(56, R.drawable.ic_volume_buttons_draw);
		smallDrawables.put(57, R.drawable.ic_charger_sensor_draw);
		smallDrawables.put(58, R.drawable.ic_magnetometer_draw);
		smallDrawables.put(59, R.drawable.ic_orientation_sensor_draw);
		smallDrawables.put(60, R.drawable.ic_accelerometer_sensor_draw);
		smallDrawables.put(61, R.drawable.ic_batter_level_draw);
		smallDrawables.put(62, R.drawable.ic_pressure_sensor_draw);
		smallDrawables.put(64, R.drawable.ic_gyro_sensor_draw);
		smallDrawables.put(65, R.drawable.ic_decibel_sensor_draw);
		smallDrawables.put(66, R.drawable.ic_vibration_draw);
		smallDrawables.put(67, R.drawable.ic_speaker_draw);
		smallDrawables.put(68, R.drawable.ic_flash_light_sensor_draw);
		smallDrawables.put(69, R.drawable.ic_zoomer_draw);

		// The table is stored by reference, so a later put on normalDrawables.get(0) changes this
		// same table.
		normalDrawables.put(0, smallDrawables);

		// This local shadows the static field of the same name; its keys match the normal table
		// exactly.
		SparseIntArray selectedDrawables = new SparseIntArray();
		selectedDrawables.put(0, R.drawable.ic_and_draw_s);
		selectedDrawables.put(1, R.drawable.ic_or_draw_s);
		selectedDrawables.put(14, R.drawable.ic_and_draw_s);
		selectedDrawables.put(15, R.drawable.ic_or_draw_s);
		selectedDrawables.put(6, R.drawable.ic_not_draw_s);
		selectedDrawables.put(8, R.drawable.ic_nand_draw_s);
		selectedDrawables.put(9, R.drawable.ic_nor_draw_s);
		selectedDrawables.put(16, R.drawable.ic_nand_draw_s);
		selectedDrawables.put(17, R.drawable.ic_nor_draw_s);
		selectedDrawables.put(7, R.drawable.ic_xor_draw_s);
		selectedDrawables.put(10, R.drawable.ic_xnor_draw_s);
		selectedDrawables.put(11, R.drawable.ic_buff_draw_s);
		selectedDrawables.put(51, R.drawable.ic_buff_draw_s);
		selectedDrawables.put(13, R.drawable.ic_switch_draw_s);
		selectedDrawables.put(12, R.drawable.ic_lamp_draw_s);
		selectedDrawables.put(3, R.drawable.ic_switch_draw_s);
		selectedDrawables.put(18, R.drawable.ic_generator_draw_s);
		selectedDrawables.put(19, R.drawable.ic_generator_draw_s);
		selectedDrawables.put(22, R.drawable.ic_generator_draw_s);
		selectedDrawables.put(20, R.drawable.ic_generator_draw_s);
		selectedDrawables.put(21, R.drawable.ic_generator_draw_s);

		selectedDrawables.put(2, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(23, R.drawable.ic_high_constant_draw_s);
		selectedDrawables.put(24, R.drawable.ic_low_constant_draw_s);
		selectedDrawables.put(25, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(26, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(27, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(28, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(29, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(33, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(32, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(31, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(30, R.drawable.ic_latch_draw_s);

		selectedDrawables.put(34, R.drawable.ic_color_light_draw_s);
		selectedDrawables.put(35, R.drawable.ic_color_matrix_draw_s);
		selectedDrawables.put(36, R.drawable.ic_color_14_segment_draw_s);
		selectedDrawables.put(37, R.drawable.ic_color_matrix_draw_s);
		selectedDrawables.put(38, R.drawable.ic_color_14_segment_draw_s);

		selectedDrawables.put(39, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(40, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(41, R.drawable.ic_latch_draw_s);

		selectedDrawables.put(52, R.drawable.ic_latch_draw_s);
		selectedDrawables.put(53, R.drawable.ic_latch_draw_s);

		selectedDrawables.put(54, R.drawable.ic_proximity_draw_s);
		selectedDrawables.put(55, R.drawable.ic_light_draw_s);
		selectedDrawables.put(56, R.drawable.ic_volume_buttons_draw_s);
		selectedDrawables.put(57, R.drawable.ic_charger_sensor_draw_s);
		selectedDrawables.put(58, R.drawable.ic_magnetometer_draw_s);
		selectedDrawables.put(59, R.drawable.ic_orientation_sensor_draw_s);
		selectedDrawables.put(60, R.drawable.ic_accelerometer_sensor_draw_s);
		selectedDrawables.put(61, R.drawable.ic_batter_level_draw_s);
		selectedDrawables.put(62, R.drawable.ic_pressure_sensor_draw_s);
		selectedDrawables.put(64, R.drawable.ic_gyro_sensor_draw_s);
		selectedDrawables.put(65, R.drawable.ic_decibel_sensor_draw_s);
		selectedDrawables.put(66, R.drawable.ic_vibration_draw_s);
		selectedDrawables.put(67, R.drawable.ic_speaker_draw_s);
		selectedDrawables.put(68, R.drawable.ic_flash_light_sensor_draw_s);
		selectedDrawables.put(69, R.drawable.ic_zoomer_draw_s);

		// The name is qualified so that it reaches the static field rather than the local table of
		// the same name.
		ElementResources.selectedDrawables.put(0, selectedDrawables);
	}
}
