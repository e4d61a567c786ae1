/*
 * Rebuilds saved circuit elements from XML read with an XmlPullParser, and also holds a few small
 * UI helpers. parseStrategy looks at the tag the parser is on, reads that element's attributes,
 * walks forward to the element's own end tag and returns the matching Strategy. Many element kinds
 * are handed to their own class's parser, while sub-circuits recurse back into parseStrategy for
 * the strategies their commands contain. parseIoSelection turns an input or output selection
 * element into a Selection, which paths, inner links and time diagram entries all use.
 * drawElementInfo paints four text lines using the static label strings and textPaint, which must
 * be assigned before it is called. inflateItem inflates a list row, and ensureUserId loads or
 * creates a stored user id and then starts UserStartup.
 */
package app.render;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.learn.LearnItem;
import app.command.display.DisplayColorCommand;
import app.command.edit.GeneratorPropsCommand;
import app.command.edit.MoveCommand;
import app.command.edit.RenameCommand;
import app.command.edit.ResizePathCommand;
import app.command.edit.RotateCommand;
import app.command.element.CreateElementCommand;
import app.command.element.RemoveElementCommand;
import app.command.paste.PasteCommand;
import app.command.pla.PlaMatrixCommand;
import app.command.text.TextPropsCommand;
import app.command.timer.TimerPropsCommand;
import app.circuit.element2.SubCircuitElement;
import app.flow.port.NodeInfo;
import app.selection.InputSelection;
import app.selection.Selection;
import app.selection.OutputSelection;
import app.flow.base.Strategy;
import app.model.strategy.CircuitStrategy;
import app.strategy.constant.ConstantHighStrategy;
import app.strategy.constant.ConstantLowStrategy;
import app.flow.create.Bcd7Strategy;
import app.flow.create.ButtonStrategy;
import app.flow.create.ColorLightStrategy;
import app.flow.create.ColorMatrixStrategy;
import app.flow.create.FlashlightStrategy;
import app.flow.create.Disp14Strategy;
import app.flow.create.GeneratorStrategy;
import app.flow.create.LightStrategy;
import app.flow.create.SensorStrategy;
import app.flow.create.SevenSegmentStrategy;
import app.flow.create.SpeakerStrategy;
import app.flow.create.SwitchStrategy;
import app.flow.create.TimerStrategy;
import app.flow.create.VibrationStrategy;
import app.flow.create.ZoomerStrategy;
import app.strategy.flipflop.DFlipFlopStrategy;
import app.strategy.flipflop.JKFlipFlopStrategy;
import app.strategy.flipflop.SRFlipFlopStrategy;
import app.strategy.flipflop.TFlipFlopStrategy;
import app.logic.gate.AndStrategy;
import app.logic.gate.BuffStrategy;
import app.logic.gate.NandStrategy;
import app.logic.gate.NorStrategy;
import app.logic.gate.NotGate;
import app.logic.gate.OrGate;
import app.logic.gate.TriStateBufferGate;
import app.logic.gate.XnorGate;
import app.logic.gate.XorGate;
import c.b.a.circuit.latch.DLatchStrategy;
import c.b.a.circuit.latch.SrGatedLatchStrategy;
import c.b.a.circuit.latch.JkLatchStrategy;
import c.b.a.circuit.latch.SrLatchStrategy;
import c.b.a.circuit.latch.TLatchStrategy;
import app.strategy.connector.DemuxStrategy;
import app.strategy.connector.MuxStrategy;
import app.flow.model.NodeStrategy;
import app.strategy.pla.PlaStrategy;
import app.model.text.TextElement;
import c.b.a.circuit.path.offset.OffsetPathStrategy;
import app.meltero.MelteRo;
import app.meltero.Signal;
import app.circuits.core.user.UserStartup;
import app.circuit.view.Prefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has only static members; the label strings and textPaint are shared mutable state that callers
 * fill in before any drawing.
 */
public class CircuitXmlHelper {

    /**
     * Captions for the four lines drawElementInfo draws; each is joined to its value with a single
     * space.
     */
    public static String nameLabel;
    public static String ioLabel;
    public static String typeLabel;
    public static String currentLabel;
    /**
     * Captions chosen by the accuracy value in drawElementInfo: values zero to three pick the
     * numbered labels, and any other value picks stateLabelOther.
     */
    public static String stateLabelZero;
    public static String stateLabelOne;
    public static String stateLabelTwo;
    public static String stateLabelThree;
    public static String stateLabelOther;
    /**
     * Paint for all text in drawElementInfo; its text size also sets the line spacing, and its
     * alignment is overwritten on every call.
     */
    public static Paint textPaint;

    public static String chargeLabel;
    public static String technologyLabel;
    public static String voltageLabel;
    public static String temperatureLabel;
    public static String healthLabel;
    public static String statusLabel;
    public static String healthGood;
    public static String healthOverheat;
    public static String healthDead;
    public static String healthOverVoltage;
    public static String healthFailure;
    public static String statusCharging;
    public static String statusDischarging;
    public static String statusNotCharging;
    public static String statusFull;
    public static String notAvailable;

    /**
     * Expects the parser to sit on an input_selection or output_selection start tag; any other tag
     * returns null without moving the parser. Attributes are read first because the parser only
     * exposes them while on the start tag. The parser is then moved to the matching end tag, so
     * the caller's next advance continues after the element. A missing io_id throws
     * RuntimeException, and a missing or non-numeric element_id throws NumberFormatException.
     */
    public static Selection parseIoSelection(XmlPullParser xpp) throws IOException, XmlPullParserException {
        if ("input_selection".equals(xpp.getName())) {

            // The element id is read as an int here, while strategy ids elsewhere in this class
            // are read as longs.
            int eid = Integer.parseInt(xpp.getAttributeValue(null, "element_id"));
            String ioId = xpp.getAttributeValue(null, "io_id");

            // Skips any child content; the loop stops on the end tag without consuming it, leaving
            // the caller to advance past it.
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("input_selection".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            if (ioId == null) {
                throw new RuntimeException("IO Error");
            }

            return new InputSelection(eid, ioId);
        }

        // Same steps as the input case, but the result is an OutputSelection.
        if ("output_selection".equals(xpp.getName())) {

            int eid = Integer.parseInt(xpp.getAttributeValue(null, "element_id"));
            String ioId = xpp.getAttributeValue(null, "io_id");

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("output_selection".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            if (ioId == null) {
                throw new RuntimeException("IO Error");
            }

            return new OutputSelection(eid, ioId);
        }

        return null;
    }

    /**
     * Dispatches on the name of the start tag the parser is on and returns one Strategy, or null
     * when the tag is not a known element kind, in which case the parser has not moved. Branches
     * written out here leave the parser on the element's own end tag; delegating branches leave
     * that to the named class. Callers inside this method treat a null result as an error.
     */
    public static Strategy parseStrategy(XmlPullParser xpp) throws IOException, XmlPullParserException {
        // Path between two selections, with an optional list of offsets.
        if ("create_path_strategy".equals(xpp.getName())) {
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));

            float[] offsets;

            // Offsets are a space-separated list, so "1.5 -2 3" becomes {1.5, -2.0, 3.0}. Any
            // failure, such as a non-numeric piece or an empty piece left by two spaces in a row,
            // falls back to an empty array instead of rejecting the path.
            try {
                String offsetString = xpp.getAttributeValue(null, "offsets");
                if (offsetString == null || offsetString.isEmpty()) {
                    offsets = new float[0];
                } else {
                    String[] offsetPieces = offsetString.split(" ");
                    offsets = new float[offsetPieces.length];

                    int co = 0;

                    for (String offsetPiece : offsetPieces) {
                        offsets[co] = Float.parseFloat(offsetPiece);
                        co++;
                    }
                }
            } catch (Throwable e) {
                offsets = new float[0];
            }

            Selection selA = null;
            Selection selB = null;

            // Walks the children until this element's end tag, picking up both endpoints on the
            // way.
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if ("selectionA".equals(xpp.getName())) {
                        // Steps from the wrapper tag onto the next event, which must be the
                        // selection start tag itself; if any other event comes next,
                        // parseIoSelection returns null and the path is rejected below.
                        xpp.next();
                        selA = parseIoSelection(xpp);
                    }

                    if ("selectionB".equals(xpp.getName())) {
                        xpp.next();
                        selB = parseIoSelection(xpp);
                    }
                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("create_path_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            // Both endpoints are required; a path with either one missing throws instead of
            // returning null.
            if (selA != null && selB != null) {
                return new OffsetPathStrategy(id, selA, selB, offsets);
            } else {
                throw new RuntimeException("Path deserialization failed");
            }
        }

        // AND gate: node infos are collected from the inputs and output wrapper elements.
        if ("create_and_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));

            ArrayList<NodeInfo> inputs = new ArrayList<>();
            NodeInfo output = null;

            // These flags record which wrapper the parser is inside, so each start tag below goes
            // to the input list or to the output slot.
            boolean inputFlag = false;
            boolean outputFlag = false;

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {

                    if ("inputs".equals(xpp.getName())) {
                        // Advancing here puts the first child of inputs under the parser, so the
                        // inputFlag block just below parses it in this same pass.
                        xpp.next();
                        inputFlag = true;
                    }

                    if ("output".equals(xpp.getName())) {
                        xpp.next();
                        outputFlag = true;
                    }

                    if (inputFlag) {
                        NodeInfo newNodeInfo;

                        // Every start tag met while inside inputs is treated as one node info; a
                        // null result aborts with IOException.
                        newNodeInfo = NodeInfo.parse(xpp);

                        if (newNodeInfo != null) {
                            inputs.add(newNodeInfo);
                        } else {
                            throw new IOException("Node info error");
                        }
                    }

                    if (outputFlag) {
                        // A later start tag inside output replaces the earlier output, so only the
                        // last node info there is kept.
                        output = NodeInfo.parse(xpp);

                        if (output == null) {
                            throw new IOException("Node info error");
                        }
                    }
                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    // Clearing the flags on the wrapper end tags keeps later siblings from being
                    // parsed as node infos.
                    if ("inputs".equals(xpp.getName())) {
                        inputFlag = false;
                    }

                    if ("output".equals(xpp.getName())) {
                        outputFlag = false;
                    }

                    if ("create_and_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            // A gate needs at least two inputs and one output; for example, one input with one
            // output throws RuntimeException.
            if (inputs.size() >= 2 && output != null) {
                return new AndStrategy(
                        id, x, y, inputs, output);
            } else {
                throw new RuntimeException("And deserialization failed");
            }
        }

        // A switch has only a position and an id; any children are skipped up to its end tag.
        if ("create_switch_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("create_switch_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            return new SwitchStrategy(
                    id, x, y);
        }


        // Sub-circuit: carries its own command history, boundary node infos, inner links and time
        // diagrams, each in its own wrapper section. Commands may hold strategies of their own, so
        // this branch can recurse into parseStrategy.
        if ("create_circuit_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));
            String circuitName = xpp.getAttributeValue(null, "circuit_name");
            // undo_ops_count is required, and a missing value throws NumberFormatException; it is
            // passed unchanged to CircuitStrategy.
            int undoCount = Integer.parseInt(xpp.getAttributeValue(null, "undo_ops_count"));

            // Raw list because it holds the different command classes built below.
            ArrayList newCommands = new ArrayList<>();
            ArrayList<NodeInfo> newNodes = new ArrayList<>();
            HashMap<String, Selection> circuitInnerLinks = new HashMap<>();
            ArrayList<MelteRo> timeDiagrams = new ArrayList<>();

            // One flag per section; each is set on its section's start tag and cleared on that
            // section's end tag, and the blocks below route start tags by whichever is set.
            boolean commandsFlag = false;
            boolean infosFlag = false;
            boolean linksFlag = false;
            boolean timeFlag = false;
            // Last inner-link key read; it stays set until the next key arrives, so each value
            // pairs with the most recent key before it.
            String tempString = "";

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {

                    // An empty section goes straight to its end tag, which the loop handles next
                    if ("commands".equals(xpp.getName())) {
                        xpp.next();
                        commandsFlag = true;
                        // Without this continue, the advance at the bottom of the loop would step
                        // past the end tag, the flag would never be cleared, and later siblings
                        // would be read as items of the empty section.
                        if (xpp.getEventType() == XmlPullParser.END_TAG) {
                            continue;
                        }
                    }

                    if ("node_infos".equals(xpp.getName())) {
                        xpp.next();
                        infosFlag = true;
                        if (xpp.getEventType() == XmlPullParser.END_TAG) {
                            continue;
                        }
                    }

                    if ("inner_links".equals(xpp.getName())) {
                        xpp.next();
                        linksFlag = true;
                        if (xpp.getEventType() == XmlPullParser.END_TAG) {
                            continue;
                        }
                    }

                    if ("time_diagrams".equals(xpp.getName())) {
                        xpp.next();
                        timeFlag = true;
                        if (xpp.getEventType() == XmlPullParser.END_TAG) {
                            continue;
                        }
                    }

                    // Inside commands, each child start tag must be one of the command kinds
                    // below; any other name leaves newCommand null and ends in an exception.
                    if (commandsFlag) {
                        Object newCommand = null;

                        if ("text_props_command".equals(xpp.getName())) {

                            // Each command reads all its attributes while still on its start tag,
                            // then skips forward to its own end tag.
                            String newText = xpp.getAttributeValue(null, "new_text");
                            int newSize = Integer.parseInt(xpp.getAttributeValue(null, "new_size"));
                            // Boolean.parseBoolean gives false for a missing attribute or for any
                            // text other than true in any letter case, so the outline flags never
                            // throw.
                            boolean newOutline = Boolean.parseBoolean(xpp.getAttributeValue(null, "new_outline"));
                            String oldText = xpp.getAttributeValue(null, "old_text");
                            int oldSize = Integer.parseInt(xpp.getAttributeValue(null, "old_size"));
                            boolean oldOutline = Boolean.parseBoolean(xpp.getAttributeValue(null, "old_outline"));
                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("text_props_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            // The constructor takes size and outline before text, unlike the order
                            // the attributes are read in.
                            newCommand = new TextPropsCommand(newSize, newOutline, newText, oldSize, oldOutline, oldText, commandId);
                        } else if ("move_command".equals(xpp.getName())) {

                            float offX = Float.parseFloat(xpp.getAttributeValue(null, "offset_X"));
                            float offY = Float.parseFloat(xpp.getAttributeValue(null, "offset_Y"));
                            // element_ids is a space-separated id list, so "3 7 12" gives [3, 7,
                            // 12]; an empty attribute splits into one empty piece, which
                            // Long.valueOf rejects with NumberFormatException.
                            String idsString = xpp.getAttributeValue(null, "element_ids");
                            String idsPieces[] = idsString.split(" ");
                            ArrayList<Long> idsList = new ArrayList<>(idsPieces.length);
                            for (String idPiece : idsPieces) {
                                idsList.add(Long.valueOf(idPiece));
                            }

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("move_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            // The move command takes only the id list and offsets; it reads no
                            // command id.
                            newCommand = new MoveCommand(idsList, offX, offY);
                        } else if ("update_pla_matrix_command".equals(xpp.getName())) {

                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            boolean[][] newAndTable = null;
                            boolean[][] newOrTable = null;
                            boolean[][] oldAndTable = null;
                            boolean[][] oldOrTable = null;

                            // Collects four tables, each wrapped in its own element; their order
                            // among the children does not matter.
                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                    if ("new_and_table".equals(xpp.getName())) {
                                        // Steps into the table element so PlaStrategy.parseTable
                                        // starts on its content; a null result aborts with
                                        // IOException.
                                        xpp.next();

                                        newAndTable = PlaStrategy.parseTable(xpp);

                                        if (newAndTable == null) {
                                            throw new IOException("Array info error");
                                        }
                                    }

                                    if ("new_or_table".equals(xpp.getName())) {
                                        xpp.next();

                                        newOrTable = PlaStrategy.parseTable(xpp);

                                        if (newOrTable == null) {
                                            throw new IOException("Array info error");
                                        }
                                    }

                                    if ("old_and_table".equals(xpp.getName())) {
                                        xpp.next();

                                        oldAndTable = PlaStrategy.parseTable(xpp);

                                        if (oldAndTable == null) {
                                            throw new IOException("Array info error");
                                        }
                                    }

                                    if ("old_or_table".equals(xpp.getName())) {
                                        xpp.next();

                                        oldOrTable = PlaStrategy.parseTable(xpp);

                                        if (oldOrTable == null) {
                                            throw new IOException("Array info error");
                                        }
                                    }
                                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("update_pla_matrix_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            // All four tables are required, since the command keeps both the old
                            // and the new matrices.
                            if (newAndTable == null || newOrTable == null || oldAndTable == null || oldOrTable == null)
                                throw new IOException("Set PLA matrices error");

                            // The old tables come first in the constructor, then the new ones.
                            newCommand = new PlaMatrixCommand(oldAndTable, oldOrTable, newAndTable, newOrTable, commandId);
                        } else if ("remove_command".equals(xpp.getName())) {
                            // Only the id list is read; the parser stays on this start tag and the
                            // outer loop's advance moves on from there.
                            String idsString = xpp.getAttributeValue(null, "element_ids");
                            String idsPieces[] = idsString.split(" ");
                            ArrayList<Long> elementIds = new ArrayList<>(idsPieces.length);
                            for (String idPiece : idsPieces) {
                                elementIds.add(Long.valueOf(idPiece));
                            }

                            newCommand = new RemoveElementCommand(elementIds);
                        } else if ("paste_command".equals(xpp.getName())) {
                            // Both maps start empty; each wrapper section, when met, replaces its
                            // map with a fresh one.
                            HashMap<Long, Strategy> newStrats = new HashMap<>();
                            HashMap<Long, Integer> newRotats = new HashMap<>();

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                    if ("strategies".equals(xpp.getName())) {
                                        xpp.next();

                                        // Holds the most recent key; a value read before any key
                                        // is stored under 0.
                                        long key = 0;

                                        newStrats = new HashMap<>();
                                        Strategy strategyInner;

                                        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                            if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                                if ("key".equals(xpp.getName())) {
                                                    // nextText reads the key's text and leaves the
                                                    // parser on the key's end tag, so the loop's advance
                                                    // moves on to the value.
                                                    key = Long.parseLong(xpp.nextText());
                                                }

                                                if ("value".equals(xpp.getName())) {
                                                    // Steps onto the nested strategy tag; the value must
                                                    // hold a strategy element directly, or parseStrategy
                                                    // returns null and the paste fails.
                                                    xpp.next();

                                                    // Recursive call: a pasted strategy can itself be a
                                                    // sub-circuit with its own commands.
                                                    strategyInner = parseStrategy(xpp);

                                                    if (strategyInner == null) {
                                                        throw new IOException("Bad strategy on Paste Command");
                                                    }

                                                    // A repeated key replaces the earlier strategy in
                                                    // the map.
                                                    newStrats.put(key, strategyInner);
                                                }
                                            } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                                if ("strategies".equals(xpp.getName())) {
                                                    break;
                                                }
                                            }

                                            xpp.next();
                                        }
                                    }

                                    if ("rotations".equals(xpp.getName())) {
                                        xpp.next();

                                        long idKey = 0;

                                        newRotats = new HashMap<>();

                                        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                            if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                                if ("key".equals(xpp.getName())) {
                                                    idKey = Long.parseLong(xpp.nextText());
                                                }

                                                if ("value".equals(xpp.getName())) {
                                                    // Rotations are whole numbers stored under the
                                                    // latest key, with 0 used when no key came first.
                                                    int rotation = Integer.parseInt(xpp.nextText());
                                                    newRotats.put(idKey, rotation);
                                                }
                                            } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                                if ("rotations".equals(xpp.getName())) {
                                                    break;
                                                }
                                            }

                                            xpp.next();
                                        }
                                    }
                                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("paste_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            // A paste with no strategies throws, while an empty rotation map is
                            // accepted.
                            if (newStrats.isEmpty()) {
                                throw new RuntimeException("No strategies to paste");
                            }

                            newCommand = new PasteCommand(newStrats, newRotats);
                        } else if ("create_element_command".equals(xpp.getName())) {

                            // Starts null so a command element with no strategy ends in the
                            // generic command error below.
                            CreateElementCommand createCommand = null;

                            // The first pass of this loop runs on the create_element_command start
                            // tag itself, which is the step that moves into the nested strategy.
                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                    if ("create_element_command".equals(xpp.getName())) {
                                        xpp.next();
                                        Strategy strat = parseStrategy(xpp);

                                        if (strat == null) {
                                            throw new RuntimeException("No strategie");
                                        }

                                        // The nested strategy is parsed by a recursive call, so it
                                        // can be any element kind this method knows.
                                        createCommand = new CreateElementCommand(strat);
                                    }
                                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("create_element_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = createCommand;
                        } else if ("timer_props_command".equals(xpp.getName())) {
                            // Delays are whole numbers; a missing attribute throws
                            // NumberFormatException.
                            int newDelay = Integer.parseInt(xpp.getAttributeValue(null, "new_delay"));
                            int oldDelay = Integer.parseInt(xpp.getAttributeValue(null, "old_delay"));
                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("timer_props_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = new TimerPropsCommand(commandId, oldDelay, newDelay);
                        } else if ("rename_command".equals(xpp.getName())) {
                            // getAttributeValue returns null for an absent attribute, so oldName
                            // and newName may be null; was_null is read as a separate flag.
                            String oldName = xpp.getAttributeValue(null, "old_name");
                            String newName = xpp.getAttributeValue(null, "new_name");
                            boolean wasNull = Boolean.parseBoolean(xpp.getAttributeValue(null, "was_null"));
                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("rename_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = new RenameCommand(commandId, oldName, wasNull, newName);
                        } else if ("disp_color_props_command".equals(xpp.getName())) {
                            // Color values are read as ints and passed to the command as old, then
                            // new.
                            int newState = Integer.parseInt(xpp.getAttributeValue(null, "new_color"));
                            int oldState = Integer.parseInt(xpp.getAttributeValue(null, "old_color"));
                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("disp_color_props_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = new DisplayColorCommand(commandId, oldState, newState);
                        } else if ("resize_path_command".equals(xpp.getName())) {
                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            String oldOffsString = xpp.getAttributeValue(null, "offsets_old");
                            // The empty check is needed because splitting an empty string gives
                            // one empty piece, which Float.parseFloat would reject; "" gives an
                            // empty array and "4 8" gives {4.0, 8.0}. Unlike the path branch, a
                            // bad number here throws.
                            String[] oldOffsPieces = oldOffsString.isEmpty() ? new String[0] : oldOffsString.split(" ");
                            float[] oldOffsets = new float[oldOffsPieces.length];

                            int co = 0;
                            for (String offsetPiece : oldOffsPieces) {
                                oldOffsets[co] = Float.parseFloat(offsetPiece);
                                co++;
                            }

                            String newOffsString = xpp.getAttributeValue(null, "offsets_new");
                            String[] newOffsPieces = newOffsString.isEmpty() ? new String[0] : newOffsString.split(" ");
                            float[] newOffsets = new float[newOffsPieces.length];

                            co = 0;
                            for (String offsetPiece : newOffsPieces) {
                                newOffsets[co] = Float.parseFloat(offsetPiece);
                                co++;
                            }

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("resize_path_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = new ResizePathCommand(commandId, oldOffsets, newOffsets);
                        } else if ("rotate_command".equals(xpp.getName())) {

                            // The rotation in degrees is an int applied to every listed element;
                            // the ids are parsed as in move_command.
                            int rotDegrees = Integer.parseInt(xpp.getAttributeValue(null, "rotate_degrees"));
                            String idsString = xpp.getAttributeValue(null, "element_ids");
                            String idsPieces[] = idsString.split(" ");
                            ArrayList<Long> idsList = new ArrayList<>(idsPieces.length);
                            for (String idPiece : idsPieces) {
                                idsList.add(Long.valueOf(idPiece));
                            }

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("rotate_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = new RotateCommand(idsList, rotDegrees);
                        } else if ("generator_props_command".equals(xpp.getName())) {
                            // Frequencies are floats, passed to the command as old, then new.
                            float newFreq = Float.parseFloat(xpp.getAttributeValue(null, "new_freq"));
                            float oldFreq = Float.parseFloat(xpp.getAttributeValue(null, "old_freq"));
                            long commandId = Long.parseLong(xpp.getAttributeValue(null, "id"));

                            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                    if ("generator_props_command".equals(xpp.getName())) {
                                        break;
                                    }
                                }

                                xpp.next();
                            }

                            newCommand = new GeneratorPropsCommand(commandId, oldFreq, newFreq);
                        }

                        // Every child of commands must produce a command; null here means an
                        // unknown tag or a create command without a strategy.
                        if (newCommand != null) {
                            newCommands.add(newCommand);
                        } else {
                            throw new RuntimeException("Command deserialization error");
                        }
                    }

                    // Inside node_infos, every start tag is parsed as one NodeInfo, and a null
                    // result throws.
                    if (infosFlag) {
                        NodeInfo newNodeInfo;

                        newNodeInfo = NodeInfo.parse(xpp);

                        if (newNodeInfo != null) {
                            newNodes.add(newNodeInfo);
                        } else {
                            throw new RuntimeException("Node deserialization error");
                        }
                    }

                    // Inside time_diagrams, each start tag is taken as one diagram whose
                    // attributes are read here; missing numeric attributes throw
                    // NumberFormatException.
                    if (timeFlag) {
                        int tdId = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                        String tdName = xpp.getAttributeValue(null, "name");
                        float tdTSlice = Float.parseFloat(xpp.getAttributeValue(null, "slice_time"));
                        int tdStepCount = Integer.parseInt(xpp.getAttributeValue(null, "step_count"));
                        boolean showPins = Boolean.parseBoolean(xpp.getAttributeValue(null, "show_pins"));

                        ArrayList<Signal> entries = new ArrayList<>();
                        boolean entriesFlag = false;
                        // Walks this diagram's children until its time_diagram end tag; signals
                        // come from the start tags inside the entries wrapper.
                        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                            if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                if ("entries".equals(xpp.getName())) {
                                    xpp.next();
                                    entriesFlag = true;
                                    // Same empty-section handling as the outer loop, so an empty
                                    // entries element leaves the diagram with no signals.
                                    if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                        continue;
                                    }
                                }

                                if (entriesFlag) {
                                    int entryId = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                                    String name = xpp.getAttributeValue(null, "name");
                                    int color = Integer.parseInt(xpp.getAttributeValue(null, "color"));
                                    // frames is a space-separated list of ints, such as "0 1 1 0"
                                    // giving [0, 1, 1, 0].
                                    String framesString = xpp.getAttributeValue(null, "frames");
                                    String framePieces[] = framesString.split(" ");
                                    ArrayList<Integer> points = new ArrayList<>(framePieces.length);
                                    // Guards the empty case, where split yields one empty piece
                                    // that Integer.valueOf would reject; an empty frames attribute
                                    // gives an empty list.
                                    if (!TextUtils.isEmpty(framesString)) {
                                        for (String framePiece : framePieces) {
                                            points.add(Integer.valueOf(framePiece));
                                        }
                                    }

                                    Selection selectionEntry =  null;
                                    // Searches the entry's children for io_selection and stops at
                                    // the time_entry end tag; an entry without a selection throws
                                    // below.
                                    while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                                        if (xpp.getEventType() == XmlPullParser.START_TAG) {
                                            if ("io_selection".equals(xpp.getName())) {
                                                xpp.next();
                                                selectionEntry = parseIoSelection(xpp);
                                            }
                                        } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                            if ("time_entry".equals(xpp.getName())) {
                                                break;
                                            }
                                        }

                                        xpp.next();
                                    }

                                    if (selectionEntry == null) {
                                        throw new RuntimeException("TimeEntry deserialization error");
                                    }

                                    // The signal keeps the parsed frames as its points, in the
                                    // order written.
                                    entries.add(new Signal(entryId, name, color, selectionEntry, points));
                                }
                            } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                                if ("time_diagram".equals(xpp.getName())) {
                                    break;
                                }
                            }

                            xpp.next();
                        }

                        // The step count is the last constructor argument, after show_pins,
                        // although it is read before it.
                        timeDiagrams.add(new MelteRo(tdId, tdName, tdTSlice, entries, showPins, tdStepCount));
                    }

                    // Inside inner_links, key and value elements alternate; the key text is kept
                    // in tempString for the value that follows.
                    if (linksFlag) {
                        if ("key".equals(xpp.getName())) {
                            tempString = xpp.nextText();
                        }

                        if ("value".equals(xpp.getName())) {
                            xpp.next();
                            Selection selectionV = parseIoSelection(xpp);

                            // A link is kept only with a non-empty key and a parsed selection;
                            // otherwise the whole circuit load throws. A repeated key replaces the
                            // earlier link.
                            if (selectionV != null && !TextUtils.isEmpty(tempString)) {
                                circuitInnerLinks.put(tempString, selectionV);
                            } else {
                                throw new RuntimeException("Inner link deserialization error");
                            }
                        }
                    }
                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    // Clearing on the section end tag stops later siblings from being read as
                    // items of the closed section.
                    if ("commands".equals(xpp.getName())) {
                        commandsFlag = false;
                    }

                    if ("node_infos".equals(xpp.getName())) {
                        infosFlag = false;
                    }

                    if ("inner_links".equals(xpp.getName())) {
                        linksFlag = false;
                    }

                    if ("time_diagrams".equals(xpp.getName())) {
                        timeFlag = false;
                    }

                    if ("create_circuit_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            // Every collected section goes to CircuitStrategy; a section absent from the XML
            // arrives as an empty collection.
            return new CircuitStrategy(
                    id, x, y, circuitName, newCommands, newNodes, circuitInnerLinks, undoCount, timeDiagrams);
        }

        if ("create_node_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));
            // is_io is false when absent, since Boolean.parseBoolean returns false for null.
            boolean isIO = Boolean.parseBoolean(xpp.getAttributeValue(null, "is_io"));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("create_node_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            return new NodeStrategy(id, x, y, isIO);
        }

        // OR gate: the same parsing rules as the AND branch, including the two-input minimum, but
        // the result is an OrGate.
        if ("create_or_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));

            ArrayList<NodeInfo> inputs = new ArrayList<>();
            NodeInfo output = null;

            boolean inputFlag = false;
            boolean outputFlag = false;

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {

                    if ("inputs".equals(xpp.getName())) {
                        xpp.next();
                        inputFlag = true;
                    }

                    if ("output".equals(xpp.getName())) {
                        xpp.next();
                        outputFlag = true;
                    }

                    if (inputFlag) {
                        NodeInfo newNodeInfo;

                        newNodeInfo = NodeInfo.parse(xpp);

                        if (newNodeInfo != null) {
                            inputs.add(newNodeInfo);
                        } else {
                            throw new IOException("Node info error");
                        }
                    }

                    if (outputFlag) {
                        output = NodeInfo.parse(xpp);

                        if (output == null) {
                            throw new IOException("Node info error");
                        }
                    }
                } else if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("inputs".equals(xpp.getName())) {
                        inputFlag = false;
                    }

                    if ("output".equals(xpp.getName())) {
                        outputFlag = false;
                    }

                    if ("create_or_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            if (inputs.size() >= 2 && output != null) {
                return new OrGate(
                        id, x, y, inputs, output);
            } else {
                throw new RuntimeException("or deserialization failed");
            }
        }

        // The remaining gate kinds are parsed by their own classes, starting from this same start
        // tag.
        if ("create_nor_strategy".equals(xpp.getName())) {
            return NorStrategy.deserialize(xpp);
        }

        if ("create_nand_strategy".equals(xpp.getName())) {
            return NandStrategy.deserialize(xpp);
        }

        if ("create_xor_strategy".equals(xpp.getName())) {
            return XorGate.parseXml(xpp);
        }

        if ("create_xnor_strategy".equals(xpp.getName())) {
            return XnorGate.parseXml(xpp);
        }

        if ("create_not_strategy".equals(xpp.getName())) {
            return NotGate.parseXml(xpp);
        }

        if ("create_buff_strategy".equals(xpp.getName())) {
            return BuffStrategy.deserialize(xpp);
        }

        // A button, like a switch, has only a position and an id.
        if ("create_button_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("create_button_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            return new ButtonStrategy(id, x, y);
        }

        // A light is parsed the same way as a button.
        if ("create_light_strategy".equals(xpp.getName())) {
            float x = Float.parseFloat(xpp.getAttributeValue(null, "x"));
            float y = Float.parseFloat(xpp.getAttributeValue(null, "y"));
            long id = Long.parseLong(xpp.getAttributeValue(null, "id"));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if ("create_light_strategy".equals(xpp.getName())) {
                        break;
                    }
                }

                xpp.next();
            }

            return new LightStrategy(id, x, y);
        }

        // Displays, the generator and the constant sources delegate to each class's own XML
        // reader.
        if ("create_color_light_strategy".equals(xpp.getName())) {
            return ColorLightStrategy.fromXml(xpp);
        }

        if ("create_color_matrix_strategy".equals(xpp.getName())) {
            return ColorMatrixStrategy.fromXml(xpp);
        }

        if ("create_7_disp_strategy".equals(xpp.getName())) {
            return SevenSegmentStrategy.fromXml(xpp);
        }

        if ("create_bcd7_strategy".equals(xpp.getName())) {
            return Bcd7Strategy.fromXml(xpp);
        }

        if ("create_14_disp_strategy".equals(xpp.getName())) {
            return Disp14Strategy.fromXml(xpp);
        }

        if ("create_generator_strategy".equals(xpp.getName())) {
            return GeneratorStrategy.fromXml(xpp);
        }

        if ("create_constant_high_strategy".equals(xpp.getName())) {
            return ConstantHighStrategy.deserialize(xpp);
        }

        if ("create_constant_low_strategy".equals(xpp.getName())) {
            return ConstantLowStrategy.deserialize(xpp);
        }

        // Latches and flip-flops are each parsed by their own class from the current start tag.
        if ("create_sr_latch_strategy".equals(xpp.getName())) {
            return SrLatchStrategy.parse(xpp);
        }

        if ("create_sr_gated_latch_strategy".equals(xpp.getName())) {
            return SrGatedLatchStrategy.parse(xpp);
        }

        if ("create_d_latch_strategy".equals(xpp.getName())) {
            return DLatchStrategy.parse(xpp);
        }

        if ("create_jk_latch_strategy".equals(xpp.getName())) {
            return JkLatchStrategy.parse(xpp);
        }

        if ("create_t_latch_strategy".equals(xpp.getName())) {
            return TLatchStrategy.parse(xpp);
        }

        if ("create_jk_ff_strategy".equals(xpp.getName())) {
            return JKFlipFlopStrategy.deserialize(xpp);
        }

        if ("create_d_ff_strategy".equals(xpp.getName())) {
            return DFlipFlopStrategy.deserialize(xpp);
        }

        if ("create_sr_ff_strategy".equals(xpp.getName())) {
            return SRFlipFlopStrategy.deserialize(xpp);
        }

        if ("create_t_ff_strategy".equals(xpp.getName())) {
            return TFlipFlopStrategy.deserialize(xpp);
        }

        // PLA, multiplexer, demultiplexer and tri-state buffer elements delegate in the same way.
        if ("create_pla_strategy".equals(xpp.getName())) {
            return PlaStrategy.parse(xpp);
        }

        if ("create_mux_strategy".equals(xpp.getName())) {
            return MuxStrategy.parse(xpp);
        }

        if ("create_demux_strategy".equals(xpp.getName())) {
            return DemuxStrategy.parse(xpp);
        }

        if ("create_tristatebuff_strategy".equals(xpp.getName())) {
            return TriStateBufferGate.parseXml(xpp);
        }

        // Text elements are strategies too, so they can appear wherever a strategy is expected.
        if ("create_text_strategy".equals(xpp.getName())) {
            return TextElement.parse(xpp);
        }

        // Timer, sensor and device-output elements delegate to each class's own XML reader.
        if ("create_timer_strategy".equals(xpp.getName())) {
            return TimerStrategy.fromXml(xpp);
        }

        if ("create_sensor_strategy".equals(xpp.getName())) {
            return SensorStrategy.fromXml(xpp);
        }

        if ("create_vibration_strategy".equals(xpp.getName())) {
            return VibrationStrategy.fromXml(xpp);
        }

        if ("create_flashlight_strategy".equals(xpp.getName())) {
            return FlashlightStrategy.fromXml(xpp);
        }

        if ("create_speaker_strategy".equals(xpp.getName())) {
            return SpeakerStrategy.fromXml(xpp);
        }

        if ("create_zoomer_strategy".equals(xpp.getName())) {
            return ZoomerStrategy.fromXml(xpp);
        }

        // Unknown tag: null is returned and the parser is left where it was.
        return null;
    }

    /**
     * Draws four lines, the sensor name, vendor, accuracy and power from the element's
     * subListener, starting at the canvas's current origin and moving down one text size per line.
     * With drawOnRight the lines are right-aligned, so they extend to the left of the origin.
     * textPaint and the label strings must be set before the first call.
     */
    public static void drawElementInfo(Canvas canvas, SubCircuitElement subCircuitElement, boolean drawOnRight) {
        textPaint.setTextAlign(drawOnRight ? Paint.Align.RIGHT : Paint.Align.LEFT);

        // Saved so the downward translations below are undone by the restore at the end.
        canvas.save();

        String name = nameLabel + " " + subCircuitElement.subListener.sensorName;
        // Caps each line at 25 characters: a 30-character line keeps its first 22 and gains "...",
        // giving exactly 25.
        if (name.length() > 25) {
            name = name.substring(0, 22) + "...";
        }

        String io = ioLabel + " " + subCircuitElement.subListener.vendor;
        if (io.length() > 25) {
            io = io.substring(0, 22) + "...";
        }

        String state = null;

        // For example, an accuracy of 2 picks stateLabelTwo and 7 picks stateLabelOther.
        switch (subCircuitElement.subListener.accuracy) {
            case 0:
                state = stateLabelZero;
                break;
            case 1:
                state = stateLabelOne;
                break;

            case 2:
                state = stateLabelTwo;
                break;

            case 3:
                state = stateLabelThree;
                break;

            default:
                state = stateLabelOther;
                break;
        }

        state = typeLabel + " " + state;
        if (state.length() > 25) {
            state = state.substring(0, 22) + "...";
        }

        // power is printed as string concatenation renders it, followed by the mA unit with no
        // space.
        String currentString = currentLabel + " " + subCircuitElement.subListener.power + "mA";
        if (currentString.length() > 25) {
            currentString = currentString.substring(0, 22) + "...";
        }

        canvas.drawText(name, 0, 0, textPaint);
        // Each step moves the origin down by the text size, so line spacing equals the font size
        // with no extra gap.
        canvas.translate(0, textPaint.getTextSize());

        canvas.drawText(io, 0, 0, textPaint);
        canvas.translate(0, textPaint.getTextSize());

        canvas.drawText(state, 0, 0, textPaint);
        canvas.translate(0, textPaint.getTextSize());

        canvas.drawText(currentString, 0, 0, textPaint);

        // Restores the origin, so the caller's later drawing is not shifted by the three
        // translations.
        canvas.restore();
    }

    /**
     * Inflates the item's layoutRes with parent supplying layout parameters but without attaching
     * it, so the caller decides where the view is added.
     */
    public static View inflateItem(ViewGroup parent, LearnItem actionsGroup) {
        return LayoutInflater.from(parent.getContext()).inflate(actionsGroup.layoutRes, parent, false);
    }

    // Loads the stored user id, creating and saving a random one on first run
    public static void ensureUserId(Activity activity) {
        // Prefs.lastMessage acts as an in-memory cache, so preferences are read only while it is
        // still null.
        if (Prefs.lastMessage == null) {
            // getPreferences(0) opens this activity's private preferences, so the id is tied to
            // the activity class that calls this.
            Prefs.lastMessage = activity.getPreferences(0)
                    .getString("user_id", null);

            if (Prefs.lastMessage == null) {
                // A random UUID string becomes the new id.
                String newUserId = UUID.randomUUID().toString();
                Prefs.lastMessage = newUserId;

                SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                editor.putString("user_id", newUserId);
                // apply writes in the background; the id is already cached in memory, so later
                // calls do not wait for the write to finish.
                editor.apply();

                Prefs.lastMessage = newUserId;
            }
        }

        // Runs on every call, whether the id was cached, loaded or newly created.
        UserStartup.begin(activity);
    }
}
