package app.util.link;

/**
 * Return always false
 * 
 *
 */
public class FalseLink extends BaseLink {
	/**
	 * Only getValue is overridden: setValue still stores the value, but FALSE is always returned.
	 */
	@Override
	public Object getValue() {
		return Boolean.FALSE;
	}
}
