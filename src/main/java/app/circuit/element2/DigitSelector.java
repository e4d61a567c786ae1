/*
 * Drives a row of output pins from a sensor reading. The listener from createListener stores the
 * first reading scaled by 10 in value, keeps the other four readings and the first label, and
 * calls markDirty when any of them moved or value differs from lastValue. onSubCircuitChange then
 * switches on each pin whose index is at most value and records lastValue, which the listener
 * compares against.
 */
package app.circuit.element2;

import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.flow.port.ObservableNode;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;
import java.util.Iterator;

public class DigitSelector extends SubCircuitElement {
	public String label;
	public int value, lastValue;
	public float scaledInput;
	public int secondInput, thirdInput, fourthInput, fifthInput;

	public DigitSelector(long uuid, float x, float y, ArrayList<ObservableNode> elements, CircuitHost host) {
		super(uuid, x, y, elements, host);
	}

	@Override
	public int getSensorStrategyType() {
		return 7;
	}

	@Override
	public void onSubCircuitChange() {
		int i = 0;
		// i é o índice do pino; liga os pinos até o valor atual
		Iterator<ObservableNode> it = elements.iterator();
		while (it.hasNext()) {
			ObservableNode next = it.next();
			// Pins 0 through value turn on: value 2 lights pins 0, 1 and 2, and any negative value
			// turns every pin off.
			boolean enableNext = value >= i;
			// Only pins whose state differs are written, so unchanged pins send no notification.
			if (enableNext != next.getValue().booleanValue()) {
				next.value2 = enableNext;
				next.setValueAndNotify(enableNext);
			}
			i++;
		}
		lastValue = value;
	}

	@Override
	public SensorListener createListener() {
		return new SensorListener() {
			public int getSensorType() {
				return -1002;
			}

			public void applyEvent(SensorEventHolder holder) {
				// Nível do primeiro valor, escalado por 10
				int i = (int) (holder.values[0] * 10);
				boolean change = false;
				value = i;
				if (holder.values[0] != scaledInput) { 
					scaledInput = holder.values[0];
					change = true;
				}
				if (holder.values[1] != secondInput) {
					secondInput = (int) holder.values[1];
					change = true;
				}
				if (holder.values[2] != thirdInput) {
					thirdInput = (int) holder.values[2];
					change = true;
				}
				if (holder.values[3] != fourthInput) {
					fourthInput = (int) holder.values[3];
					change = true;
				}
				if (holder.values[4] != fifthInput) {
					fifthInput = (int) holder.values[4];
					change = true;
				}

				// Guarda o primeiro rótulo
				if (label == null) {
					label = holder.strings[0];
				}

				// Marca o elemento como "sujo" se o valor ou os inputs mudaram
				if (change || lastValue != i) {
					markDirty();
				}
			}
		};
	}

	@Override
	public int getNameResId() {
		return 61;
	}
}
