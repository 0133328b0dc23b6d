package com.fr.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of each event and calls them when the event is fired.
 */
public class EventDispatcher {

    private static final Map<Event, List<ListenerAdaptor>> LISTENERS = new ConcurrentHashMap<Event, List<ListenerAdaptor>>();

    private EventDispatcher() {
    }

    /**
     * Registers a listener of an event.
     *
     * @param event    the event
     * @param listener called each time the event is fired
     */
    public static void listen(Event event, ListenerAdaptor listener) {
        LISTENERS.computeIfAbsent(event, key -> new CopyOnWriteArrayList<ListenerAdaptor>()).add(listener);
    }

    /**
     * Calls every listener of the event, in the order they were registered.
     *
     * @param event the event
     */
    public static void fire(Event event) {
        List<ListenerAdaptor> listeners = LISTENERS.get(event);
        if (listeners == null) {
            return;
        }
        for (ListenerAdaptor listener : listeners) {
            listener.on(event);
        }
    }
}
