package com.fr.stable;

import com.fr.report.stable.fun.Actor;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the actors (the ways a template is shown: page, write, view ...) by their type name.
 * The actors are registered at start-up; a request picks one through its "op" parameter.
 */
public class ActorFactory {

    /**
     * The type of the actor used when a request names none: paged view.
     */
    public static final String DEFAULT_TYPE = "page";

    private static final Map<String, Actor> ACTORS = new ConcurrentHashMap<String, Actor>();

    private ActorFactory() {
    }

    /**
     * Registers the actor of a type.
     *
     * @param type  the type name, like "page" or "write"
     * @param actor the actor
     */
    public static void registerActor(String type, Actor actor) {
        ACTORS.put(type, actor);
    }

    /**
     * @param type the type name
     * @return the actor of the type, or the default (page) actor when none is registered
     * under it
     */
    public static Actor getActor(String type) {
        Actor actor = type == null ? null : ACTORS.get(type);
        return actor != null ? actor : ACTORS.get(DEFAULT_TYPE);
    }

    /**
     * @return the actor named by the request's "op" parameter, see {@link #getActor(String)}
     */
    public static Actor getActor(HttpServletRequest req) {
        return getActor(req == null ? null : req.getParameter("op"));
    }
}
