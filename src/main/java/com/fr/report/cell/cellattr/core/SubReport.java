package com.fr.report.cell.cellattr.core;

import com.fr.base.core.KV;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;
import com.fr.script.CalculatorMap;
import com.fr.stable.ActorFactory;

import java.io.Serializable;

/**
 * The value of a cell that shows another template, calculated with parameters of its own and,
 * where asked, those of the report it sits in.
 */
public class SubReport implements Serializable, Cloneable {

    private String templatePath;
    private KV[] parameterKVS = new KV[0];
    private boolean extendOwnerParameters;

    public SubReport() {
    }

    /**
     * @return the parameters handed to the template, each value a formula or a plain value
     */
    public KV[] getParameterKVS() {
        return parameterKVS;
    }

    /**
     * @return true when the template also gets the parameters of the report it sits in
     */
    public boolean isExtendOwnerParameters() {
        return extendOwnerParameters;
    }

    /**
     * Reads the template and calculates it, in the default (paged) way, with the parameters.
     *
     * @param parameters the worked out parameters
     * @return the calculated template
     */
    public ResultSubReport execute(CalculatorMap parameters) {
        TemplateWorkBook workBook;
        try {
            workBook = TemplateWorkBookIO.readTemplateWorkBook(templatePath);
        } catch (Exception e) {
            throw new RuntimeException("Sub report " + templatePath + " can not be read: " + e.getMessage(), e);
        }
        return new ResultSubReport(workBook.execute(parameters, ActorFactory.getActor(ActorFactory.DEFAULT_TYPE)));
    }
}
