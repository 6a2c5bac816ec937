package app.sheet;

public class SettingsNode
    extends SaveOptions {
  private boolean enabled = false;
  int copies = 0;
  private PageStyle style = PageStyle.getDefault();
  ScaleOptions options;
  private RecordVisitor layout;
  app.sheet.ImagePrintOptions renderOptions;
  ImagePrintOptions layoutOptions;
  gfx.DocumentMetadata metadata = new gfx.DocumentMetadata();

  /**
   * Defaults are built first so that copyFrom overwrites them.
   */
  SettingsNode(SaveOptions options2) {
    this();
    copyFrom(options2);
  }

  public SettingsNode() {
    super();
    setZoom(13);
    renderOptions = new app.sheet.ImagePrintOptions();
    layoutOptions = new ImagePrintOptions();
    // Only layoutOptions is marked default; renderOptions keeps its own initial state.
    layoutOptions.setDefault(true);
  }

  public ImageFormat getFormat() {
    return renderOptions.getFormat();
  }

  public RecordVisitor getLayout() {
    return layout;
  }

  /**
   * The name comes from layoutOptions, while the format comes from renderOptions.
   */
  public String getName() {
    return layoutOptions.getName();
  }

  public PageStyle getStyle() {
    return style;
  }

  public void setFormat(ImageFormat format) {
    renderOptions.setFormat(format);
  }

  public int getCopies() {
    return copies;
  }

  public boolean isEnabled3() {
    return enabled;
  }


  /** The name the output is given: the render options' owner key, as the page exporters use it. */
  public String getOutputName() {
    return renderOptions.getOwnerKey();
  }

  /** The output option flags of the render options (what the exporter hands on as source flags). */
  int getFlags() {
    return renderOptions.getOptionsFlags();
  }
}
