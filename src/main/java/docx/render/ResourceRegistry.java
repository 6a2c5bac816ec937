package docx.render;

import geom2.Shape;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The resources of one rendering, shared by its pages and forms: each image, pattern and shading
 * is made once, numbered, and found again by its cache id or its paint.
 */
public class ResourceRegistry {
    private final FormDocument document;
    private final HashMap images = new HashMap();
    private final IdentityHashMap patterns = new IdentityHashMap();
    private final IdentityHashMap shadings = new IdentityHashMap();
    private final HashMap elements = new HashMap();
    private int imageCount;

    public ResourceRegistry(FormDocument document) {
        this.document = document;
    }

    public XObject register(ImageSource source) {
        XObject xobject = new XObject(document, ++imageCount, source);
        xobject.setObjectNumber(document.allocateNumber());
        return xobject;
    }

    /** The image drawn before under the same id, else a new one kept under it. */
    public XObject registerWithId(ImageSource source, long cacheId) {
        XObject xobject = (XObject) images.get(cacheId);
        if (xobject == null) {
            xobject = register(source);
            images.put(cacheId, xobject);
        }
        return xobject;
    }

    public PatternResource registerPattern(Shape paint) {
        PatternResource pattern = (PatternResource) patterns.get(paint);
        if (pattern == null) {
            pattern = new PatternResource(document, patterns.size() + 1, paint);
            pattern.setObjectNumber(document.allocateNumber());
            patterns.put(paint, pattern);
        }
        return pattern;
    }

    public ShadingResource findTrack(Shape paint) {
        ShadingResource shading = (ShadingResource) shadings.get(paint);
        if (shading == null) {
            shading = new ShadingResource(document, shadings.size() + 1, paint);
            shading.setObjectNumber(document.allocateNumber());
            shadings.put(paint, shading);
        }
        return shading;
    }

    /** The form drawn under the id; null when there is none. */
    public RenderElement findElement(long id) {
        return (RenderElement) elements.get(id);
    }
}
