/*
 * Holds two shared statics: a Date at the epoch and 5000 milliseconds.
 */
package app.circuit.view;

import java.util.Date;

public class DefaultValues {
	public static Date epochDate = new Date(0);
	public static int timeoutMillis = 5000;
}
