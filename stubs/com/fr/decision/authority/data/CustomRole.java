/*
 * Stand-in for the decision platform's custom role: the platform is a host outside this program and
 * can't be had. A plain in-memory record.
 */
package com.fr.decision.authority.data;

/**
 * A role that the platform's administrators define.
 */
public class CustomRole {

    private final String id;

    private final String name;

    private final String description;

    private final CreationType creationType;

    public CustomRole(String id, String name, String description, CreationType creationType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.creationType = creationType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public CreationType getCreationType() {
        return creationType;
    }

    /**
     * How the role came to be.
     */
    public enum CreationType {

        /**
         * Built into the platform.
         */
        SYSTEM(0),

        /**
         * Made by an administrator.
         */
        MANUAL(1);

        private final int value;

        CreationType(int value) {
            this.value = value;
        }

        public int toInteger() {
            return value;
        }
    }
}
