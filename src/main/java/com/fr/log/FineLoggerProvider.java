package com.fr.log;

/**
 * The program's logger. Messages may hold <code>{}</code> marks, which are replaced by the
 * arguments in order; a Throwable given after the last used argument is logged with its trace.
 */
public interface FineLoggerProvider {

    void debug(String msg, Object... args);

    void info(String msg, Object... args);

    void error(String msg, Object... args);

    void error(String msg, Throwable e);
}
