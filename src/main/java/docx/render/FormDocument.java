package docx.render;

import java.util.ArrayList;

/**
 * The PDF a rendering of forms writes into: its options, its shared resources, the object numbers
 * it hands out and the content streams (sinks) registered with it.
 */
public class FormDocument extends RenderContext {
    private final PdfDocument objects = new PdfDocument();
    private final ResourceRegistry resources = new ResourceRegistry(this);
    private final ArrayList sinks = new ArrayList();

    public RenderOptions getConfig() {
        return getOptions();
    }

    public RenderContext getContext() {
        return this;
    }

    public ResourceRegistry getResources() {
        return resources;
    }

    public void register(RenderSink sink) {
        sinks.add(sink);
    }

    int allocateNumber() {
        return objects.allocateNumber();
    }
}
