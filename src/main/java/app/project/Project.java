/*
 * Holds one project's metadata, saved scroll and zoom, and circuit, as ProjectStorage reads and
 * writes them.
 */
package app.project;

import app.model.strategy.CircuitStrategy;

import java.util.Date;

public class Project {
	public String fileName;

	public String title;

	public int version;

	public int elementsCount;

	public int connectionsCount;

	public float scrollX, scrollY;

	public float zoom = 1.0f;

	public Date modified;//最后修改的Date

	public CircuitStrategy circuit;

	public int shareId;
}
