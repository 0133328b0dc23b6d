package com.fr.report.cell.painter.shape;

import com.fr.base.Painter;

/**
 * A shape drawn as a float element (line, rectangle, oval). The shape fills the element: it is
 * filled with the style's background and outlined in the style's font colour.
 */
public abstract class ShapePainter implements Painter {
}
