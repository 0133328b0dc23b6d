package com.fr.event;

/**
 * An event that listeners can be registered for with {@link EventDispatcher#listen}.
 */
public interface Event {
}
