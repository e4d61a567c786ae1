/*
 * Base type for every placed circuit part: it holds position, bounds, padding, a display title and
 * a renderer, and leaves pins, connections, node hit-testing and drawing to subclasses. The
 * constructor builds the title from the host's board context and picks a renderer by testing the
 * runtime subclass against a fixed chain, so subclasses get their look without choosing it. The
 * bounds fields drive containsPoint and copyBoundsTo, and containsPoint widens them by the pad
 * fields, which the constructor sets to one shared padding value.
 */
package app.circuit.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.board.controller.SelectionController;
import app.command.base.UndoableAction;
import app.circuit.view.ElementResources;
import app.flow.base.Strategy;
import app.render.AccelerometerRenderer;
import app.render.BarGraphRenderer;
import app.render.Bcd7SegRenderer;
import app.render.BatteryRenderer;
import app.render.ButtonDrawer;
import app.render.ButtonRenderer;
import app.render.ColorLightRenderer;
import app.render.DotMatrixRenderer;
import app.render.InputSelectorDrawer;
import app.render.KnobRenderer;
import app.render.LampDrawer;
import app.render.LampRenderer;
import app.render.LightSensorDrawer;
import app.render.MagneticSensorDrawer;
import app.render.MatrixDrawer;
import app.render.MuxRenderer;
import app.render.PressureGaugeRenderer;
import app.render.ProbeRenderer;
import app.render.ProximitySensorRenderer;
import app.render.PulseDrawer;
import app.render.Renderer;
import app.render.SegmentDisplayDrawer;
import app.render.SegmentDisplayRenderer;
import app.render.SwitchDrawer;
import app.render.SwitchRenderer;
import app.render.SwitchRenderer2;
import app.render.TimerRenderer;
import app.render.WireResizerDrawer;
import app.circuit.element2.ClockElement;
import app.circuit.element2.ClockSwitchControl;
import app.circuit.element2.ClockToggleControl;
import app.circuit.element2.ClockedFlipFlop;
import app.circuit.element2.ColorNode;
import app.circuit.element2.ConnectionGrid;
import app.circuit.element2.DigitSelector;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.FlipFlop;
import app.circuit.element2.GroupElement;
import app.circuit.element2.JKFlipFlopElement;
import app.circuit.element2.JKLatchElement;
import app.circuit.element2.JoystickSensorGate;
import app.circuit.element2.MatrixShape;
import app.circuit.element2.MultiStateControl;
import app.circuit.element2.PairToggleControl;
import app.circuit.element2.ProbeElement;
import app.circuit.element2.ProximitySwitch;
import app.circuit.element2.SRLatchElement;
import app.circuit.element2.SelectionGrid;
import app.circuit.element2.SelectorGate;
import app.circuit.element2.SensorElement;
import app.circuit.element2.SensorIndexSlider;
import app.circuit.element2.SensorLevelSlider;
import app.circuit.element2.SevenSegmentElement;
import app.circuit.element2.ShakeSensorGate;
import app.circuit.element2.ShapeElement;
import app.circuit.element2.SingleSwitch;
import app.circuit.element2.SwitchBank;
import app.circuit.element2.SwitchNode;
import app.circuit.element2.TiltSensorGate;
import app.circuit.element2.TimerElement;
import app.circuit.element2.ToggleElement;
import app.circuit.element2.VibrationNode;
import app.circuit.element2.ToggleSwitch;
import app.selection.Identified;
import app.util.link.Link;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.view.BoardView;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;
import java.util.UUID;

public abstract class CircuitElement {//电路元件。

	/**
	 * Anchor position set by the constructor and setPosition; it is stored apart from the bounds
	 * fields, and nothing in this class updates the bounds when it changes.
	 */
	public float posX, posY;//坐标
	public float boundLeft;
	/**
	 * Edges used for hit-testing; containsPoint can only succeed when boundTop + padTop exceeds
	 * boundBottom - padBottom, so top is treated as the larger y value.
	 */
	public float boundTop;public float boundRight;public float boundBottom;//元件边界
	/**
	 * Per-side margins added to the bounds in containsPoint; the constructor gives all four the
	 * value ElementResources.elementsPadding.
	 */
	public int padRight;
	public int padLeft;
	public int padTop;
	public int padBottom;
	public String title;
	public String displayName;
	public long elementId;//id
	/**
	 * Random identifier generated anew for every instance, unlike elementId, which comes from the
	 * caller.
	 */
	public String uuid = UUID.randomUUID().toString();
	/**
	 * Chosen once by the constructor's type chain; stays null for types the chain does not list.
	 */
	public Renderer renderer;//和电路元件关联的look.画法
	public CircuitHost host;
	/**
	 * Starts at 0 and is changed here only through setState.
	 */
	public int state = 0;



	public float getLeft() {
		return boundLeft;
	}

	public float getTop() {
		return boundTop;
	}

	public float getRight() {
		return boundRight;
	}

	public float getBottom() {
		return boundBottom;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public int getPadLeft() {
		return padLeft;
	}

	/**
	 * Called from the base constructor before the subclass constructor body runs, so
	 * implementations must not rely on subclass fields; the result is mapped through
	 * ElementResources.elementIdToName to a string resource.
	 */
	public abstract int getNameResId();

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	public abstract void collectInputs(ArrayList<UndoableAction> inputs);

	public abstract void collectOutputs(ArrayList<UndoableAction> outputs);

	public abstract Link getInputPin(String input);

	public abstract Link getOutputPin(String output);

	public abstract Strategy getConnectionById(long id);

	/**
	 * Requires host to be a SelectionController whose boardView is a BoardView; otherwise the
	 * casts throw ClassCastException before any renderer is set.
	 */
	public CircuitElement(long id, float posX, float posY, CircuitHost host) {
		this.elementId = id;
		this.posX = posX;
		this.posY = posY;
		this.padLeft = ElementResources.elementsPadding;
		this.padRight = ElementResources.elementsPadding;
		this.padTop = ElementResources.elementsPadding;
		this.padBottom = ElementResources.elementsPadding;
		this.host = host;

		// Title is the localized element name plus a space and the id, so id 7 gives "<name> 7".
		title = ((BoardView) ((SelectionController) host).boardView)
				.getContext()
				.getString(ElementResources.elementIdToName.get(getNameResId()))
				+ " " + id;
		Context ctx = ((BoardView) ((SelectionController) host).boardView).getContext();
		// The first matching instanceof wins, so a class that extends or implements several listed
		// types gets the renderer of the earliest one; reorder branches with care.
		if (this instanceof ToggleElement) {
			renderer = new SwitchRenderer2(ctx, (ToggleElement) this);
		} else if (this instanceof SwitchNode) {
			renderer = new ButtonRenderer(ctx, (SwitchNode) this);
		} else if (this instanceof ProbeElement) {
			renderer = new LampRenderer(ctx, (ProbeElement) this);
		} else if (this instanceof ColorNode) {
			renderer = new ColorLightRenderer(ctx, (ColorNode) this);
		} else if (this instanceof ConnectionGrid) {
			renderer = new DotMatrixRenderer(ctx, (ConnectionGrid) this);
		} else if (this instanceof SevenSegmentElement) {
			renderer = new SegmentDisplayRenderer(ctx, (SevenSegmentElement) this);
		} else if (this instanceof SelectorGate) {
			renderer = new Bcd7SegRenderer(ctx, (SelectorGate) this);
		} else if (this instanceof SelectionGrid) {
			renderer = new SegmentDisplayDrawer(ctx, (SelectionGrid) this);
		} else if (this instanceof TimerElement) {
			renderer = new TimerRenderer(ctx, (TimerElement) this);
		} else if (this instanceof JoystickSensorGate) {
			renderer = new AccelerometerRenderer(ctx, (JoystickSensorGate) this);
		} else if (this instanceof ClockElement) {
			renderer = new PulseDrawer(ctx, (ClockElement) this);
		} else if (this instanceof MatrixShape) {
			renderer = new MatrixDrawer(ctx, (MatrixShape) this);
		} else if (this instanceof ShapeElement) {
			renderer = new InputSelectorDrawer(ctx, (ShapeElement) this);
		} else if (this instanceof MultiStateControl) {
			renderer = new MuxRenderer(ctx, (MultiStateControl) this);
		} else if (this instanceof SRLatchElement && !(this instanceof ClockSwitchControl)) {
			// Each ButtonDrawer branch casts to FlipFlop, so the matched type must be a FlipFlop;
			// the third drawable is the latch subname in these four branches and the flip-flop
			// subname in the four after GroupElement.
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_sr_latch_name, R.drawable.ic_sr_latch_name_active,
					R.drawable.ic_latch_name);
		} else if (this instanceof PairToggleControl) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_d_latch_name, R.drawable.ic_d_latch_name_active,
					R.drawable.ic_latch_name);
		} else if (this instanceof JKLatchElement) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_jk_ff_name, R.drawable.ic_jk_ff_name_active,
					R.drawable.ic_latch_name);
		} else if (this instanceof GroupElement) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_t_ff_name, R.drawable.ic_t_ff_name_active,
					R.drawable.ic_latch_name);
		} else if (this instanceof ClockSwitchControl) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_sr_latch_name, R.drawable.ic_sr_latch_name_active,
					R.drawable.ic_flip_flop_latch_subname);
		} else if (this instanceof ClockToggleControl) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_d_latch_name, R.drawable.ic_d_latch_name_active,
					R.drawable.ic_flip_flop_latch_subname);
		} else if (this instanceof JKFlipFlopElement) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_jk_ff_name, R.drawable.ic_jk_ff_name_active,
					R.drawable.ic_flip_flop_latch_subname);
		} else if (this instanceof ClockedFlipFlop) {
			renderer = new ButtonDrawer(ctx, (FlipFlop) this,
					R.drawable.ic_t_ff_name, R.drawable.ic_t_ff_name_active,
					R.drawable.ic_flip_flop_latch_subname);
		} else if (this instanceof ProximitySwitch) {
			renderer = new ProximitySensorRenderer(ctx, (ProximitySwitch) this);
		} else if (this instanceof ShakeSensorGate) {
			renderer = new MagneticSensorDrawer(ctx, (ShakeSensorGate) this);
		} else if (this instanceof DigitSelector) {
			renderer = new BatteryRenderer(ctx, (DigitSelector) this);
		} else if (this instanceof SensorLevelSlider) {
			renderer = new PressureGaugeRenderer(ctx, (SensorLevelSlider) this);
		} else if (this instanceof TiltSensorGate) {
			renderer = new SwitchDrawer(ctx, (TiltSensorGate) this);
		} else if (this instanceof SensorElement) {
			renderer = new LightSensorDrawer(ctx, (SensorElement) this);
		} else if (this instanceof VibrationNode) {
			// Some renderers, such as this one, are built without the Context.
			renderer = new SwitchRenderer((VibrationNode) this);
		} else if (this instanceof ToggleSwitch) {
			renderer = new LampDrawer(ctx, (ToggleSwitch) this);
		} else if (this instanceof SensorIndexSlider) {
			renderer = new KnobRenderer((SensorIndexSlider) this);
		} else if (this instanceof SwitchBank) {
			renderer = new BarGraphRenderer((SwitchBank) this);
		} else if (this instanceof SingleSwitch) {
			renderer = new ProbeRenderer((SingleSwitch) this);
		} else if (this instanceof DistanceHitElement) {
			renderer = new WireResizerDrawer(ctx, (DistanceHitElement)this);
		}else {
			// Types not matched above get no renderer, so code that draws through renderer must
			// cope with null.
			renderer = null;
		}
	}

	public abstract Identified findNodeAt(int x, int y);

	/**
	 * Defaults to false; subclasses that support resizing override it.
	 */
	public boolean isResizable() {
		return false;
	}


	/**
	 * Defaults to false; subclasses that can be dragged override it.
	 */
	public boolean isDraggable() {
		return false;
	}


	public abstract void draw2(Canvas c, boolean selected,
			boolean labelsVisible);


	/**
	 * The inequalities are strict, so a point exactly on a widened edge is outside. Example:
	 * boundLeft 10, boundRight 50 and pads of 5 give 5 < x < 55, so x 5 fails and x 6 passes.
	 */
	public boolean containsPoint(int x, int y) {
		//在四个方向的扩展
		return x > (boundLeft - padLeft) && x < (boundRight + padRight)
				&& y > (boundBottom - padBottom) && y < (boundTop + padTop);
	}

	/**
	 * Copies into the caller's RectF instead of allocating one, so one rectangle can be reused
	 * across calls; padding is not included.
	 */
	public void copyBoundsTo(RectF b) {
		b.left = boundLeft;
		b.right = boundRight;
		b.top = boundTop;
		b.bottom = boundBottom;
	}

	/**
	 * Plain setter with no range check or redraw; any int is stored.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
