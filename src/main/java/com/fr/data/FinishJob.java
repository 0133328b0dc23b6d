package com.fr.data;

import com.fr.script.Calculator;

/**
 * A job written by the user and named by class in a template (see AbstractClassJob). Its
 * declared fields are filled from the job's properties before each run.
 */
public interface FinishJob {

    /**
     * Runs for each row of the submitted data (once when there are no rows), the fields holding
     * that row's values.
     */
    void doJob(Calculator calculator) throws Exception;

    /**
     * Runs once after all rows.
     */
    void doFinish(Calculator calculator) throws Exception;
}
