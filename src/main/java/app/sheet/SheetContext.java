/*
 * Holds the settings of one sheet or chart group in a workbook: display flags, zoom and page
 * limits, and style objects created in the constructor against the given workbook. The state code
 * given at construction chooses defaults through applyStateRules. The is-methods and getStateSize
 * sort that code into groups, which the chart-facing aliases near the end reuse. Several of those
 * accessors read fields under other names; for example, getExplosion reads the effective row
 * height and getSplitValue reads the column width. dispose releases the owned objects once and
 * unregisters the instance, while finalize only marks it released.
 */
package app.sheet;

import geom2.Table;
import java.util.Iterator;

class SheetContext {

   private ChartPoint drawingPart;
   private Widget workbook;
   private DataSet parent;
   private LabelStyle columnList;
   private LeaderLine rowFill;
   private LeaderLine columnFill;
   /**
    * Set before applyStateRules runs. It is read through getStateCode by the state checks, except
    * getEffectiveRowHeight, which reads the field directly.
    */
   private int stateCode;
   private int currentCellType;
   private int columnIndex;
   private int rowNumber;
   private SeriesData cellFormat = null;
   private SeriesData altFormat = null;
   private ConverterSettings styleSet;
   private String sheetName = null;
   private boolean gridlinesShown = false;
   private boolean autoFilter = false;
   private boolean frozenPanes = false;
   private boolean autoSize = true;
   private boolean modified;
   private boolean locked;
   private boolean sheetProtected = false;
   /**
    * Starts as true. setSheetProtected clears it, whatever value it stores.
    */
   private boolean defaultsApplied = true;
   private int rotationAngle = 0;
   private int pageScale;
   private int zoomLevel;
   private int[] selectedRows;
   /**
    * setZoomPercent keeps this between 10 and 90.
    */
   private int zoomPercent = 50;
   /**
    * setMaxZoomPercent changes this only for values from 5 to 200; other values leave 75 or the
    * last accepted value.
    */
   private int maxZoomPercent = 75;
   private boolean showGrid = false;
   /**
    * setPageLimit caps this at 300. Lower values, negatives included, are stored as given.
    */
   private int pageLimit = 100;
   private boolean smartTags = false;
   private int selectionCount = 0;
   private int activePane;
   private boolean recalcOnLoad = false;
   private int outlineLevel = 0;
   /**
    * Created with the context. getPendingEditsSnapshot returns this same object.
    */
   private TextFragmentList pendingEdits = new TextFragmentList();
   private ObjectHandle printSetup;
   private ItemView viewSettings;
   private LeaderLine protectionStyle;
   private RecordList2 mergeCells;
   private PointList chartList;
   private int defaultWidth;
   private LeaderLine borderStyle;
   private LeaderLine numberFormat;
   private LeaderLine alignmentStyle;
   private boolean recordsLoaded = false;
   private boolean ignoreErrors = false;
   Table sheetAnchor = new Table(0, 0);
   /**
    * getEffectiveRowHeight uses rowHeight only after setRowHeight has cleared
    * defaultHeightApplies.
    */
   private float rowHeight = 0.0F;
   private boolean defaultHeightApplies = true;
   private int printQuality = 1;
   private double columnWidth = 0.0D;
   private Brush headerCells;
   private Brush footerCells;
   private boolean dataFlag;
   private boolean disposed = false;

   public SheetContext(Widget workbook, DataSet parent, int stateCode) {
      this.workbook = workbook;
      // The state code is stored first so that applyStateRules, called last, can see it. The owned
      // objects come before that call because the state rules use chartList, viewSettings and
      // rowFill.
      this.setStateCode(stateCode);
      this.parent = parent;
      this.columnList = new LabelStyle(workbook, this, 12);
      this.rowFill = new LeaderLine(workbook);
      this.columnFill = new LeaderLine(workbook);
      this.printSetup = new ObjectHandle(workbook);
      this.viewSettings = new ItemView(workbook, this);
      this.protectionStyle = new LeaderLine(workbook);
      this.mergeCells = new RecordList2(workbook, this);
      this.chartList = new PointList(workbook, this);
      this.borderStyle = new LeaderLine(workbook);
      this.defaultWidth = 150;
      this.numberFormat = new LeaderLine(workbook);
      this.alignmentStyle = new LeaderLine(workbook);
      this.headerCells = new Brush(workbook, this, 14);
      this.footerCells = new Brush(workbook, this, 15);
      // The footer brush starts with a black foreground fill; the header brush keeps its default
      // fill.
      this.footerCells.getFill().setForegroundColor(ArgbColor.black());
      this.dataFlag = false;
      this.applyStateRules();
   }

   // Applies the defaults that depend on the state code given at construction.
   private void applyStateRules() {
      int localStateCode = this.getStateCode();
      // States 7, 8, 10, 11, 15, 16, 19 and 20 set a page scale of 100. Case 62 sets the view
      // level to 1 and has no break, so it falls into case 61 and also locks the context; state 61
      // alone only locks it.
      switch(localStateCode) {
      case 7:
      case 8:
      case 10:
      case 11:
      case 15:
      case 16:
      case 19:
      case 20:
         this.setPageScale(100);
         break;
      case 46:
      case 49:
         // drawingPart is assigned only here, so getDrawingPoint returns null for every state
         // except 46 and 49.
         this.drawingPart = new ChartPoint(this.workbook);
         this.drawingPart.setParentGroup(this.chartList);
         this.setShowGrid(true);
         break;
      case 37:
      case 38:
      case 39:
      case 57:
      case 64:
         this.getViewSettingsOwner().setLevel(1);
         break;
      case 60:
         this.rowFill.setIndex(0);
         break;
      case 62:
         this.getViewSettingsOwner().setLevel(1);
      case 61:
         this.setLocked(true);
         break;
      }
   }

   public int getRowNumber() {
      return this.rowNumber;
   }

   boolean isEditableState() {
      int localStateCode = this.getStateCode();
      // True for 37 to 42, 57, 58 and 60 to 64. The codes 59 and anything unlisted return false.
      switch(localStateCode) {
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
         return true;
      default:
         switch(localStateCode) {
         case 57:
         case 58:
            return true;
         case 59:
         default:
            return false;
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
            return true;
         }
      }
   }

   boolean isActiveCellDataState() {
      switch(this.getStateCode()) {
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 57:
      case 58:
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
         // For these states the result is rowFill's visibility; every other state returns false.
         return this.getRowFillStyle().isVisible() ? true : false;
      case 59:
      default:
         return false;
      }
   }

   boolean isHeaderState() {
      return this.getStateCode() == 14;
   }

   boolean isSpecialState() {
      // True for fourteen codes; usesSignSums returns this check's result.
      switch(this.getStateCode()) {
      case 1:
      case 4:
      case 7:
      case 10:
      case 15:
      case 19:
      case 22:
      case 25:
      case 29:
      case 32:
      case 38:
      case 41:
      case 51:
      case 54:
         return true;
      default:
         return false;
      }
   }

   boolean isKindA() {
      int localStateCode = this.getStateCode();
      // 1 and 4 are both isSpecialState codes.
      return localStateCode == 1 || localStateCode == 4;
   }

   boolean isKindB() {
      int localStateCode = this.getStateCode();
      return localStateCode == 38 || localStateCode == 41;
   }

   public int getZoomLevel() {
      return this.zoomLevel;
   }

   boolean isKindF() {
      // Each of these codes is one above an isSpecialState code, for example 38 and 39, or 51 and
      // 52.
      switch(this.getStateCode()) {
      case 2:
      case 5:
      case 8:
      case 11:
      case 16:
      case 20:
      case 23:
      case 26:
      case 30:
      case 33:
      case 39:
      case 42:
      case 52:
      case 55:
         return true;
      default:
         return false;
      }
   }

   public void setPrintQuality(int value) {
      this.printQuality = value;
   }

   boolean isKindC() {
      int localStateCode = this.getStateCode();
      return localStateCode == 2 || localStateCode == 5;
   }

   boolean isChartKind() {
      int localStateCode = this.getStateCode();
      // True for 35, 36 and 44 to 49.
      switch(localStateCode) {
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
         return true;
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      default:
         switch(localStateCode) {
         case 35:
         case 36:
            return true;
         default:
            return false;
         }
      }
   }

   public void setOutlineLevel(int value) {
      this.outlineLevel = value;
   }

   boolean isKindD() {
      int localStateCode = this.getStateCode();
      return localStateCode == 45 || localStateCode == 48;
   }

   boolean isKindE() {
      int localStateCode = this.getStateCode();
      return localStateCode == 12 || localStateCode == 13;
   }

   public boolean isGridlinesShown() {
      return this.gridlinesShown;
   }

   boolean isCellOrChart() {
      int localStateCode = this.getStateCode();
      // True for 12, 13 and 60 to 64.
      switch(localStateCode) {
      case 12:
      case 13:
         return true;
      default:
         switch(localStateCode) {
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
            return true;
         default:
            return false;
         }
      }
   }

   void setCellType(int cellType) {
      this.currentCellType = cellType;
   }

   public boolean isAutoFilter() {
      return this.autoFilter;
   }

   boolean isRecordState() {
      // True for 57 to 59, although isEditableState returns false for 59.
      switch(this.getStateCode()) {
      case 57:
      case 58:
      case 59:
         return true;
      default:
         return false;
      }
   }

   public boolean isIgnoreErrors() {
      return this.ignoreErrors;
   }

   public boolean isFrozenPanes() {
      return this.frozenPanes;
   }

   public float getEffectiveRowHeight() {
      // For states 36, 47 and 48, the height is 25 until setRowHeight is called. Otherwise
      // rowHeight is returned, which is 0 until it is set.
      if (this.defaultHeightApplies) {
         int localStateCode = this.stateCode;
         if (localStateCode == 36 || localStateCode == 47 || localStateCode == 48) {
            return 25.0F;
         }
      }

      return this.rowHeight;
   }

   boolean matchesState(int[] states) {
      int[] stateArray = states;
      int length = states.length;

      // Compares the state code with each entry; an empty array gives false.
      for(int i = 0; i < length; ++i) {
         int xState = stateArray[i];
         if (this.getStateCode() == xState) {
            return true;
         }
      }

      return false;
   }

   public boolean isLocked() {
      return this.locked;
   }

   boolean matchesCellType(int[] types) {
      int[] typeArray = types;
      int length = types.length;

      for(int i = 0; i < length; ++i) {
         int xType = typeArray[i];
         // Works like matchesState but tests currentCellType, which setCellType sets.
         if (this.currentCellType == xType) {
            return true;
         }
      }

      return false;
   }

   protected void releaseResources(boolean disposing) {
      // The disposed flag makes a second call do nothing. When disposing is false, only the flag
      // is set, so the children are released only through dispose.
      if (!this.disposed) {
         if (disposing) {
            if (this.viewSettings != null) {
               this.viewSettings.dispose();
            }

            if (this.printSetup != null) {
               this.printSetup.dispose();
            }

            if (this.columnList != null) {
               this.columnList.dispose();
            }

            if (this.headerCells != null) {
               this.headerCells.dispose();
            }

            if (this.footerCells != null) {
               this.footerCells.dispose();
            }

            // Each chart point and each merged-cell item is disposed, with nulls skipped; the two
            // lists themselves are not disposed here.
            if (this.chartList != null) {
               for(int i = 0; i < this.chartList.getCount(); ++i) {
                  ChartPoint chartUnit = this.chartList.getPointAt(i);
                  if (chartUnit != null) {
                     chartUnit.dispose();
                  }
               }
            }

            if (this.drawingPart != null) {
               this.drawingPart.dispose();
            }

            int j;
            WidgetItem mergedCellUnit;
            if (this.mergeCells != null) {
               for(j = 0; j < this.mergeCells.getCount(); ++j) {
                  mergedCellUnit = this.mergeCells.itemAt(j);
                  if (mergedCellUnit != null) {
                     mergedCellUnit.dispose();
                  }
               }
            }
         }

         this.disposed = true;
      }
   }

   RecordList2 getMergeCellList() {
      return this.mergeCells;
   }

   ChartPoint getDrawingPoint() {
      return this.drawingPart;
   }

   public ChartElement getDrawingPartView() {
      return this.drawingPart;
   }

   public boolean isSheetProtected() {
      return this.sheetProtected;
   }

   Widget getWorkbook() {
      return this.workbook;
   }

   boolean isDefaultsApplied() {
      return this.defaultsApplied;
   }

   LabelStyle getLabelStyle() {
      return this.columnList;
   }

   public ChartOptions getLabelStyleView() {
      return this.columnList;
   }

   public void setStyleSet(ConverterSettings styleSet) {
      this.styleSet = styleSet;
   }

   public int getDefaultWidth() {
      return this.defaultWidth;
   }

   SeriesData getCellFormat() {
      // Created on first use and stored in the same field as getCellFormatOverride's object, so
      // both methods return one object.
      if (this.cellFormat == null) {
         this.cellFormat = new SeriesData(this.workbook, this);
      }

      return this.cellFormat;
   }

   SeriesData getWritableAltFormat() {
      if (this.altFormat == null) {
         this.altFormat = new SeriesData(this.workbook, this);
      }

      // Every call, not just the first, turns the alternate format's enabled flag off;
      // getAltFormat does the same.
      this.altFormat.setEnabled(false);
      return this.altFormat;
   }

   LeaderLine getNumberFormat() {
      return this.numberFormat;
   }

   LeaderLine getAlignmentStyle() {
      return this.alignmentStyle;
   }

   public boolean isAutoSize() {
      return this.autoSize;
   }

   public int getColumnIndex() {
      return this.columnIndex;
   }

   public void setColumnWidth(double width) {
      this.columnWidth = width;
   }

   public void setRowHeight(float value) {
      this.rowHeight = value;
      this.defaultHeightApplies = false;
   }

   public void setRowNumber(int value) {
      this.rowNumber = value;
   }

   public void setSheetName(String sheetName) {
      this.sheetName = sheetName;
   }

   public void setModified(boolean value) {
      this.modified = value;
   }

   LeaderLine getBorderStyle() {
      return this.borderStyle;
   }

   public void setColumnIndex(int value) {
      this.columnIndex = value;
   }

   public void setLocked(boolean value) {
      this.locked = value;
   }

   Brush getHeaderCells() {
      return this.headerCells;
   }

   public void setStateCode(int value) {
      this.stateCode = value;
   }

   public void setSheetProtected(boolean value) {
      // Any call, even with false, clears defaultsApplied.
      this.sheetProtected = value;
      this.defaultsApplied = false;
   }

   public void setSelectedRows(int[] value) {
      this.selectedRows = value;
   }

   Brush getFooterCells() {
      return this.footerCells;
   }

   public SettingsAccessor getCellFormatOverride() {
      if (this.cellFormat == null) {
         this.cellFormat = new SeriesData(this.workbook, this);
      }

      return this.cellFormat;
   }

   public void setZoomLevel(int value) {
      this.zoomLevel = value;
   }

   public void setGridlinesShown(boolean value) {
      this.gridlinesShown = value;
   }

   public int getRotationAngle() {
      return this.rotationAngle;
   }

   public void dispose() {
      this.releaseResources(true);
      // Registry.unregister runs after the owned objects have been released.
      Registry.unregister(this);
   }

   public SettingsAccessor getAltFormat() {
      if (this.altFormat == null) {
         this.altFormat = new SeriesData(this.workbook, this);
      }

      this.altFormat.setEnabled(false);
      return this.altFormat;
   }

   public void setDefaultWidth(int value) {
      // Values outside 0 to 500 are ignored, which keeps the previous width (150 from the
      // constructor).
      if (value >= 0 && value <= 500) {
         this.defaultWidth = value;
      }

   }

   public void setAutoFilter(boolean value) {
      this.autoFilter = value;
   }

   public int getZoomPercent() {
      return this.zoomPercent;
   }

   public boolean equals(Object sheet) {
      if (!(sheet instanceof SheetContext)) {
         return false;
      } else {
         SheetContext sc = (SheetContext)sheet;
         // Only the same instance is equal: a different SheetContext returns false at this
         // identity check, before the parent is compared.
         if (this != sheet) {
            return false;
         }

         if (this.parent != sc.parent) {
            return false;
         }

         return true;
      }
   }

   public Options getRowFill() {
      return this.rowFill;
   }

   public void setPageScale(int value) {
      // Values outside -100 to 100 are ignored.
      if (value >= -100 && value <= 100) {
         this.pageScale = value;
      }

   }

   public int getPageScale() {
      return this.pageScale;
   }

   public void setFrozenPanes(boolean value) {
      this.frozenPanes = value;
   }

   public int getMaxZoomPercent() {
      return this.maxZoomPercent;
   }

   protected void finalize() throws Exception {
      this.releaseResources(false);
   }

   public Handle getPrintSetup() {
      return this.printSetup;
   }

   public void setRotationAngle(int value) {
      // Java's remainder keeps the sign, so 370 becomes 10 and -30 stays -30.
      this.rotationAngle = value % 360;
   }

   public void setAutoSize(boolean value) {
      this.autoSize = value;
   }

   public boolean isShowGrid() {
      return this.showGrid;
   }

   public Releasable getViewSettings() {
      return this.viewSettings;
   }

   public void setZoomPercent(int value) {
      // Values are clamped to the range: 5 becomes 10 and 95 becomes 90.
      if (value >= 10 && value <= 90) {
         this.zoomPercent = value;
      } else if (value < 10) {
         this.zoomPercent = 10;
      } else {
         this.zoomPercent = 90;
      }

   }

   public void setShowGrid(boolean value) {
      this.showGrid = value;
   }

   LeaderLine getRowFillStyle() {
      return this.rowFill;
   }

   LeaderLine getProtectionStyle() {
      return this.protectionStyle;
   }

   /**
    * Built from this instance's identity, matching equals, so it stays the same when sheets are
    * reordered or the parent is replaced.
    */
   public int hashCode() {
      return System.identityHashCode(this);
   }

   public String getDisplayName() {
      if (this.sheetName == null) {
         // Without a name, the result is a prefix chosen by the language id of the workbook's
         // format spec, followed by the row number plus one; row number 2 gives the prefix
         // followed by 3. A set name is cut to its first 255 characters.
         return SeriesNames.prefixFor(this.workbook.getListener().getWorkbook().getOwner().getViewSettings().getFormatSpec().getLanguageId()) + (this.getRowNumber() + 1);
      } else {
         return this.sheetName.length() > 255 ? this.sheetName.substring(0, 255) : this.sheetName;
      }
   }

   public void setSmartTags(boolean value) {
      this.smartTags = value;
   }

   void setParent(DataSet parent) {
      this.parent = parent;
   }

   public void setIgnoreErrors(boolean value) {
      this.ignoreErrors = value;
   }

   public boolean isModified() {
      return this.modified;
   }

   ObjectHandle getPrintSetupModel() {
      return this.printSetup;
   }

   void setWorkbook(Widget workbook) {
      this.workbook = workbook;
   }

   public ChartItemSource getChartList() {
      return this.chartList;
   }

   public void setMaxZoomPercent(int value) {
      if (value >= 5 && value <= 200) {
         this.maxZoomPercent = value;
      }

   }

   public int getPrintQualityValue() {
      return this.printQuality;
   }

   public IndexMapper2 getMergeCells() {
      return this.mergeCells;
   }

   public void setPageLimit(int limit) {
      // Only the upper end is capped, so 450 becomes 300.
      if (limit > 300) {
         this.pageLimit = 300;
      } else {
         this.pageLimit = limit;
      }

   }

   ItemView getViewSettingsOwner() {
      return this.viewSettings;
   }

   public double getColumnWidth() {
      return this.columnWidth;
   }

   public int getStateCode() {
      return this.stateCode;
   }

   public int[] getSelectedRows() {
      return this.selectedRows;
   }

   public Options getNumberFormatStyle() {
      return this.numberFormat;
   }

   public void setDataFlag(boolean value) {
      this.dataFlag = value;
   }

   boolean allChartsReady() {
      // True when the renderer of every chart point is ready, and also for an empty list. The
      // first point that is not ready returns false.
      Iterator iterator = this.chartList.iterator();

      ChartPoint chart;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         chart = (ChartPoint)iterator.next();
      } while(chart.getShapeRenderer().isReady());

      return false;
   }

   public Options getAlignmentStyleAlt() {
      return this.alignmentStyle;
   }

   int getStateSize() {
      // Maps groups of state codes to a size. Unlisted codes, for example 73, give 100.
      switch(this.getStateCode()) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         return 2;
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
         return 4;
      case 12:
      case 13:
         return 9;
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
         return 5;
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 72:
         return 10;
      case 35:
      case 36:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
         return 1;
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
         return 6;
      case 57:
      case 58:
         return 8;
      case 59:
         return 3;
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
         return 7;
      default:
         return 100;
      }
   }

   public Options getBorderStyleForWrite() {
      return this.borderStyle;
   }

   public Brush getHeaderCellsView() {
      return this.headerCells;
   }

   public void setSelectionCount(int value) {
      this.selectionCount = value;
   }

   public int getPageLimitValue() {
      return this.pageLimit;
   }

   public Brush getFooterCellsView() {
      return this.footerCells;
   }

   public void setActivePane(int value) {
      this.activePane = value;
   }

   public boolean isSmartTags() {
      return this.smartTags;
   }

   public Options getProtectionStyleView() {
      return this.protectionStyle;
   }

   public void setRecalcOnLoad(boolean value) {
      this.recalcOnLoad = value;
   }

   public int getSelectionCountValue() {
      return this.selectionCount;
   }

   public ItemProvider getPendingEditsSnapshot() {
      return this.pendingEdits;
   }

   public int getActivePane() {
      return this.activePane;
   }

   public Options getColumnFill() {
      return this.columnFill;
   }

   public boolean allChartsDone() {
      // True when every chart point has line weight 3, or when there are no points.
      Iterator iterator = this.chartList.iterator();

      ChartPoint chart;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         chart = (ChartPoint)iterator.next();
      } while(chart.getLineWeight() == 3);

      return false;
   }

   public boolean allChartsDefault() {
      // True when every chart point has precision 3, or when there are no points.
      Iterator iterator = this.chartList.iterator();

      ChartPoint chart;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         chart = (ChartPoint)iterator.next();
      } while(chart.getPrecision() == 3);

      return false;
   }

   int getWriteMode() {
      // Returns 2 once the context is marked modified, and 1 otherwise.
      return this.isModified() ? 2 : 1;
   }

   public String getSheetName() {
      // An unnamed context falls back to S followed by its one-based position in the parent's
      // sheet list, so index 0 gives S1.
      return this.sheetName == null ? "S" + (this.getIndex() + 1) : this.sheetName;
   }

   int getCurrentCellType() {
      return this.currentCellType;
   }

   PointList getChartCollection() {
      return this.chartList;
   }

   DataSet getParentBook() {
      return this.parent;
   }

   int getIndex() {
      // Needs a parent; the position is looked up again on every call.
      return this.parent.getSheetList().indexOf(this);
   }

   /** Whether values are shown as shares of each category's total (the 100% stacked types). */
   boolean usesValueRange() {
      return this.isKindF();
   }

   /** Whether values stack on the positive and negative sums before them (the stacked types). */
   boolean usesSignSums() {
      return this.isSpecialState();
   }

   /** Whether some data points carry their own format, so lines are drawn point by point. */
   boolean hasSeriesGroup() {
      return this.chartList.getCount() != 0;
   }

   // The lines joining the series of stacked bars and of the two pies of a pie-of-pie, and
   // whether they are drawn (isShowGrid: on by default for the pie-of-pie and bar-of-pie types).
   LeaderLine getSeriesLineStyle() {
      return this.protectionStyle;
   }

   boolean hasSeriesLines() {
      return this.isShowGrid();
   }

   boolean connectsSeries() {
      return this.isShowGrid();
   }

   // Drop lines (from each point down to the category axis) are drawn when isSmartTags is set,
   // with the numberFormat line; high-low lines with the alignmentStyle line.
   boolean hasDropLines() {
      return this.isSmartTags();
   }

   LeaderLine getDropLineStyle() {
      return this.getNumberFormat();
   }

   LeaderLine getHighLowLineStyle() {
      return this.getAlignmentStyle();
   }

   /** How far the slices of a pie or doughnut stand out, in percent of the radius (25 for the exploded types). */
   int getExplosion() {
      // Truncates the effective row height: 25.0 gives 25, and an unset height gives 0.
      return (int) this.getEffectiveRowHeight();
   }

   // How a pie-of-pie or bar-of-pie splits its points: 1 the last splitValue points, 2 points
   // below the value splitValue, 3 points below splitValue percent, 4 the points listed in
   // getCustomSplitPoints; 0 (automatic) sends the last third.
   int splitType;

   /**
    * Package field with no setter shown, so it stays 0 unless assigned directly.
    */
   int getSplitType() {
      return this.splitType;
   }

   double getSplitValue() {
      // Returns the value stored by setColumnWidth, 0.0 until set.
      return this.getColumnWidth();
   }

   int[] getCustomSplitPoints() {
      // Returns the array from setSelectedRows itself, null until set.
      return this.getSelectedRows();
   }

   // Up and down bars (stock and line charts) and high-low lines, off unless the chart has them.
   boolean upDownBars;
   boolean highLowLines;

   boolean hasUpDownBars() {
      return this.upDownBars;
   }

   boolean hasHighLowLines() {
      return this.highLowLines;
   }

   // Pie leader lines, from a moved data label back to its slice: off unless the chart has them.
   boolean leaderLines;
   private LeaderLine leaderLineStyle;

   boolean hasLeaderLines() {
      return this.leaderLines;
   }

   LeaderLine getLeaderLineStyle() {
      // Created on first use, unlike the line styles made in the constructor; releaseResources
      // does not dispose it.
      if (this.leaderLineStyle == null) {
         this.leaderLineStyle = new LeaderLine(this.workbook);
      }
      return this.leaderLineStyle;
   }

   // The combined "other" point of a pie-of-pie or bar-of-pie: the main pie's slice standing for
   // the whole second plot, with its own format. Made on first use, in this series' point list.
   private ChartPoint aggregatePoint;

   ChartPoint getAggregatePoint() {
      // Later calls return the same point; releaseResources does not dispose it through this
      // field.
      if (this.aggregatePoint == null) {
         this.aggregatePoint = new ChartPoint(this.workbook);
         this.aggregatePoint.setParentGroup(this.chartList);
      }
      return this.aggregatePoint;
   }

   /** The series' chart type code: its state code (60 for the plain scatter type). */
   int getType() {
      return this.getStateCode();
   }

   /*
    * The chart-group side of this context (the group's chart type is the state code).
    */

   /** Which of the chart's two palettes the group's series colours come from: 0 the plain one, 1 the alternate (Widget.getPalette). */
   private int paletteIndex;

   int getPaletteIndex() {
      return this.paletteIndex;
   }

   void setPaletteIndex(int paletteIndex) {
      this.paletteIndex = paletteIndex;
   }

   /** The same palette choice read as the group's style group index. */
   int getStyleGroupIndex() {
      return this.paletteIndex;
   }

   /** The same palette choice as the flag the stacked bar and series-order paths pass. */
   boolean isStacked() {
      // Any nonzero palette index counts as stacked, and isStackedGroup and getSeriesOrder return
      // the same answer.
      return this.paletteIndex != 0;
   }

   boolean isStackedGroup() {
      return isStacked();
   }

   boolean getSeriesOrder() {
      return isStacked();
   }

   /** Drops the ring and marker points the last layout left on the group's points. */
   void invalidate() {
      this.chartList.reset();
   }

   /**
    * The groups whose points ChartLayout joins into runs of lines: state codes 37-43 and 57-59
    * (its run rules name 38, 39, 41, 42, 57 and 58).
    */
   boolean usesPointRuns() {
      int type = this.getStateCode();
      // The ranges are inclusive: 43 and 59 count, while 44 and 60 do not.
      return type >= 37 && type <= 43 || type >= 57 && type <= 59;
   }

   /** Whether the series' line is smoothed: ChartLayout then draws its point runs as curves. */
   boolean isSmoothed() {
      // False until setSmoothed is called.
      return this.smoothed;
   }

   void setSmoothed(boolean smoothed) {
      this.smoothed = smoothed;
   }

   private boolean smoothed;

   /** The group's data flag (setDataFlag): its data is hidden, so labels take the fixed width. */
   boolean isDataHidden() {
      return this.dataFlag;
   }

   /** Whether the series is drawn with its line (the states isEditableState lists), as a data table key shows it. */
   boolean isDisplayed() {
      return this.isEditableState();
   }

   // The group's vary-colours flag: each point of a single series takes its own colour, so a
   // legend lists the points rather than the series.
   private boolean colorVaried;

   boolean isColorVaried() {
      return this.colorVaried;
   }

   void setColorVaried(boolean colorVaried) {
      this.colorVaried = colorVaried;
   }

   /** Whether the log-axis limits pass leaves the series alone: while its data is hidden. */
   boolean isSuspended() {
      // Reads the same dataFlag as isDataHidden, which the constructor sets to false.
      return this.isDataHidden();
   }

   /** Whether the series' x values are checked against a log category axis: while it is drawn. */
   boolean isLabelsVisible() {
      return this.isDisplayed();
   }

   /** The series' trendlines as the drawing laid them out (ChartLayoutPass copies them into the series' trendlines). */
   final java.util.ArrayList<TrendSource> trendSources = new java.util.ArrayList<TrendSource>();

   /**
    * Returns the live list, so anything a caller adds appears in trendSources.
    */
   java.util.ArrayList<TrendSource> getTrendSources() {
      return this.trendSources;
   }
}
