/*
 * Hands out one shared logger that writes to the java.util.logging logger "com.fr". Each message's
 * {} marks are filled with the arguments in order, and a trailing unused Throwable is passed on
 * with its trace. Debug, info and error map to FINE, INFO and SEVERE.
 */
package com.fr.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the program's logger, which hands on to java.util.logging (logger name "com.fr").
 */
public class FineLoggerFactory {

    /**
     * Built once when the class loads; every getLogger call returns this same instance.
     */
    private static final FineLoggerProvider LOGGER = new JdkLogger(Logger.getLogger("com.fr"));

    private FineLoggerFactory() {
    }

    /**
     * @return the logger of the program
     */
    public static FineLoggerProvider getLogger() {
        return LOGGER;
    }

    /**
     * A logger writing to a java.util.logging logger: debug is FINE, info is INFO, error is SEVERE.
     */
    private static class JdkLogger implements FineLoggerProvider {

        private final Logger logger;

        JdkLogger(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void debug(String msg, Object... args) {
            log(Level.FINE, msg, args);
        }

        @Override
        public void info(String msg, Object... args) {
            log(Level.INFO, msg, args);
        }

        @Override
        public void error(String msg, Object... args) {
            log(Level.SEVERE, msg, args);
        }

        @Override
        public void error(String msg, Throwable e) {
            // The Throwable goes straight to the JDK logger, so {} marks in this message stay as
            // written.
            logger.log(Level.SEVERE, msg, e);
        }

        private void log(Level level, String msg, Object... args) {
            // Checking the level first skips building the message when the level is off.
            if (!logger.isLoggable(level)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            int used = 0;
            String text = String.valueOf(msg);
            int from = 0;
            int mark;
            // Each pass fills one {} with the next argument, using String.valueOf semantics
            // through append. The loop stops at whichever runs out first, marks or arguments;
            // marks left over stay as literal {}. Example: "a {} b {}" with [1, 2] gives "a 1 b
            // 2".
            while (args != null && used < args.length && (mark = text.indexOf("{}", from)) >= 0) {
                sb.append(text, from, mark).append(args[used++]);
                from = mark + 2;
            }
            sb.append(text.substring(from));
            Throwable thrown = null;
            // A Throwable is attached only when it was not used to fill a mark. Example: "failed
            // {}" with ["x", ex] gives "failed x" plus the trace of ex, while "failed {}" with
            // [ex] prints ex's toString and no trace.
            if (args != null && used < args.length && args[args.length - 1] instanceof Throwable) {
                thrown = (Throwable) args[args.length - 1];
            }
            logger.log(level, sb.toString(), thrown);
        }
    }
}
