/*
 * Stand-in for the metrics host's function-use record: the metrics (intelli) service is outside
 * this program and can't be had. It only holds the values the program gives it.
 */
package com.fr.intelli.record;

/**
 * One use of a function, submitted to {@link MetricRegistry}.
 */
public class FocusPoint {

    private String id;

    private String text;

    private Original source;

    private String username;

    private FocusPoint() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "FocusPoint[id=" + id + ", text=" + text + ", source=" + source + ", username=" + username + "]";
    }

    /**
     * Builds a {@link FocusPoint}.
     */
    public static class Builder {

        private final FocusPoint point = new FocusPoint();

        public Builder id(String id) {
            point.id = id;
            return this;
        }

        public Builder text(String text) {
            point.text = text;
            return this;
        }

        public Builder source(Original source) {
            point.source = source;
            return this;
        }

        public Builder username(String username) {
            point.username = username;
            return this;
        }

        public FocusPoint build() {
            return point;
        }
    }
}
