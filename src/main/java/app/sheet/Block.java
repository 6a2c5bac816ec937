/*
 * Block holds the state of one entry in the chart data's block list. The state is plain fields, a
 * set of line, fill, marker and text objects built in the constructor, and an integer mode that
 * drives most of its answers. The constructor resets every flag, stores the board and chart data,
 * sets the mode, builds the renderers and then calls configureShape to adjust them for that mode,
 * so configureShape must stay last. The mode predicates and the getCategory and getLayer lookups
 * read only the mode, while allDone, allFinished, allReady, hasActive and hasReady walk the point
 * group. Range-checked setters drop or cap bad values, the two error bars are built on first
 * request, and dispose releases owned objects once and unregisters the block from Registry.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;
import geom2.Table;
import app.sheet.Registry;

/**
 * Holds per-instance state, renderer references and lifecycle management.
 */
class Block implements TextStyle3 {
   /**
    * Position number returned by index(); label() shows it plus one when no label is set. It is
    * separate from getIndex, which searches the chart data's block list instead.
    */
   private int order;
   private String label;
   private int tilt;
   private int stateCode;
   private int group;
   private int pivot;
   private int limit;
   /**
    * Exposed through getDelay; it starts at 150 and setMaxSize only accepts 0 to 500.
    */
   private int maxSize;
   private int mode;
   private int state;
   /**
    * Read by getGroupIndex, matchesUnit and isWideStyle; setSideIndex stores it with no range
    * check.
    */
   private int sideIndex;
   private int minSpeed;
   private int maxSpeed;
   private int offsetX;
   private int heading;
   private int[] indices;
   private boolean locked;
   private boolean flagged;
   private boolean enabled;
   private boolean hidden;
   private boolean visible;
   private boolean selected;
   private boolean open;
   private boolean paused;
   private boolean active;
   private boolean free;
   private boolean special;
   private boolean marked;
   private boolean reversed;
   /**
    * True until setScale is first called; while it is true, getScale may return a per-mode default
    * instead of scale.
    */
   private boolean useDefaultScale;
   private Board board;
   private ChartData chartData;
   private ConverterSettings settings;
   private ShapeState sprite;
   private LineRenderer head;
   private LineRenderer tail;
   private ShapeFillStyle fillStyle;
   private MarkerFormat renderer;
   private LineRenderer joint;
   // Created lazily
   private ErrorBar primarySeries;
   // Created lazily
   private ErrorBar secondarySeries;
   /**
    * Handed out both as getTimeline and, through the IndexMapper2 interface, as getRows;
    * releaseResources disposes its non-null rows.
    */
   private RowCollection rows;
   /**
    * The point group that getChildren, getGroups and getLabels all return; the all- and has-
    * predicates iterate it, and setWeight writes its ratio.
    */
   private ContourGroup groups;
   /**
    * Stays null except for modes 46 and 49, where configureShape creates it and parents it to
    * groups; getOwner and getItem both return it.
    */
   private ShapeItem item;
   private LineRenderer leg;
   private LineRenderer body;
   private LineRenderer arm;
   private TextElement2 left;
   private TextElement2 right;
   /**
    * Defaults to 0.0; getScale returns it directly once a scale is set, or when the mode has no
    * default.
    */
   private float scale;
   private int speedMode;
   private double rate;
   ArrayList pending;
   private TextFragmentList itemList;
   /**
    * Set once by releaseResources; after that, further releases do nothing and isLoaded returns
    * false.
    */
   private boolean disposed;
   Table size;

   /**
    * Constructs a new Block bound to the given board and chart data,
    * initializing its renderers and option objects with default values.
    *
    * @param board Board this block is created with
    * @param chartData Chart data model this block belongs to
    * @param shapeMode Initial shape type identifier
    */
   Block(Board board, ChartData chartData, int shapeMode) {
      primarySeries = null;
      secondarySeries = null;
      label = null;
      paused = false;
      hidden = false;
      visible = false;
      enabled = true;
      active = false;
      free = true;
      heading = 0;
      minSpeed = 50;
      maxSpeed = 75;
      selected = false;
      limit = 100;
      locked = false;
      pivot = 0;
      flagged = false;
      reversed = false;
      stateCode = 0;
      // Starts empty, so hasPending is false until fragments are added through getItemList.
      itemList = new TextFragmentList();
      size = new Table(0, 0);
      special = false;
      scale = 0.0F;
      useDefaultScale = true;
      speedMode = 1;
      rate = 0.0D;
      pending = null;
      disposed = false;
      this.board = board;
      this.chartData = chartData;
      // The mode must be stored before configureShape runs at the end, since every branch there
      // reads it.
      this.setMode(shapeMode);
      this.sprite = new ShapeState(board, this, 12);
      this.head = new LineRenderer(board, 8);
      this.tail = new LineRenderer(board, 8);
      this.fillStyle = new ShapeFillStyle(board, this, 6);
      this.renderer = new MarkerFormat(board, this);
      this.joint = new LineRenderer(board, 20);
      this.rows = new RowCollection(board, this);
      this.groups = new ContourGroup(board, this);
      this.maxSize = 150;
      this.leg = new LineRenderer(board, 21);
      this.body = new LineRenderer(board, 22);
      this.arm = new LineRenderer(board, 23);
      this.left = new TextElement2(board, this, 14, 16);
      this.right = new TextElement2(board, this, 15, 17);
      // Only the right text element gets a black style; the left one keeps its state from
      // construction.
      this.right.getTextRenderer().setStyle(ArgbColor.black());
      // Runs last because it reads the mode and changes head, tail, renderer and groups, which
      // must already exist; calling it earlier would hit null fields.
      this.configureShape();
   }

   /**
    * Applies per-block rendering defaults based on the initial shape type.
    */
   private void configureShape() {
      int blockMode = this.mode();
      // First pass holds the mode-specific tweaks. For modes 7, 8, 10, 11, 15, 16, 19 and 20, tilt
      // is set to 100, the top of the range setTilt accepts.
      switch(blockMode) {
      case 7:
      case 8:
      case 10:
      case 11:
      case 15:
      case 16:
      case 19:
      case 20:
         this.setTilt(100);
         break;
      case 46:
      case 49:
         // Only modes 46 and 49 get an owner item, which is attached to the point group, and these
         // blocks start selected.
         this.item = new ShapeItem(board);
         this.item.setOwner(this.groups);
         this.setSelected(true);
         break;
      case 37:
      case 38:
      case 39:
         this.getGraphics().setShapeType(1);
         break;
      case 57:
      case 64:
         this.getGraphics().setShapeType(1);
         break;
      case 60:
         this.head.getPattern().setType(0);
         break;
      case 61:
         this.setMarked(true);
         break;
      case 62:
         this.getGraphics().setShapeType(1);
         this.setMarked(true);
         break;
      case 75:
      case 79:
         // For modes 75 and 79 the head turns white and both lines get the same head and tail
         // arrow kinds; only the tail's width changes here.
         this.head.setColor(ArgbColor.white());
         this.head.getArrowFormat().setHead(2);
         this.head.getArrowFormat().setTail(1);
         this.tail.getPattern().setWidth(3.0D);
         this.tail.getArrowFormat().setHead(2);
         this.tail.getArrowFormat().setTail(1);
      }

      blockMode = this.mode();
      // The second pass gives the head width 3 and arrow ends for modes 37 to 42, 57, 58 and 61 to
      // 64. Mode 60 is outside this set, so it keeps only its first-pass pattern change, while 61
      // and 62 get their first-pass settings and this one.
      switch(blockMode) {
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 57:
      case 58:
      case 61:
      case 62:
      case 63:
      case 64:
         this.head.getPattern().setWidth(3.0D);
         this.head.getArrowFormat().setHead(2);
         this.head.getArrowFormat().setTail(1);
      }
   }

   LineRenderer getJoint() {
      return this.joint;
   }

   public int getLimit() {
      return this.limit;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public int getPivot() {
      return this.pivot;
   }

   public int getOffsetX() {
      return this.offsetX;
   }

   @Override
   public void setOffsetX(int value) {
      this.offsetX = value;
   }

   public boolean allDone() {
      // Checks the item kind, whereas allFinished checks its label state; both need every item to equal 3,
      // and an empty group gives true.
      Iterator iterator = this.groups.iterator();

      while(iterator.hasNext()) {
         ShapeItem shapeItem = (ShapeItem)iterator.next();
         if(shapeItem.getKind() != 3) {
            return false;
         }
      }

      return true;
   }

   /**
    * Same walk as allDone, but it tests each point's shadow handler state. It returns true for an
    * empty group and false at the first point whose state is not 3.
    */
   public boolean allFinished() {
      Iterator iterator = this.groups.iterator();

      while(iterator.hasNext()) {
         ShapeItem shapeItem = (ShapeItem)iterator.next();
         if(shapeItem.getShadowHandler().getState() != 3) {
            return false;
         }
      }

      return true;
   }

   int getKind() {
      // Open maps to 2 and closed to 1, the reverse of setOpenFromCode, so
      // setOpenFromCode(getKind()) leaves the open flag unchanged.
      return this.isOpen()?2:1;
   }

   @Override
   public void setSpeedMode(int value) {
      this.speedMode = value;
   }

   int getGroupIndex() {
      return this.sideIndex;
   }

   ChartData getWorld() {
      return this.chartData;
   }

   @Override
   public void setStateCode(int value) {
      this.stateCode = value;
   }

   int getIndex() {
      // Looks this block up in the chart data's block list by equals, which matches only this same
      // instance, so the result is its current position there rather than the stored order.
      return this.chartData.getBlocks().indexOf(this);
   }

   public int index() {
      return this.order;
   }

   boolean isRunning() {
      // True only for the 13 modes 37 to 42, 57, 58 and 60 to 64; isSelectable checks the same set
      // before it looks at the head.
      return this.mode() != 37 && this.mode() != 38 && this.mode() != 39 && this.mode() != 40 && this.mode() != 41 && this.mode() != 42 && this.mode() != 57 && this.mode() != 58 && this.mode() != 60 && this.mode() != 61 && this.mode() != 62 && this.mode() != 63 && this.mode() != 64?false:true;
   }

   void setOpenFromCode(int code) {
      // Only code 2 opens the block; any other value, such as 1 or 0, closes it.
      this.setOpen(code == 2);
   }

   boolean isStable() {
      // States 3, 4 and 5 count as stable; any other value, including the default 0, does not.
      return this.state == 5 || this.state == 4 || this.state == 3;
   }

   boolean isSpecial() {
      int blockMode = this.mode();
      // Modes 38 and 41, both of which isGrounded also accepts.
      return blockMode == 38 || blockMode == 41;
   }

   boolean isSelectable() {
      int blockMode = this.mode();
      // Uses the same 13-mode set as isRunning; inside it the answer is whether the head line is
      // visible, so mode 37 with a hidden head gives false.
      return blockMode != 37 && blockMode != 38 && blockMode != 39 && blockMode != 40 && blockMode != 41 && blockMode != 42 && blockMode != 57 && blockMode != 58 && blockMode != 60 && blockMode != 61 && blockMode != 62 && blockMode != 63 && blockMode != 64?false:(this.getHead().isVisible()?true:false);
   }

   void setSideIndex(int value) {
      this.sideIndex = value;
   }

   public boolean isActive() {
      return this.active;
   }

   boolean isJumping() {
      return this.mode() == 14;
   }

   boolean isFree() {
      // Starts true and is cleared by any setActive call, whatever value that call passes.
      return this.free;
   }

   boolean isGrounded() {
      int blockMode = this.mode();
      // isStarting (1, 4) and isSpecial (38, 41) pick subsets of this set, so a block for which
      // either returns true is also grounded.
      switch(blockMode) {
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

   MarkerFormat getGraphics() {
      return this.renderer;
   }

   boolean isStarting() {
      int blockMode = this.mode();
      return blockMode == 1 || blockMode == 4;
   }

   public int getTilt() {
      return this.tilt;
   }

   boolean isAttacking() {
      int blockMode = this.mode();
      // Each mode here is one above a grounded mode (1 to 2, 4 to 5, up to 54 to 55). isWalking's
      // modes 2 and 5 are among them.
      switch(blockMode) {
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

   String getName() {
      return this.label();
   }

   boolean isWalking() {
      int blockMode = this.mode();
      return blockMode == 2 || blockMode == 5;
   }

   public ConverterSettings getSettings() {
      return this.settings;
   }

   boolean isIdle() {
      int blockMode = this.mode();
      // Matches isAttacking except for modes 5, 39 and 42; for example, mode 5 is attacking and
      // walking but not idle.
      switch(blockMode) {
      case 2:
      case 8:
      case 11:
      case 16:
      case 20:
      case 23:
      case 26:
      case 30:
      case 33:
      case 52:
      case 55:
         return true;
      default:
         return false;
      }
   }

   public boolean isVisible() {
      return this.visible;
   }

   boolean hasPending() {
      return this.itemList.getCount() > 0;
   }

   /**
    * Linear scan of the given mode codes against the current mode. An empty array gives false, and
    * a null array throws NullPointerException when its length is read.
    */
   boolean matchesAny(int[] modes) {
      int[] values = modes;
      int length = modes.length;

      for(int index = 0; index < length; ++index) {
         int value = values[index];
         if(this.mode() == value) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void setSettings(ConverterSettings c) {
      this.settings = c;
   }

   ContourGroup getChildren() {
      return this.groups;
   }

   /**
    * Like matchesAny, but it tests the side index instead of the mode; with side index 1, {0, 1}
    * matches and {} does not.
    */
   boolean matchesUnit(int[] units) {
      int[] values = units;
      int length = units.length;

      for(int index = 0; index < length; ++index) {
         int value = values[index];
         if(this.sideIndex == value) {
            return true;
         }
      }

      return false;
   }

   public boolean isMarked() {
      return this.marked;
   }

   /**
    * The disposed flag makes the release run at most once per instance. With isTopLevel true it
    * disposes the sprite, fill style, both text elements, each non-null point, the owner item and
    * each non-null row. With false, as from finalize, it only marks the block disposed.
    */
   protected void releaseResources(boolean isTopLevel) {
      if(!this.disposed) {
         if(isTopLevel) {
            if(this.sprite != null) {
               this.sprite.dispose();
            }

            if(this.fillStyle != null) {
               this.fillStyle.dispose();
            }

            if(this.left != null) {
               this.left.dispose();
            }

            if(this.right != null) {
               this.right.dispose();
            }

            if(this.groups != null) {
               // Points and rows are walked by index, and null entries are skipped.
               for(int index = 0; index < this.groups.getCount(); ++index) {
                  ShapeItem segment = this.groups.segmentAt(index);
                  if(segment != null) {
                     segment.dispose();
                  }
               }
            }

            if(this.item != null) {
               this.item.dispose();
            }

            if(this.rows != null) {
               for(int index = 0; index < this.rows.getCount(); ++index) {
                  RowEntry row = this.rows.getRow(index);
                  if(row != null) {
                     row.dispose();
                  }
               }
            }
         }

         // Set in both branches, so a dispose after finalize, or a second dispose, skips the
         // release.
         this.disposed = true;
      }

   }

   RowCollection getTimeline() {
      return this.rows;
   }

   ShapeItem getOwner() {
      return this.item;
   }

   public int getState() {
      return this.state;
   }

   Board getContext() {
      return this.board;
   }

   public int getDelay() {
      return this.maxSize;
   }

   ShapeState getSprite() {
      return this.sprite;
   }

   @Override
   public int getGroup() {
      return this.group;
   }

   @Override
   public void setOrder(int value) {
      this.order = value;
   }

   @Override
   public void setGroup(int value) {
      this.group = value;
   }

   @Override
   public void setRate(double value) {
      this.rate = value;
   }

   @Override
   public void setScale(float value) {
      this.scale = value;
      // Once any scale is set, even 0, getScale stops using the per-mode default.
      this.useDefaultScale = false;
   }

   @Override
   public void setLabel(String value) {
      this.label = value;
   }

   @Override
   public void setOpen(boolean value) {
      this.open = value;
   }

   public boolean isPaused() {
      return this.paused;
   }

   ErrorBar getXErrorBar() {
      // Shares primarySeries with getPrimarySettings. Whichever is called first creates it, and
      // later calls return the same object without touching its ready flag.
      if(this.primarySeries == null) {
         this.primarySeries = new ErrorBar(this.board, this);
      }

      return this.primarySeries;
   }

   @Override
   public ShapeItem getItem() {
      return this.item;
   }

   public void setWeight(double value) {
      this.getChildren().setRatio(value);
   }

   @Override
   public void setMarked(boolean value) {
      this.marked = value;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   ErrorBar getYErrorBar() {
      if(this.secondarySeries == null) {
         this.secondarySeries = new ErrorBar(this.board, this);
      }

      // Unlike the primary getter, each call clears the ready flag, even when the error bar
      // already existed.
      this.secondarySeries.setReady(false);
      return this.secondarySeries;
   }

   @Override
   public ChartOptions getOptions() {
      // Returns the same ShapeState as getSprite, typed as ChartOptions.
      return this.sprite;
   }

   @Override
   public void setMode(int value) {
      this.mode = value;
   }

   @Override
   public void setActive(boolean value) {
      this.active = value;
      // Any call, with true or false, also marks the block as no longer free.
      this.free = false;
   }

   @Override
   public void setIndices(int[] value) {
      this.indices = value;
   }

   LineRenderer getBody() {
      return this.body;
   }

   @Override
   public SettingsAccessor getPrimarySettings() {
      if(this.primarySeries == null) {
         this.primarySeries = new ErrorBar(this.board, this);
      }

      return this.primarySeries;
   }

   @Override
   public void setState(int value) {
      this.state = value;
   }

   @Override
   public void setPaused(boolean value) {
      this.paused = value;
   }

   LineRenderer getArm() {
      return this.arm;
   }

   @Override
   public void dispose() {
      // Resources are released before unregistering; a second dispose skips the release but still
      // calls Registry.unregister.
      this.releaseResources(true);
      Registry.unregister(this);
   }

   @Override
   public SettingsAccessor getSecondarySettings() {
      // Shares the lazily created secondary series with getYErrorBar and clears its ready
      // flag in the same way.
      if(this.secondarySeries == null) {
         this.secondarySeries = new ErrorBar(this.board, this);
      }

      this.secondarySeries.setReady(false);
      return this.secondarySeries;
   }

   @Override
   public void setMaxSize(int value) {
      // Values outside 0 to 500 are ignored, and the previous size, initially 150, stays.
      if(value >= 0 && value <= 500) {
         this.maxSize = value;
      }

   }

   @Override
   public void setHidden(boolean value) {
      this.hidden = value;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public boolean equals(Object other) {
      if(other == null) {
         return false;
      } else {
         // Another Block counts as equal only if it is this very instance, so the chart data
         // comparison that follows always matches when it runs.
         if(other instanceof Block) {
            Block block = (Block)other;
            if(this != other) {
               return false;
            }

            if(this.chartData != block.chartData) {
               return false;
            }

            return true;
         }

         return false;
      }
   }

   @Override
   public Options getHeadOptions() {
      // Each line renderer has a package getter (getHead for this one) and an Options getter for
      // the interface, and both return the same object.
      return this.head;
   }

   @Override
   public void setTilt(int value) {
      // Values outside -100 to 100 are ignored; configureShape sets the top of that range for some
      // modes.
      if(value >= -100 && value <= 100) {
         this.tilt = value;
      }

   }

   @Override
   public void setVisible(boolean value) {
      this.visible = value;
   }

   LineRenderer getLeg() {
      return this.leg;
   }

   @Override
   protected void finalize() throws Exception {
      // Passes false, so only the disposed flag is set and owned objects are not disposed from the
      // finalizer.
      this.releaseResources(false);
   }

   @Override
   public ShapeFillStyle getFillStyle() {
      return this.fillStyle;
   }

   ShapeFillStyle getShapeFillStyle() {
      return this.fillStyle;
   }

   @Override
   public void setHeading(int value) {
      // Uses Java's remainder, so 370 becomes 10 and 720 becomes 0, while -30 stays -30 because
      // the sign of the input is kept.
      this.heading = value % 360;
   }

   @Override
   public void setEnabled(boolean value) {
      this.enabled = value;
   }

   TextElement2 getLeft() {
      return this.left;
   }

   @Override
   public MarkerFormat getRenderer() {
      return this.renderer;
   }

   // Clamped to the range 10..90
   @Override
   public void setMinSpeed(int value) {
      this.minSpeed = value < 10?10:(value > 90?90:value);
   }

   @Override
   public void setSelected(boolean value) {
      this.selected = value;
   }

   LineRenderer getHead() {
      return this.head;
   }

   boolean isSwimming() {
      int blockMode = this.mode();
      // These eight modes are exactly those getCategory maps to 2.
      return blockMode == 35 || blockMode == 36 || blockMode == 44 || blockMode == 45 || blockMode == 46 || blockMode == 47 || blockMode == 48 || blockMode == 49;
   }

   @Override
   public int hashCode() {
      // Built from this instance's identity, matching equals, so the hash stays the same wherever
      // this block sits in the chart data list.
      return System.identityHashCode(this);
   }

   @Override
   public String label() {
      // Without a label the name is order + 1, so order 0 gives 1. A stored label longer than 255
      // characters is cut on read; the field itself keeps the full text.
      return this.label == null?String.valueOf(this.index() + 1):(this.label.length() > 255?this.label.substring(0, 255):this.label);
   }

   @Override
   public void setLocked(boolean value) {
      this.locked = value;
   }

   boolean isFlying() {
      // Modes 57 and 58 are also in the isRunning set; 59 is not.
      switch(this.mode()) {
      case 57:
      case 58:
      case 59:
         return true;
      default:
         return false;
      }
   }

   @Override
   public void setSpecial(boolean value) {
      this.special = value;
   }

   @Override
   public boolean isOpen() {
      return this.open;
   }

   LineRenderer getTail() {
      return this.tail;
   }

   boolean isCrouching() {
      int blockMode = this.mode();
      return blockMode == 12 || blockMode == 13;
   }

   @Override
   public ContourGroup getGroups() {
      return this.groups;
   }

   @Override
   public void setMaxSpeed(int value) {
      // Values outside 5 to 200 are ignored, leaving the previous speed, initially 75.
      if(value >= 5 && value <= 200) {
         this.maxSpeed = value;
      }

   }

   boolean isDucking() {
      int blockMode = this.mode();
      // Includes isCrouching's modes 12 and 13 plus 60 to 64, exactly the modes getLayer puts in
      // layer 3.
      return blockMode == 12 || blockMode == 13 || blockMode == 60 || blockMode == 61 || blockMode == 62 || blockMode == 63 || blockMode == 64;
   }

   @Override
   public IndexMapper2 getRows() {
      return this.rows;
   }

   @Override
   public void setLimit(int value) {
      // Only the upper end is capped. 400 is stored as 300, while any value up to 300, negative
      // ones included, is stored as given.
      if(value > 300) {
         this.limit = 300;
      } else {
         this.limit = value;
      }

   }

   public boolean isReversed() {
      return this.reversed;
   }

   boolean hasActive() {
      // True as soon as any point's shadow handler has displayable content. An empty group gives
      // false, unlike the all- checks, which give true.
      Iterator iterator = this.getChildren().iterator();

      while(iterator.hasNext()) {
         ShapeItem shapeItem = (ShapeItem)iterator.next();
         if(shapeItem.getShadowHandler().hasDisplayableContent()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int mode() {
      return this.mode;
   }

   // Until a scale is set, some modes use a default of 25
   public float getScale() {
      // Mode 47 with no setScale call returns 25.0, mode 47 after setScale(3) returns 3.0, and
      // mode 1 with no call returns the initial 0.0.
      if(this.useDefaultScale) {
         switch(this.mode) {
         case 36:
         case 47:
         case 48:
            return 25.0F;
         }
      }

      return this.scale;
   }

   @Override
   public Options getBodyOptions() {
      return this.body;
   }

   @Override
   public void setFlagged(boolean value) {
      this.flagged = value;
   }

   public int getSpeedMode() {
      return this.speedMode;
   }

   public double getRate() {
      return this.rate;
   }

   @Override
   public Options getArmOptions() {
      return this.arm;
   }

   public int[] getIndices() {
      return this.indices;
   }

   @Override
   public Options getLegOptions() {
      return this.leg;
   }

   @Override
   public DrawingSettings getTextSettings() {
      return this.left;
   }

   @Override
   public void setPivot(int value) {
      this.pivot = value;
   }

   boolean allReady() {
      // Requires every point's shadow handler to report an empty label; an empty group passes.
      Iterator iterator = this.groups.iterator();

      while(iterator.hasNext()) {
         ShapeItem shapeItem = (ShapeItem)iterator.next();
         if(!shapeItem.getShadowHandler().isEmptyLabel()) {
            return false;
         }
      }

      return true;
   }

   @Override
   public DrawingSettings getAltTextSettings() {
      return this.right;
   }

   int getCategory() {
      int blockMode = this.mode();
      // Maps modes to category codes: mode 12 gives 10, 59 gives 4, and any mode not listed, such
      // as 73, gives 100.
      switch(blockMode) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         return 3;
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
         return 6;
      case 12:
      case 13:
         return 10;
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
         return 11;
      case 35:
      case 36:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
         return 2;
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
         return 7;
      case 57:
      case 58:
         return 9;
      case 59:
         return 4;
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
         return 8;
      default:
         return 100;
      }
   }

   @Override
   public Options getJointOptions() {
      return this.joint;
   }

   @Override
   public void setReversed(boolean value) {
      this.reversed = value;
   }

   boolean hasReady() {
      // Walks the points by index and returns true at the first whose text handler is visible;
      // with no points it returns false.
      for(int index = 0; index < this.getChildren().getCount(); ++index) {
         if(this.getChildren().segmentAt(index).getTextHandler().isVisible()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public TextFragmentList getItemList() {
      return this.itemList;
   }

   int getLayer() {
      int blockMode = this.mode();
      // Groups the same modes as getCategory under other codes: mode 43 gives 2 here and 7 there,
      // mode 59 gives 1 here and 4 there, and unlisted modes again give 100.
      switch(blockMode) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 35:
      case 36:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 59:
         return 1;
      case 12:
      case 13:
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
         return 3;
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
         return 0;
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 57:
      case 58:
         return 2;
      default:
         return 100;
      }
   }

   @Override
   public Options getTailOptions() {
      return this.tail;
   }

   TextElement2 getRight() {
      return this.right;
   }

   public int getHeading() {
      return this.heading;
   }

   public int getStateCode() {
      return this.stateCode;
   }

   public int getMinSpeed() {
      return this.minSpeed;
   }

   public int getMaxSpeed() {
      return this.maxSpeed;
   }

   public boolean isSelected() {
      return this.selected;
   }

   /** A block that is not open (setOpen, setOpenFromCode) is collapsed. */
   boolean isCollapsed() {
      return !this.open;
   }

   /** A block stays loaded until it is disposed. */
   boolean isLoaded() {
      return !this.disposed;
   }

   /*
    * The names the point and label code read these by: the type code is the mode, the style
    * width of auto-sized points is the scale, and a wide style is one plotted on the secondary
    * axis group (index 1, measured against the board's header font).
    */
   int getTypeCode() {
      return this.mode();
   }

   float getStyleWidth() {
      return this.getScale();
   }

   boolean isWideStyle() {
      return this.getGroupIndex() == 1;
   }

    /** The axis group the series is plotted on (1 the primary axes): its kind. */
    int getAxisGroup() {
        return this.getKind();
    }

    /** The series name its labels show. */
    String getSeriesName() {
        return this.getName();
    }

    /** The series' top line (the head, as the 3-D layouts call it). */
    LineRenderer getTop() {
        return this.getHead();
    }

    /** The series' points, by which a point's data label is looked up (ContourGroup.getLabel). */
    ContourGroup getLabels() {
        return this.getChildren();
    }
}
