package com.fr.data.util.function;

/**
 * No summary: the result is the last value added.
 */
public class NoneFunction implements DataFunction {

    private Object last;

    @Override
    public void addData(Object value) {
        last = value;
    }

    @Override
    public Object getResult() {
        return last;
    }

    @Override
    public void reset() {
        last = null;
    }
}
