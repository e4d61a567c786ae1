/*
 * Exposes a long id; Selection and ElementRef implement it.
 */
package app.selection;

public interface Identified {
    long getId();
}
