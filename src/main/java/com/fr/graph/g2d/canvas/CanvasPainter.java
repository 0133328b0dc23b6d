package com.fr.graph.g2d.canvas;

import com.fr.log.FineLoggerFactory;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * A JavaScript engine that runs server-side chart scripts. Scripts are loaded from the class path
 * by a {@link Builder}; their global functions are then called with {@link #executeFunction}.
 */
public class CanvasPainter {

    private final ScriptEngine engine;

    private CanvasPainter(ScriptEngine engine) {
        this.engine = engine;
    }

    /**
     * @return a builder with a fresh engine and no scripts loaded
     */
    public static Builder newDefaultBuilder() {
        return new Builder(new NashornScriptEngineFactory().getScriptEngine());
    }

    /**
     * Calls a global function of the loaded scripts.
     *
     * @param name the function name
     * @param args the arguments
     * @return what the function returns
     * @throws Exception when the function is missing or fails
     */
    public Object executeFunction(String name, Object[] args) throws Exception {
        return ((Invocable) engine).invokeFunction(name, args);
    }

    /**
     * Loads scripts into an engine, then builds the painter over it.
     */
    public static class Builder {

        private final ScriptEngine engine;

        private Builder(ScriptEngine engine) {
            this.engine = engine;
        }

        /**
         * Runs each script found at the class path locations, in order.
         *
         * @param paths class path locations of the scripts
         * @return this builder
         * @throws Exception when a script is missing or fails to run
         */
        public Builder loadAndExecute(String[] paths) throws Exception {
            for (String path : paths) {
                InputStream in = CanvasPainter.class.getResourceAsStream(path);
                if (in == null) {
                    throw new IllegalArgumentException("script not found: " + path);
                }
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    engine.put(ScriptEngine.FILENAME, path);
                    engine.eval(reader);
                }
                FineLoggerFactory.getLogger().debug("chart script loaded: " + path);
            }
            return this;
        }

        public CanvasPainter build() {
            return new CanvasPainter(engine);
        }
    }
}
