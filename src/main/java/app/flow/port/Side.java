/*
 * The four edges of an element box on which a connector can sit.
 */
package app.flow.port;

public enum Side {
    TOP,
    LEFT,
    RIGHT,
    BOTTOM,
    ;
}
