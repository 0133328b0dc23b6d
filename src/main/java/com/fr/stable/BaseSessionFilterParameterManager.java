package com.fr.stable;

/**
 * The parameters left out of session parameters.
 */
public class BaseSessionFilterParameterManager {
}
