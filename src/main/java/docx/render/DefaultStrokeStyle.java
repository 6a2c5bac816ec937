package docx.render;

/**
 * A basic set of stroke settings which uses either a solid or a dashed
 * stroke configuration.
 */
public class DefaultStrokeStyle extends StrokeSettings {
    /**
     * Creates a new <code>DefaultStrokeStyle</code> object that uses the
     * solid configuration.
     */
    public DefaultStrokeStyle() {
        // Without an argument, the solid configuration is used.
        this(true);
    }
    
    /**
     * Creates a new <code>DefaultStrokeStyle</code> object to define a basic
     * dash pattern.
     * 
     * @param solid true to configure the stroker for solid or false for dashed
     */
    public DefaultStrokeStyle(boolean solid) {
        // The choice is fixed at construction: the shared solid or dashed configuration.
        super(solid ? SolidStrokeConfig.CONFIG : DashedStrokeConfig.CONFIG);
    }
}
