/*
 * Stand-in for the edition features granted by the licence. The licence is outside this program
 * and can't be had; no licence is ever present, so no feature is supported.
 */
package com.fr.license.function;

/**
 * Features that an edition of the licence may grant.
 */
public enum VT4FR {

    AdvancedFormula,
    DynamicChart,
    Form,
    InteractiveChart,
    MobileShow,
    OnlineWrite,
    ParameterInterface,
    PrintExport;

    /**
     * @return whether the licence in force grants this feature: always false, there is no licence
     */
    public boolean isSupport() {
        return false;
    }
}
