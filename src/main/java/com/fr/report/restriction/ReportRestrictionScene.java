package com.fr.report.restriction;

import com.fr.restriction.RestrictionScene;

/**
 * The limits of report calculation.
 */
public enum ReportRestrictionScene implements RestrictionScene {

    /**
     * The cells one report may expand to.
     */
    CELL_COUNT
}
