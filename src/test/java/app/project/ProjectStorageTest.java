// Tests of saving, loading, renaming, deleting, exporting and importing projects, and of the bundled project files.
package app.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ClockElement;
import app.circuit.element2.DistanceHitElement;
import app.circuits.browse.ProjectBrowser;
import app.command.base.Command;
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
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.logic.gate.BuffStrategy;
import app.meltero.MelteRo;
import app.meltero.Signal;
import app.model.text.TextElement;
import app.strategy.flipflop.JKFlipFlopStrategy;
import app.strategy.flipflop.SRFlipFlopStrategy;
import app.strategy.pla.PlaStrategy;
import c.b.a.circuit.latch.JkLatchStrategy;
import c.b.a.circuit.latch.SrGatedLatchStrategy;
import c.b.a.circuit.latch.TLatchStrategy;
import app.flow.create.GeneratorStrategy;
import app.flow.create.LightStrategy;
import app.flow.create.SwitchStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.logic.gate.AndStrategy;
import app.model.strategy.CircuitStrategy;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import c.b.a.circuit.path.offset.OffsetPathStrategy;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ProjectStorageTest {

	private Activity activity;
	/**
	 * Listener events as event name and file name, in the order ProjectStorage reports them.
	 */
	private final ArrayList<String> events = new ArrayList<>();
	/**
	 * One entry per finished save: "ok" when the callback gets null, otherwise the throwable
	 * itself.
	 */
	private final ArrayList<Object> results = new ArrayList<>();

	@Before
	public void setUp() {
		// Saves run inline; their onPostExecute still goes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ProjectStorage.pendingSave = null;
		ProjectStorage.queuedSave = null;
		// The listener list is static, so it is emptied before this test's recording listener is
		// added.
		ProjectStorage.listeners.clear();
		ProjectStorage.listeners.add((e, p) -> events.add(e + " " + p.fileName));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File projectsDir() {
		return new File(ProjectStorage.getProjectsDir(activity));
	}

	/**
	 * Saves into the projects folder, idles the looper so the completion callback runs, and
	 * requires exactly one save ending without error.
	 */
	private void save(Project p) {
		ProjectStorage.saveProjectAsync(p, projectsDir(), t -> results.add(t == null ? "ok" : t), null);
		idle();
		assertEquals(Arrays.asList("ok"), results);
		results.clear();
	}

	private static CircuitStrategy emptyCircuit(String name) {
		// The same empty circuit the editor starts a new project with.
		return new CircuitStrategy(0L, 0f, 0f, name, new ArrayList<>(), new ArrayList<>(), new HashMap<>(), 0, new ArrayList<>());
	}

	private Project project(String fileName, String title, CircuitStrategy circuit) {
		Project p = new Project();
		p.fileName = fileName;
		p.title = title;
		// A fixed modified date lets the loaded project be compared with the saved one by
		// equality.
		p.modified = new Date(1700000000000L);
		p.circuit = circuit;
		return p;
	}

	/**
	 * Maps each element id to its class name and position; the TreeMap orders by id, so two boards
	 * compare equal when they hold the same elements at the same places.
	 */
	private static Map<Long, String> describe(BoardView board) {
		TreeMap<Long, String> out = new TreeMap<>();
		for (CircuitElement e : board.controller.board.elements) {
			out.put(e.elementId, e.getClass().getSimpleName() + "@" + e.posX + "," + e.posY);
		}
		return out;
	}

	/**
	 * Lists each wire created by a CreateElementCommand as id:element.pin->element.pin in command
	 * order, so wiring can be compared across a save.
	 */
	private static ArrayList<String> wires(CircuitStrategy circuit) {
		ArrayList<String> out = new ArrayList<>();
		for (Object c : circuit.commands) {
			if (c instanceof CreateElementCommand && ((CreateElementCommand) c).element instanceof OffsetPathStrategy) {
				OffsetPathStrategy w = (OffsetPathStrategy) ((CreateElementCommand) c).element;
				out.add(w.nodeId + ":" + w.selectionA.elementId + "." + w.selectionA.ioId + "->"
						+ w.selectionB.elementId + "." + w.selectionB.ioId);
			}
		}
		return out;
	}

	@Test
	public void circuitBuiltOnBoardSavesAndLoadsBack() throws Exception {
		BoardView board = new BoardView(activity);
		board.loadCircuitCreator(emptyCircuit("Blink"));
		ArrayList<NodeInfo> ins = new ArrayList<>();
		ins.add(new NodeInfo("in0", Side.LEFT, 0, false));
		ins.add(new NodeInfo("in1", Side.LEFT, 1, false));
		// All four ids are drawn from the board before any element is added.
		long sw = board.getNextElementId(), gen = board.getNextElementId(), and = board.getNextElementId(), lamp = board.getNextElementId();
		board.controller.addElement(new SwitchStrategy(sw, 2f, 6f));
		board.controller.addElement(new GeneratorStrategy(gen, 2f, 10f, 1f));
		board.controller.addElement(new AndStrategy(and, 8f, 7f, ins, new NodeInfo("out", Side.RIGHT, 0, false)));
		board.controller.addElement(new LightStrategy(lamp, 14f, 7f));
		// A wire is made the way the board makes one from two tapped pins.
		board.controller.board.history.push(new CreateElementCommand(new OffsetPathStrategy(board.getNextElementId(),
				new OutputSelection(sw, "out"), new InputSelection(and, "in0"), new float[0])));
		// This wire gets a non-empty float array, so a filled path is saved as well as empty ones.
		board.controller.board.history.push(new CreateElementCommand(new OffsetPathStrategy(board.getNextElementId(),
				new OutputSelection(gen, "out"), new InputSelection(and, "in1"), new float[]{1f, 2f})));
		board.controller.board.history.push(new CreateElementCommand(new OffsetPathStrategy(board.getNextElementId(),
				new OutputSelection(and, "out"), new InputSelection(lamp, "in"), new float[0])));
		// Settings: the generator's frequency dialog and a drag of the switch.
		board.controller.board.history.push(new GeneratorPropsCommand(gen, 1f, 40f));
		ArrayList<Long> moved = new ArrayList<>();
		moved.add(sw);
		// Moving by (3, -1) takes the switch from x 2 to 5, as checked after reopening.
		board.controller.board.history.push(new MoveCommand(moved, 3f, -1f));

		Project p = project("blink", "Blink", board.getCircuitCreator());
		p.elementsCount = board.getElementsCount();
		p.connectionsCount = board.getConnectionsCount();
		p.zoom = 1.5f;
		p.scrollX = 4f;
		save(p);
		// One save gives one UPDATED event for its file name.
		assertEquals(Arrays.asList("UPDATED blink"), events);

		Project loaded = ProjectStorage.loadProject(new File(projectsDir(), "blink"), "blink");
		assertEquals("Blink", loaded.title);
		assertEquals(4, loaded.elementsCount);
		// The three wires count as connections and the four other elements as elements.
		assertEquals(3, loaded.connectionsCount);
		assertEquals(1.5f, loaded.zoom, 0f);
		assertEquals(4f, loaded.scrollX, 0f);
		assertEquals(p.modified, loaded.modified);
		assertEquals(wires(p.circuit), wires(loaded.circuit));
		assertEquals(p.circuit.commands.size(), loaded.circuit.commands.size());

		BoardView reopened = new BoardView(activity);
		reopened.loadCircuitCreator(loaded.circuit);
		// Replaying the loaded commands on a new board must reproduce every element's class and
		// position.
		assertEquals(describe(board), describe(reopened));
		assertEquals(5f, reopened.controller.board.getElement(sw).posX, 0f);
		// The frequency comes from the props command's new value 40, not the 1 the generator was
		// created with.
		assertEquals(40f, ((ClockElement) reopened.controller.board.getElement(gen)).frequency, 0f);
		assertEquals(3, reopened.getConnectionsCount());
	}

	/**
	 * Alternates side and flag by index: even pins go LEFT with true, odd pins TOP with false, so
	 * both values of each field are saved.
	 */
	private static ArrayList<NodeInfo> pins(String... ids) {
		ArrayList<NodeInfo> out = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			out.add(new NodeInfo(ids[i], i % 2 == 0 ? Side.LEFT : Side.TOP, i, i % 2 == 0));
		}
		return out;
	}

	@Test
	public void everyCommandAndSectionSurvivesSaveAndLoad() throws Exception {
		ArrayList<Long> ids = new ArrayList<>(Arrays.asList(3L, 7L));
		boolean[][] a = {{true, false}, {false, true}};
		boolean[][] b = {{false, false}, {true, true}};
		ArrayList<Command> commands = new ArrayList<>();
		// One of each strategy kind covered, including a label with & and quotes that the file
		// must escape.
		Strategy[] strategies = {
				new BuffStrategy(1, 1f, 2f, pins("in0"), new NodeInfo("out", Side.RIGHT, 0, false)),
				new SrGatedLatchStrategy(2, 0f, 0f, pins("S", "E", "R"), pins("Q", "Q'")),
				new JkLatchStrategy(3, 0f, 0f, pins("J", "E", "K"), pins("Q", "Q'")),
				new TLatchStrategy(4, 0f, 0f, pins("T", "E"), pins("Q", "Q'")),
				new SRFlipFlopStrategy(5, 0f, 0f, pins("S", "CLK", "R"), pins("Q", "Q'")),
				new JKFlipFlopStrategy(6, 0f, 0f, pins("J", "CLK", "K"), pins("Q", "Q'")),
				new PlaStrategy(7, 0f, 0f, pins("A", "B"), pins("O0", "O1"), a, b, true, false),
				new TextElement(8, 3f, 4f, "label & \"quotes\"", 80, true),
				new NodeStrategy(9, 5f, 5f, true),
				new CircuitStrategy(10, 6f, 6f, "inner", new ArrayList<>(), pins("x"), new HashMap<>(), 0, new ArrayList<>()),
		};
		for (Strategy st : strategies) {
			commands.add(new CreateElementCommand(st));
		}
		HashMap<Long, Strategy> pasted = new HashMap<>();
		pasted.put(11L, new TextElement(11, 0f, 0f, "pasted", 100, false));
		HashMap<Long, Integer> rotations = new HashMap<>();
		rotations.put(11L, 90);
		// One of each command kind, with an empty old array in the second ResizePathCommand so
		// that empty case is written too.
		commands.addAll(Arrays.asList(
				new MoveCommand(ids, 1.5f, -2f),
				new RotateCommand(ids, 270),
				new RemoveElementCommand(ids),
				new PasteCommand(pasted, rotations),
				new RenameCommand(8, null, true, "named"),
				new TextPropsCommand(90, true, "new", 80, false, "old", 8),
				new TimerPropsCommand(12, 1000, 3000),
				new GeneratorPropsCommand(13, 1f, 40f),
				new DisplayColorCommand(14, 0, 2),
				new ResizePathCommand(15, new float[]{0f, 1f}, new float[]{2f, 3.5f}),
				new ResizePathCommand(16, new float[0], new float[]{1f}),
				new PlaMatrixCommand(a, b, b, a, 7)));
		HashMap<String, app.selection.Selection> links = new HashMap<>();
		links.put("x", new InputSelection(9, ""));
		ArrayList<Signal> signals = new ArrayList<>();
		signals.add(new Signal(0, "clock", 3, new OutputSelection(5, "Q"), new ArrayList<>(Arrays.asList(0, 1, 1))));
		ArrayList<MelteRo> diagrams = new ArrayList<>();
		diagrams.add(new MelteRo(1, "timing", 0.5f, signals, true, 16));
		// Inner links, undoOpsCount 2 and a timing diagram with one signal fill the circuit's
		// remaining sections.
		Project p = project("all", "All", new CircuitStrategy(0, 0f, 0f, "All", commands, pins("p0"), links, 2, diagrams));
		p.shareId = 42;
		save(p);
		File file = new File(projectsDir(), "all");
		String first = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

		Project loaded = ProjectStorage.loadProject(file, "all");
		assertEquals(commands.size(), loaded.circuit.commands.size());
		assertEquals(2, loaded.circuit.undoOpsCount);
		assertEquals(42, loaded.shareId);
		save(loaded);
		// Saving the loaded project must give byte-for-byte the same text, so a round trip loses
		// or reorders nothing.
		assertEquals(first, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void projectIsRenamedListedAndDeleted() throws Exception {
		Activity a = activity;
		// Each call advances the counter: the project string with 0 first, then with 1.
		String name = ProjectStorage.nextProjectName(a);
		assertEquals(a.getString(R.string.project) + " 0", name);
		assertEquals(a.getString(R.string.project) + " 1", ProjectStorage.nextProjectName(a));

		Project p = project(name, name, emptyCircuit(name));
		p.shareId = 7;
		save(p);
		p.title = "Renamed";
		// Resaving with a new title rewrites the same file instead of adding a second one.
		save(p);
		assertEquals(Arrays.asList(name), Arrays.asList(projectsDir().list()));
		assertEquals("Renamed", ProjectStorage.loadProject(new File(projectsDir(), name), name).title);

		ProjectBrowser.instance.recentIds.add(7);
		// Deleting removes the file, drops shareId 7 from recentIds and reports REMOVED after the
		// two UPDATED events.
		ProjectStorage.deleteProject(a, p);
		assertEquals(0, projectsDir().list().length);
		assertFalse(ProjectBrowser.instance.recentIds.contains(7));
		assertEquals(Arrays.asList("UPDATED " + name, "UPDATED " + name, "REMOVED " + name), events);
	}

	@Test
	public void exportWritesAFileThatImportReadsBack() throws Exception {
		Project p = project("Exported", "Exported", emptyCircuit("Exported"));
		File doc = new File(activity.getCacheDir(), "export.txt");
		FileOutputStream out = new FileOutputStream(doc);
		// Given a file descriptor and a null folder, the project is written to the open document.
		ProjectStorage.saveProjectAsync(p, null, t -> results.add(t == null ? "ok" : t), out.getFD());
		idle();
		out.close();
		assertEquals(Arrays.asList("ok"), results);
		results.clear();

		// Import: the document is read and saved under a new project name.
		String newName = ProjectStorage.nextProjectName(activity);
		// Import takes the title from the document but the file name from the caller.
		Project imported = ProjectStorage.loadProjectFromStream(new FileInputStream(doc), newName);
		assertEquals("Exported", imported.title);
		assertEquals(newName, imported.fileName);
		save(imported);
		assertEquals("Exported", ProjectStorage.loadProject(new File(projectsDir(), newName), newName).circuit.circuitName);
	}

	@Test
	public void demosAreCopiedOnFirstRunAndOpen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] titles = {R.string.button_demo_project_title, R.string.led_matrix_demo_project_title,
				R.string.rgb_demo_project_title, R.string.zero_f_counter_demo_project_title};
		// Starting MainActivity leaves the four demo projects in the projects folder.
		assertEquals(4, new File(ProjectStorage.getProjectsDir(main)).list().length);
		BoardView board = new BoardView(main);
		for (int id : titles) {
			String title = main.getString(id);
			Project demo = ProjectStorage.loadProject(new File(ProjectStorage.getProjectsDir(main), title), title);
			assertEquals(title, demo.title);
			assertTrue(ProjectStorage.isDemoProject(demo.fileName, main));
			board.loadCircuitCreator(demo.circuit);
			assertEquals(demo.elementsCount, board.getElementsCount());
			assertEquals(demo.connectionsCount, board.getConnectionsCount());
		}
		assertFalse(ProjectStorage.isDemoProject("Project 0", main));
	}

	@Test
	public void brokenFilesAreRejected() throws Exception {
		// Smallest document shown to load: one switch and no share id or circuit name attributes,
		// so shareId reads 0 and circuitName null.
		String good = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
				+ "<project_info name=\"B\" version=\"0\" modified=\"1\" elements_count=\"1\" connections_count=\"0\" scrollX=\"0\" scrollY=\"0\" zoom=\"1\"/>"
				+ "<circuit><create_circuit_strategy x=\"0\" y=\"0\" id=\"0\" undo_ops_count=\"0\"><commands>"
				+ "<create_element_command><create_switch_strategy x=\"1\" y=\"1\" id=\"1\"/></create_element_command>"
				+ "</commands><node_infos/><inner_links/><time_diagrams/></create_circuit_strategy></circuit>";
		Project ok = load(good);
		assertEquals(0, ok.shareId);
		assertNull(ok.circuit.circuitName);

		String[] broken = {
				good.replace("<commands>", "<commands>\n "),                       // whitespace after a wrapper
				good.replace("create_switch_strategy", "create_unknown_strategy"), // unknown element
				good.replace("<create_element_command><create_switch_strategy x=\"1\" y=\"1\" id=\"1\"/></create_element_command>",
						"<shuffle_command/>"),                                     // unknown command
				good.replace(" name=\"B\"", ""),                                   // no title
				good.replace(" zoom=\"1\"", ""),                                   // a required attribute missing
				good.substring(0, good.indexOf("<circuit>")),                     // no circuit
				good.substring(0, good.length() - 40),                            // cut short
		};
		// Each variant must make loadProject throw; fail raises an AssertionError, which the catch
		// of Exception does not swallow.
		for (String text : broken) {
			try {
				load(text);
				fail("loaded: " + text);
			} catch (Exception expected) {
			}
		}
	}

	/**
	 * Writes the text to a cache file and loads it through the same file path as saved projects.
	 */
	private Project load(String text) throws Exception {
		File f = new File(activity.getCacheDir(), "broken");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return ProjectStorage.loadProject(f, "broken");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void everyBundledProjectLoadsWithItsElementsApart() throws Exception {
		ProjectBrowser browser = new ProjectBrowser();
		browser.loadProjects();
		// The browser lists 159 bundled entries; the four demo raw files are added to the ids
		// checked.
		assertEquals(159, browser.projects.size());
		ArrayList<Integer> ids = new ArrayList<>();
		for (app.circuits.browse.ProjectEntry e : browser.projects) {
			ids.add(e.rawResId);
		}
		ids.addAll(Arrays.asList(R.raw.button_demo, R.raw.led_matrix_demo, R.raw.rgb_demo, R.raw.counter_demo));
		// MainActivity sets the pin spacing and NATIVE measures text, so the bounds are the editor's.
		BoardView board = new BoardView(Robolectric.buildActivity(MainActivity.class).setup().get());
		for (int id : ids) {
			String name = activity.getResources().getResourceEntryName(id);
			Project p = ProjectStorage.loadProjectFromStream(activity.getResources().openRawResource(id), name);
			assertNotNull(name, p.circuit);
			board.loadCircuitCreator(p.circuit);
			assertEquals(name, p.elementsCount, board.getElementsCount());
			assertEquals(name, p.connectionsCount, board.getConnectionsCount());
			ArrayList<CircuitElement> all = board.controller.board.elements;
			// Any two non-wire elements must be apart on x or y; edges that only touch pass, e.g.
			// a boundRight 10 and b boundLeft 10.
			for (CircuitElement a : all) {
				for (CircuitElement b : all) {
					// Wires cross elements; any two other elements keep a gap (top is the larger y).
					assertTrue(name + ": " + a.elementId + " on " + b.elementId, a == b || a instanceof DistanceHitElement
							|| b instanceof DistanceHitElement || a.boundRight <= b.boundLeft || b.boundRight <= a.boundLeft
							|| a.boundTop <= b.boundBottom || b.boundTop <= a.boundBottom);
				}
			}
		}
	}
}
