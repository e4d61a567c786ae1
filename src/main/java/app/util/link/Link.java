/*
 * Contract for a chained value holder with one settable successor link.
 */
package app.util.link;

public interface Link<D> {
	void setNext(Link<D> link);

	boolean setValue(D value);

	void unlinkNext(Link<D> forValueDelivery);

	D getValue();

	boolean isNext(Link link);
}
