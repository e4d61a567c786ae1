/*
 * Defines the single drawing hook that each element renderer implements.
 */
package app.render;

import android.graphics.Canvas;

public interface Renderer {

	public void draw(Canvas canvas);

}
