package docx.render;

import geom2.AffineMatrix;

import java.util.ArrayList;

/**
 * A group of the vector page model: shapes, text blocks, links and nested groups, drawn in
 * order under the group's transform.
 */
public class FillResult implements ScopedNode {
    private final ArrayList children = new ArrayList();
    private AffineMatrix transform;
    private FillShape clip;

    public FillResult() {
    }

    public void add(FillShape shape) {
        this.children.add(shape);
    }

    public void add(FillResult group) {
        this.children.add(group);
    }

    public void add(Object element) {
        this.children.add(element);
    }

    public void addShape(FillShape shape) {
        add(shape);
    }

    public void addLayer(FillResult group) {
        add(group);
    }

    /** Adds an image (a rectangle filled with its bitmap). */
    public void setImage(IconBitmap image) {
        add(image);
    }

    /** Moves every element of other into this group, keeping other's transform on them. */
    public void append(FillResult other) {
        if (other.clip == null && (other.transform == null || other.transform.isIdentity())) {
            this.children.addAll(other.children);
        } else {
            this.children.add(other);
        }
    }

    /** Clips the group to the area of shape. */
    public void setShape(FillShape shape) {
        this.clip = shape;
    }

    public FillShape getClip() {
        return this.clip;
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public int getCount() {
        return this.children.size();
    }

    /** The group's transform, made (identity) on first use so callers can change it in place. */
    public AffineMatrix getTransform() {
        if (this.transform == null)
            this.transform = new AffineMatrix();
        return this.transform;
    }

    public void setTransform(AffineMatrix transform) {
        this.transform = transform;
    }

    public Placement getTarget() {
        return this.transform == null ? null : new Placement(this.transform);
    }

    /** The clip shape, which the group's scope clips to. */
    public ScopedNode getNext() {
        return this.clip;
    }

    /** Applies matrix after the group's own transform. */
    public void transform(AffineMatrix matrix) {
        getTransform().multiply(matrix, 1);
    }
}
