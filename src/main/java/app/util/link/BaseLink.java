/*
 * Holds one stored value and a single forward link; unlinkNext clears next only when given the
 * current successor, and setValue always reports success.
 */
package app.util.link;

public abstract class BaseLink<D> implements Link<D> {
    public Link<D> next;
    public D value;

    @Override
    public boolean isNext(Link link) {
        return link == next;
    }

    @Override
    public void unlinkNext(Link forValueDelivery) {
        if (forValueDelivery == next) next = null;
    }

    @Override
    public boolean setValue(D value) {
        this.value = value;
        return true;
    }

    @Override
    public void setNext(Link<D> link) {
        next = link;
    }

    public D getStoredValue() {
        return value;
    }
}
