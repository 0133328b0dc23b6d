package com.fr.event;

/**
 * A listener of an event; {@link EventDispatcher} calls {@link #on(Event)} each time the event
 * it listens to is fired.
 */
public abstract class ListenerAdaptor {

    /**
     * Called when the event has been fired.
     *
     * @param event the event
     */
    protected abstract void on(Event event);
}
