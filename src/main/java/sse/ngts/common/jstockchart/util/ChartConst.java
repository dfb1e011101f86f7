/*
 * Holds shared chart constants; the title colour defaults to black.
 */
package sse.ngts.common.jstockchart.util;

import java.awt.Color;

/**
 * Chart defaults.
 */
public class ChartConst {
	public static final Color DEFAULT_TITLE_COLOR = Color.BLACK;
}
