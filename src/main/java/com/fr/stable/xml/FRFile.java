package com.fr.stable.xml;

import java.io.Serializable;

/**
 * A file value: its name and its bytes.
 */
public class FRFile implements Serializable {
}
