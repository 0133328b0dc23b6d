package com.fr.data;

import com.fr.general.data.Condition;
import com.fr.stable.AssistUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLable;

import java.util.Iterator;

/**
 * A list of entries, each a stored value (model) and the value shown for it (view), as used by
 * the choice widgets. Entries may depend on parameters; reset drops the entries made so far so
 * the next entrys call makes them again.
 */
public abstract class Dictionary implements XMLable {

    private Condition condition;

    /**
     * The entries (MV) for the calculator.
     */
    public abstract Iterator<MV> entrys(CalculatorProvider calculator) throws Exception;

    /**
     * The names of the parameters the entries depend on.
     */
    public abstract String[] dependence(CalculatorProvider calculator);

    /**
     * Drops the entries made so far.
     */
    public abstract void reset();

    /**
     * The filter the widget applies to the entries' models, or null.
     */
    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * One entry: the stored value and the shown value.
     */
    public static class MV {

        private final Object model;

        private final Object view;

        public MV(Object model, Object view) {
            this.model = model;
            this.view = view;
        }

        public Object getModel() {
            return model;
        }

        public Object getView() {
            return view;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof MV && AssistUtils.equals(model, ((MV) obj).model) && AssistUtils.equals(view, ((MV) obj).view);
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(model, view);
        }

        @Override
        public String toString() {
            return model + "=" + view;
        }
    }
}
