package app.circuit.element2;

import app.board.controller.AnimationClock;
import app.board.controller.SelectionController;
import app.monitor.tasks.ActionQueue;
import app.monitor.tasks.RedrawRequest;
import app.circuit.view.TimeFormat;
import app.command.base.UndoableAction;
import app.flow.base.Strategy;
import app.flow.create.TimerStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.ui.hooks.CircuitHost;
import app.ui.hooks.LabeledAction;
import app.util.link.Link;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Elemento temporizador (TimerElement) que pode funcionar de duas maneiras:
 * 1. Modo Clocked (Com Clock): a borda de subida do "Trigger" inicia a contagem; ao fim dos X segundos a saída liga (se o Data estiver em LOW).
 * 2. Modo Não-Clocked (Sem Clock): a borda de subida do "Trigger" liga a saída e inicia a contagem; ao fim dos X segundos a saída desliga. Enquanto a contagem estiver ativa, o Trigger sozinho não pode iniciar uma nova.
 */
public class TimerElement extends ClockElement {

    public ClockTimer timer;
    /**
     * Duração da contagem em segundos.
     */
    public int periodMillis;
    public String baseLabel;
    public ArrayList<ToggleNode> parts;
    public ToggleNode dataPart;
    public ToggleNode triggerPart;
    public boolean clocked;

    /**
     * Estado de saída pedido, aplicado pela ação enfileirada.
     */
    public boolean outState;

    /**
     * Indica se o timer está contando.
     */
    public boolean timing;

    /**
     * Indica que não há alteração de saída pendente na fila.
     */
    public boolean dirty = true;

    /**
     * Inicializa o TimerElement.
     */
    public TimerElement(long uuid, float posX, float posY, boolean clocked, int periodMillis, ArrayList<ToggleNode> parts, ObservableNode element, CircuitHost host) {
        super(uuid, element, posX, posY, 0.0f, host);

        // Mapeia as partes de entrada ("Trigger" e "Data")
        this.parts = parts;
        this.clocked = clocked;
        this.periodMillis = periodMillis;

        // Any part whose id is not "Trigger" becomes dataPart, so with several such parts the last
        // one wins. Both parts must be set before the listeners below are attached.
        for (ToggleNode part : parts) {
            if ("Trigger".equals(part.info.id)) {
                triggerPart = part; // Pino de disparo
            } else {
                dataPart = part; // Pino de dados/clock
            }
        }

        // Adiciona Listeners para reagir às mudanças no sinal Data (Clock)
        dataPart.listener = new ToggleNode.ValueChangeListener() {
            @Override
            public void onChanged(boolean dataHigh) {
                if (TimerElement.this.clocked) {
                    onInputChangedClocked(TimerElement.this, dataHigh); // Lógica para Clocked
                } else {
                    onInputChangedLatched(TimerElement.this, dataHigh); // Lógica para Latched
                }
            }
        };

        // Adiciona Listeners para reagir às mudanças no Trigger
        triggerPart.listener = new ToggleNode.ValueChangeListener() {
            @Override
            public void onChanged(boolean triggerHigh) {
                if (TimerElement.this.clocked) {
                    onTriggerChangedClocked(TimerElement.this, triggerHigh); // Lógica para Clocked
                } else {
                    onTriggerChangedLatched(TimerElement.this, triggerHigh); // Lógica para Latched
                }
            }
        };
        this.timer = new ClockTimer();
        this.listener = timer; // Atribui o Timer como Listener do Clock
        // updatePinCounts reads getParts(), which returns this.parts, so it must run after parts
        // is assigned.
        updatePinCounts();

        // Título/Label do elemento: Exibe a duração e o nome.
        this.baseLabel = this.title;
        // baseLabel keeps the title without the duration prefix, so setPeriod can rebuild the
        // title without stacking prefixes. For example, 5 s (periodMillis 5000) is passed as
        // formatMillis(5000000), in microseconds.
        this.title = TimeFormat.formatMillis(periodMillis * 1000) + " " + this.baseLabel;
    }

    /**
     * Lógica de Mudança do Sinal Data para o modo **Clocked**.
     * Data Rise: para o timer e desliga a saída.
     * Data Fall: inicia o timer (se o Trigger estiver HIGH).
     */
    public static void onInputChangedClocked(TimerElement timerElement, boolean dataHigh) {
        if (dataHigh) { // Borda de Subida do Data
            timerElement.stopTimer(); // Garante que o timer esteja parado
            timerElement.applyOutput(false); // Desliga a saída imediatamente
        } else { // Borda de Descida do Data
            Boolean triggerValue = timerElement.triggerPart.value;
            if (triggerValue != null && triggerValue) { // Se o Trigger está HIGH
                timerElement.startTimer(); // Inicia uma nova contagem
            }
        }
    }

    /**
     * Chamado pelo timer quando a contagem termina.
     */
    public static void onTimerFinished(TimerElement timerElement) {
        if (timerElement.clocked) {
            // Modo Clocked: liga a saída apenas se o Data estiver em LOW.
            Boolean dataValue = timerElement.dataPart.value;
            // A null Data value counts as LOW here, while elsewhere a null Trigger value counts as
            // not HIGH.
            if (dataValue == null || !dataValue) {
                timerElement.applyOutput(true);
            }
        } else {
            // Modo Latched (Não-Clocked): Força o desligamento APÓS a duração.
            timerElement.applyOutput(false);
        }
        // Ambos os modos param o timer
        timerElement.stopTimer();
    }

    /**
     * Lógica de Mudança do Sinal Data para o modo **Não-Clocked (Latched)**.
     * Data Rise: Desliga a saída (Reset pelo Data).
     * Data Fall: Inicia o timer e liga a saída (se o Trigger estiver HIGH).
     */
    public static void onInputChangedLatched(TimerElement timerElement, boolean dataHigh) {
        boolean nextState;
        if (dataHigh) { // Borda de Subida do Data
            timerElement.stopTimer(); // Interrompe qualquer contagem em andamento
            nextState = false; // Desliga a saída
        } else { // Borda de Descida do Data
            Boolean triggerValue = timerElement.triggerPart.value;
            // A Data fall with Trigger LOW returns before applyOutput, leaving the output and any
            // running count untouched.
            if (triggerValue == null || !triggerValue) return; // Trigger deve ser HIGH
            timerElement.startTimer();
            nextState = true; // Liga a saída
        }
        timerElement.applyOutput(nextState);
    }

    /**
     * Lógica de Mudança do Sinal Trigger para o modo **Clocked**.
     * Com o Data em HIGH: desliga a saída.
     * Trigger Rise com o Data em LOW: inicia o timer (se não estiver contando).
     */
    public static void onTriggerChangedClocked(TimerElement timerElement, boolean triggerHigh) {
        Boolean dataValue = timerElement.dataPart.value;
        // Data HIGH forces the output LOW on either Trigger edge, but does not stop a running
        // count.
        if (dataValue != null && dataValue) {
            // Se o Data estiver HIGH, força a saída para LOW, independentemente do Trigger.
            timerElement.applyOutput(false);
        } else if (!timerElement.timing && triggerHigh) {
            // Se o Data estiver LOW, o timer parado e o Trigger HIGH, inicia a contagem.
            timerElement.startTimer();
        }
    }

    /**
     * Lógica de Mudança do Sinal Trigger para o modo **Não-Clocked (Latched)**.
     * Com o Data em HIGH: desliga a saída.
     * Trigger Rise com o Data em LOW: inicia o timer e liga a saída (se não estiver contando).
     */
    public static void onTriggerChangedLatched(TimerElement timerElement, boolean triggerHigh) {
        Boolean dataValue = timerElement.dataPart.value;
        boolean nextState;
        if (dataValue != null && dataValue) {
            // Se o Data estiver HIGH, mantém a saída em LOW e não permite o início.
            nextState = false;
        } else if (timerElement.timing || !triggerHigh) {
            // Se já estiver contando, ou se a borda for de descida, não faz nada.
            return;
        } else {
            timerElement.startTimer();
            nextState = true;
        }
        timerElement.applyOutput(nextState);
    }

    private void applyOutput(boolean newState) {
        // When dirty is false, an action is already queued, so every call enqueues another one.
        // Because perform reads outState when it runs, the last request wins. With nothing queued,
        // a request equal to the current output is skipped.
        if (newState == this.enabled && this.dirty) return;
        this.outState = newState;
        this.dirty = false;
        CircuitHost circuitHost = this.host;
        LabeledAction action = new LabeledAction() {

            public String getLabel() {
                return uuid; // ID do elemento
            }

            /**
             * Executa a atualização do estado interno e notifica os observadores.
             */
            public void perform() {
                // Comparing with the node's current value, not with enabled, skips the update when
                // an earlier action already applied the same state.
                if (outState == element.getValue()) return; // Verifica se o estado não mudou
                enabled = outState;
                element.value2 = enabled;
                element.setValueAndNotify(enabled); // Notifica o Nó Observável
                dirty = true;
            }
        };

        // host must be a SelectionController whose host is an ActionQueue, or these casts throw
        // ClassCastException.
        SelectionController selectionController = (SelectionController) circuitHost;
        ((ActionQueue) selectionController.host).schedule(action);
    }

    /**
     * Encontra o nó de IO clicado (Output, Trigger, Data).
     */
    @Override
    public Identified findNodeAt(int x, int y) {
        // Pins are tested in the order output, Trigger, Data, so where hit areas overlap the
        // earlier one wins. A point on the body but on no pin selects the whole element.
        if (containsPoint(x, y)) {

            // 1. Verifica Output Principal (element)
            if (hasHitAt(this.element, x, y)) {
                return new OutputSelection(this.elementId, this.element.info.id);
            }

            // 2. Verifica Input Trigger
            if (hasHitAt(this.triggerPart, x, y)) {
                return new InputSelection(this.elementId, this.triggerPart.info.id);
            }

            // 3. Verifica Input Data/Clock
            if (hasHitAt(this.dataPart, x, y)) {
                return new InputSelection(this.elementId, this.dataPart.info.id);
            }

            return new ElementRef(this);
        }
        return null;
    }

    /**
     * Retorna a lista de partes de entrada (Trigger e Data).
     */
    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return this.parts;
    }

    @Override
    public boolean isEnabled() {
        // Returns the requested state, which can run ahead of the node's value until the queued
        // action runs.
        return outState;
    }

    public void setPeriod(int timeMillis) {
        this.periodMillis = timeMillis;
        this.title = TimeFormat.formatMillis(periodMillis * 1000) + " " + baseLabel;

        // Sempre que o período é alterado, o timer é parado e a saída é resetada para false.
        stopTimer();
        applyOutput(false);
    }

    public final void startTimer() {
        timing = true;
        // Only elapsed is reset here, and only progress in stopTimer. lastTime stays current
        // because onTick updates it while idle.
        timer.elapsed = 0;
    }

    public final void stopTimer() {
        timing = false;
        timer.progress = 0;
    }

    /**
     * Retorna a estratégia para construir uma estratégia de simulação de circuito a partir deste elemento.
     */
    @Override
    public Strategy getConnectionById(long newId) {
        // Adiciona partes de entrada (Trigger, Data)
        ArrayList outPins = new ArrayList(2);
        // Input descriptors go in Trigger-then-Data order; the output pin is passed separately.
        outPins.add(new NodeInfo(triggerPart.info.id, triggerPart.info.position, triggerPart.info.countPosition, triggerPart.info.showText));
        outPins.add(new NodeInfo(dataPart.info.id, dataPart.info.position, dataPart.info.countPosition, dataPart.info.showText));

        // Adiciona o pino de saída principal (element)
        NodeInfo outPin = new NodeInfo(element.info.id, element.info.position, element.info.countPosition, element.info.showText);
        return new TimerStrategy(newId, posX, posY, clocked, periodMillis, outPins, outPin);
    }

    @Override
    public Link getInputPin(String pinId) {
        Iterator<ToggleNode> it = this.parts.iterator();
        while (it.hasNext()) {
            ToggleNode next = it.next();
            if (next.info.id.equals(pinId)) {
                // The first part with a matching id wins; returns null when none matches.
                return next.node;
            }
        }
        return null;
    }

    @Override
    public int getNameResId() {
        return 52;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> consumer) {
        this.triggerPart.addEditItems(consumer);
        this.dataPart.addEditItems(consumer);
        super.collectInputs(consumer);
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> consumer) {
        this.triggerPart.addRunItems(consumer);
        this.dataPart.addRunItems(consumer);
        super.collectOutputs(consumer);
    }

    /**
     * Timer de clock do elemento que implementa a contagem.
     */
    public class ClockTimer implements AnimationClock.TickListener {
        /**
         * Tempo do último tick
         */
        public long lastTime;
        /**
         * Tempo decorrido desde o início do timer (em µs)
         */
        public long elapsed;
        /**
         * Progresso da duração (0.0 a 1.0)
         */
        public float progress;

        @Override
        public float getRate() {
            // Taxa de atualização do timer
            return 40.0f;
        }

        @Override
        public void onTick(long time) {
            // Keeping lastTime current while idle makes the first timed tick count only the time
            // since the previous tick, not the time since the last count ended.
            if (!timing) {
                lastTime = time;
                return;
            }

            if (lastTime == 0) lastTime = time;
            long deltaTime = time - lastTime;
            // A clock that goes backwards adds nothing instead of reducing elapsed.
            if (deltaTime < 0) deltaTime = 0;
            elapsed += deltaTime;
            lastTime = time;

            // Pede um redesenho
            CircuitHost circuitHost = host;
            // A redraw is queued on every tick while counting.
            RedrawRequest redrawRequest = new RedrawRequest();
            SelectionController selectionController = (SelectionController) circuitHost;
            ((ActionQueue) selectionController.host).schedule(redrawRequest);

            // Atualiza o progresso baseado na duração
            int durationMicros = periodMillis * 1000;
            // For example, a 2 s period after 500 ms gives progress 0.25. With a 0 s period the
            // division yields NaN or Infinity, and the first timed tick finishes the count.
            progress = (float) elapsed / durationMicros;

            // Término da contagem: se o tempo decorrido atingir a duração.
            if (elapsed >= durationMicros) {
                // onTimerFinished calls stopTimer, so this fires once per count.
                onTimerFinished(TimerElement.this);
            }
        }
    }
}
