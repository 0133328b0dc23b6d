package com.fr.data.util.function;

import java.io.Serializable;

/**
 * A summary of values (sum, count, ...): values are added one by one, the result read, then it
 * is reset for the next group.
 */
public interface DataFunction extends Cloneable, Serializable {

    void addData(Object value);

    Object getResult();

    void reset();
}
