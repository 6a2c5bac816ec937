package font;

/** How text is measured (the AWT shim's FontRenderContext); text here is measured by android Paint. */
public class FontRenderContext {
}
