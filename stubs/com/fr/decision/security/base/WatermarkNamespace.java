/*
 * Stand-in for the decision platform's watermark variables: the platform is a host outside this program and
 * can't be had. It gives the watermark formula the viewer user name (fine_username) and address (fine_address).
 */
package com.fr.decision.security.base;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

/**
 * The variables of a report watermark text.
 */
public class WatermarkNamespace implements NameSpace {

    private static final String USER_NAME = "fine_username";

    private static final String ADDRESS = "fine_address";

    private final String address;

    private final String userName;

    /**
     * @param address  the viewer's address
     * @param userName the viewer's user name
     */
    public WatermarkNamespace(String address, String userName) {
        this.address = address;
        this.userName = userName;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (USER_NAME.equals(name)) {
            return userName;
        }
        if (ADDRESS.equals(name)) {
            return address;
        }
        return null;
    }
}
