package app.command.pla;

import app.circuit.element2.MatrixShape;
import app.circuit.view.TimeFormat;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.strategy.pla.PlaStrategy;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the AND and OR tables from before and after one edit of a matrix element, so undo and redo
 * can each restore a complete state.
 */
public class PlaMatrixCommand implements Command {
	public boolean[][] oldAndTable;
	public boolean[][] oldOrTable;
	public boolean[][] newAndTable;
	public boolean[][] newOrTable;
	public long elementId;

	public PlaMatrixCommand(boolean[][] oldAndTable, boolean[][] oldOrTable,
			boolean[][] newAndTable, boolean[][] newOrTable, long elementId) {
		this.oldAndTable = oldAndTable;
		this.oldOrTable = oldOrTable;
		this.newAndTable = newAndTable;
		this.newOrTable = newOrTable;
		this.elementId = elementId;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		// The tables are written in this tag order: new AND, new OR, old AND, old OR.
		serializer.startTag(null, "update_pla_matrix_command");
		serializer.attribute(null, "id", String.valueOf(elementId));

		serializer.startTag(null, "new_and_table");
		PlaStrategy.writeTable(serializer, newAndTable);
		serializer.endTag(null, "new_and_table");

		serializer.startTag(null, "new_or_table");
		PlaStrategy.writeTable(serializer, newOrTable);
		serializer.endTag(null, "new_or_table");

		serializer.startTag(null, "old_and_table");
		PlaStrategy.writeTable(serializer, oldAndTable);
		serializer.endTag(null, "old_and_table");

		serializer.startTag(null, "old_or_table");
		PlaStrategy.writeTable(serializer, oldOrTable);
		serializer.endTag(null, "old_or_table");

		serializer.endTag(null, "update_pla_matrix_command");
	}

	/**
	 * Apply current Command to the {@code EditContext}
	 * 
	 * @param context
	 * @return true if success
	 */
	@Override
	public boolean execute(EditContext context) {
		// Execute and redo share one path, so the first application and every later redo apply the
		// same steps.
		return CommandUtils.redo(this, context);
	}

	/**
	 * Undo current Command to the {@code EditContext}
	 * 
	 * @param context
	 * @return true if success
	 */
	@Override
	public boolean undo(EditContext context) {
		// The cast expects elementId to name a MatrixShape; any other element type throws
		// ClassCastException.
		MatrixShape mat = (MatrixShape) context.getElement(elementId);
		// ensure we get a fresh copy
		boolean[][] and = TimeFormat.copyMatrix(oldAndTable);
		boolean[][] or = TimeFormat.copyMatrix(oldOrTable);
		// Both tables are assigned before syncToggles runs, so it sees the old AND and OR tables
		// together.
		mat.mask = and;
		mat.selection = or;
		mat.syncToggles();
		return true;
	}

	/**
	 * Redo current Command to the {@code EditContext}
	 * 
	 * @param context
	 * @return true if success
	 */
	@Override
	public boolean redo(EditContext context) {
		MatrixShape mat = (MatrixShape) context.getElement(elementId);
		// ensure we get a fresh copy
		boolean[][] and = TimeFormat.copyMatrix(newAndTable);
		boolean[][] or = TimeFormat.copyMatrix(newOrTable);
		mat.mask = and;
		mat.selection = or;
		mat.syncToggles();
		return true;
	}
}
