/*
 * Holds icon-set thresholds. setSteps maps a step count through ShortMapper.stepsFor to a number
 * of points. When the current list differs in size, it rebuilds the list with evenly spaced
 * percent points starting at 0. A lazily built cache pairs each point's index with the step count
 * and is dropped whenever setSteps runs. While the cache holds entries, getEffectiveStep reports
 * 21 instead of the step count.
 */
package app.sheet;

public class PercentBands {
  /**
   * Starts at 6, but the point list stays empty until setSteps or copyFrom fills it.
   */
  int stepCount = 6;
  private boolean visible = true;
  boolean dirty = false;
  private ArrayValue owner;
  private IconSetCfvoList points;
  private boolean enabled = true;
  ConditionalIconList cache = null;

  PercentBands(ArrayValue owner) {
    this.owner = owner;
    this.points = new IconSetCfvoList(owner);
    this.points.hasRequiredMaxMin = true;
  }

  static PercentBands create(ArrayValue owner) {
    PercentBands settings = new PercentBands(owner);
    settings.setSteps(6);
    return settings;
  }

  /**
   * Only counts of 3, 4 and 5 are built, evenly spaced from 0 with kind code 4; e.g. 4 gives 0,
   * 25, 50 and 75. Any other count adds nothing.
   */
  private void buildPoints(int stepCount) {
    if (stepCount == 3) {
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(0)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(33)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(67)));
    } else if (stepCount == 4) {
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(0)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(25)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(50)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(75)));
    } else if (stepCount == 5) {
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(0)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(20)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(40)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(60)));
      this.points.addCfvo(new ConditionalFormatValue(this.owner, 4, Integer.valueOf(80)));
    } else {
      return;
    } 
  }

  /**
   * Unlike setSteps, this neither rebuilds the points nor clears the cache.
   */
  void setStepCount(int stepCount) {
    this.stepCount = stepCount;
  }

  void copyFrom(PercentBands other, CopyContext context, int rowOffset, int columnOffset) {
    this.visible = other.visible;
    this.enabled = other.enabled;
    this.dirty = other.dirty;
    this.stepCount = other.stepCount;
    this.points.copyCfvos(other.points, context, rowOffset, columnOffset);
    // The cache is copied only when the source's cache is non-empty; otherwise this object keeps
    // its own.
    ListBase icons = other.cache;
    if (icons != null && icons.getCount() > 0) {
      this.cache = new ConditionalIconList();
      this.cache.addAllIcons(other.cache);
    } 
  }

  public ConditionalIconList getCache() {
    if (this.cache == null) {
      int count = this.points.getCount();
      this.cache = new ConditionalIconList();
      for (int i = 0; i < count; i++) {
        // Each entry pairs the step count with the point index, so a getCache call after setSteps
        // reflects the new count.
        IndexedPoint icon = new IndexedPoint(this.stepCount, i);
        this.cache.addIcon(icon);
      } 
    } 
    return this.cache;
  }

  public IconSetCfvoList getPoints() {
    return this.points;
  }

  public boolean getVisible() {
    return this.visible;
  }

  public int getEffectiveStep() {
    if (hasCache())
      return 21; 
    return this.stepCount;
  }

  public boolean hasCache() {
    return (this.cache != null && this.cache.getCount() != 0);
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setSteps(int stepCount) {
    this.stepCount = stepCount;
    // Dropped so that getCache rebuilds it for the new step count.
    this.cache = null;
    int cfvoCount = ShortMapper.stepsFor(stepCount);
    // Points are rebuilt only when their number changes, so a list of the same size keeps its
    // values.
    if (this.points.getCount() != cfvoCount)
      try {
        this.points.clear();
        buildPoints(cfvoCount);
      } catch (Exception e) {} 
  }
}
