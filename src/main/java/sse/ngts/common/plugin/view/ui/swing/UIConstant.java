package sse.ngts.common.plugin.view.ui.swing;

/**
 * Root of the user interface constants; each product extends it with its own.
 */
public interface UIConstant {
}
