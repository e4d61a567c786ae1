/*
 * Empty marker interface with no members; types opt in by implementing it.
 */
package app.ui.hooks;

public interface Selectable{
}
