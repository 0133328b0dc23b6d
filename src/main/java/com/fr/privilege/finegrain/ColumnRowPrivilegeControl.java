package com.fr.privilege.finegrain;

/**
 * Which roles may not see a column or a row.
 */
public class ColumnRowPrivilegeControl extends PrivilegeControl {
}
