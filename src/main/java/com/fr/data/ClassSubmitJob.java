package com.fr.data;

import com.fr.script.Calculator;
import com.fr.writex.cal.RowDataCalculator;

/**
 * The submit job of a template that names a {@link FinishJob} class: for each row of the
 * submitted data the job's fields are filled from the properties and the job runs, and at the
 * end its doFinish runs.
 */
public class ClassSubmitJob extends AbstractClassJob implements Cloneable {

    @Override
    protected RowDataCalculator getRowDataCalculator() {
        return new RowDataCalculator() {
            @Override
            public void run(Calculator c) throws Exception {
                getValues4Action(c);
                definedJob.doJob(c);
            }
        };
    }

    @Override
    protected void doFinish(Calculator c) throws Exception {
        definedJob.doFinish(c);
    }

    /**
     * Only classes that implement FinishJob can be run.
     */
    @Override
    protected boolean checkValid(Class<?> clazz) {
        return FinishJob.class.isAssignableFrom(clazz);
    }
}
