/*
 * Checks that a worksheet's privilege control hides the sheet from a role it lists and not from
 * other roles, with the roles read by PrivilegeHelper.getRoleFromCalculator from the user-role
 * value set on a Calculator.
 */
package com.fr.report.util;

import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrivilegeHelperTest {

    @Test
    void aSheetIsHiddenFromTheRolesOfTheCalculator() {
        WorkSheet sheet = new WorkSheet();
        sheet.getWorkSheetPrivilegeControl().addInvisibleRole("guest");

        Calculator guest = Calculator.createCalculator();
        guest.set(PrivilegeHelper.FR_USERROLE, new String[]{"guest"});
        assertArrayEquals(new String[]{"guest"}, PrivilegeHelper.getRoleFromCalculator(guest));
        assertTrue(sheet.getWorkSheetPrivilegeControl().checkInvisible(PrivilegeHelper.getRoleFromCalculator(guest)));

        Calculator manager = Calculator.createCalculator();
        // Here the role is set as a plain string rather than an array, and the sheet stays visible
        // because "manager" was never added as an invisible role.
        manager.set(PrivilegeHelper.FR_USERROLE, "manager");
        assertFalse(sheet.getWorkSheetPrivilegeControl().checkInvisible(PrivilegeHelper.getRoleFromCalculator(manager)));
    }
}
