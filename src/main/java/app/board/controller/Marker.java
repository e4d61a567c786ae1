/*
 * Declares no members; implementing it only tags a type.
 */
package app.board.controller;

public interface Marker {
}
