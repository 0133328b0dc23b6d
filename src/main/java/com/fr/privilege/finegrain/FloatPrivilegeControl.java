package com.fr.privilege.finegrain;

/**
 * Which roles may not see a float element.
 */
public class FloatPrivilegeControl extends PrivilegeControl {
}
