package com.fr.privilege.finegrain;

/**
 * Which roles may not see a sheet.
 */
public class WorkSheetPrivilegeControl extends PrivilegeControl {
}
