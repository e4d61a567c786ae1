/*
 * Ignores any stored value: getValue always yields Boolean.FALSE, cast unchecked to D.
 */
package app.util.link;

/**
 * Return always false
 * 
 *
 */
public class FalseLink<D> extends BaseLink<D> {
	@Override
	public D getValue() {
		return (D) Boolean.FALSE;
	}
}
