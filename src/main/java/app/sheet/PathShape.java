/*
 * Parses a path-data string of letter commands and space-separated arguments into PathCommand
 * objects. It then turns the figures they build into one geom2 Path, scaled from the bounds
 * rectangle into a target rectangle. buildPaths parses lazily and caches the resulting PathGroup
 * until setPathData replaces the text, and buildPath consumes that group. Arguments are numbers,
 * references, or $ and ? variables. evaluateValue resolves them against the list filled by
 * parseNumberList and the definitions registered with putVariable.
 */
package app.sheet;

import geom2.Bounds;
import app.util.ValueConverter;
import app.sheet.IntText;
import app.sheet.Separators;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;
import java.util.HashMap;
import geom2.AffineMatrix;
import geom2.Path;

class PathShape {
   private static final boolean assertionsOff;
   /**
    * Commands of the current parse, rebuilt whenever buildPaths has no cached group.
    */
   ArrayList commands;
   boolean mirrorY = false;
   String source = null;
   private PathBuilder pathParser;
   /**
    * Maps trimmed argument text to its parsed ValueSource, so repeated arguments share one object
    * within a parse.
    */
   private HashMap valueCache;
   boolean mirrorX = false;
   /**
    * Cached parse result; null means the next buildPaths reparses the path data.
    */
   private PathGroup parsedPaths;
   AffineMatrix transform;
   private HashMap namedVariables = new HashMap();
   /**
    * Source coordinate space; its width and height divide every scaled coordinate, so they must be
    * nonzero for finite results.
    */
   Rect bounds;
   private ArrayList numberList = new ArrayList();
   /**
    * Values of ? variables already evaluated; it is created by buildPaths, so ? lookups in
    * evaluateValue need a prior buildPaths call.
    */
   private HashMap resolvedCache;
   private String pathData;

   public PathShape() {
   }

   /**
    * Maps a point from bounds space into target size. With bounds (10,10,100,50) and a 200x100
    * target, (60,35) becomes (100,50); buildPath applies the target's position afterwards.
    */
   private FloatPoint scalePoint(FloatPoint point, Rect target) {
      FloatPoint result = new FloatPoint();
      Rect origin = this.bounds;
      result.setXCoord((point.getXCoord() - origin.getX()) * target.getWidth() / origin.getWidth());
      result.setYCoord((point.getYCoord() - origin.getY()) * target.getHeight() / origin.getHeight());
      return result;
   }

   private FloatPoint scalePoint(Point point, Rect target) {
      return this.scalePoint(new FloatPoint(point.getXCoord(), point.getYCoord()), target);
   }

   /**
    * Sizes use only the width and height ratios, with no origin offset.
    */
   private SizeF scaleSize(SizeF size, Rect target) {
      SizeF result = new SizeF();
      Rect origin = this.bounds;
      result.setWidth(size.getWidth() * target.getWidth() / origin.getWidth());
      result.setHeight(size.getHeight() * target.getHeight() / origin.getHeight());
      return result;
   }

   private void parsePathCommands(String data) {
      if (StringCodec.isBlank(data)) {
         return;
      }
      int index = 0;
      int start = -1;
      // Starts true, so a command letter at index 0 begins the first sub-path.
      boolean afterSeparator = true;

      // A command letter starts a new sub-path only when it follows a separator
      while(index < data.length()) {
         char ch = data.charAt(index);
         // Only these uppercase letters count. A letter right after a non-separator, as in "5L",
         // stays part of the arguments.
         if (afterSeparator && (ch == 'M' || ch == 'L' || ch == 'C' || ch == 'Z' || ch == 'N' || ch == 'F' || ch == 'S' || ch == 'T' || ch == 'U' || ch == 'A' || ch == 'B' || ch == 'W' || ch == 'V' || ch == 'X' || ch == 'Y' || ch == 'Q')) {
            // The previous sub-path runs from its letter up to this one, not including it; any
            // text before the first letter is dropped.
            if (start != -1) {
               this.parseSubPath(data.substring(start, start + index - start));
            }

            start = index;
         }

         afterSeparator = Separators.isSeparator(ch);
         ++index;
      }

      // Flushes the final sub-path, which the loop never emits.
      if (start != -1 && start < data.length()) {
         this.parseSubPath(data.substring(start));
      }

   }

   private void parseSubPath(String text) {
      String trimmed = text.trim();
      // A blank piece adds no command.
      if (trimmed.length() != 0) {
         char letter = trimmed.charAt(0);
         PathCommand command = new PathCommand(letter, this.pathParser);
         String arguments = trimmed.substring(1).trim();
         if (!StringCodec.isBlank(arguments)) {
            // Arguments split on single spaces; empty pieces from repeated spaces are skipped.
            String[] parts = StringCodec.split(arguments, new char[]{' '});
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
               String part = parts[i];
               if (!StringCodec.isBlank(part)) {
                  // parseValue returns null for text that is neither a variable, a number nor a
                  // nonzero reference, and that null is still passed to addArgument.
                  command.addArgument(this.parseValue(part));
               }
            }
         }

         this.commands.add(command);
      }
   }

   private ValueSource parseValue(String text) {
      String key = text.trim();
      if (!assertionsOff && key.length() <= 0) {
         throw new AssertionError();
      } else if (this.valueCache.containsKey(key)) {
         return (ValueSource)this.valueCache.get(key);
      } else {
         ValueSource value = null;
         char first = key.charAt(0);
         // A leading $ or ? marks a variable. Otherwise the text is tried as a number, then as a
         // reference; a reference parsing to 0 yields null, which is not cached.
         if (first != '$' && first != '?') {
            if (NameValidator.isNumeric(key)) {
               float number = Float.parseFloat(key);
               value = new NumberExpression(this, number);
            } else {
               int reference = ReferenceExpression.parseReference(key);
               if (reference != 0) {
                  value = new ReferenceExpression(this, reference);
               }
            }
         } else {
            value = new VariableExpression(this, key);
         }

         if (value != null) {
            this.valueCache.put(key, value);
         }

         return value;
      }
   }

   String getPathData() {
      return this.pathData;
   }

   /**
    * Builds one Path from every figure, skipping hidden or disabled ones when asked. Each figure
    * is scaled into the target and closed if locked; the whole path is then mirrored and placed.
    */
   public Path buildPath(Rect target, boolean visibleOnly, boolean enabledOnly) {
      Path path = new Path();

      PathGroup figures = this.buildPaths();
      // Blank path data gives an empty path with no transform applied.
      if (figures == null) {
         return path;
      }

      for (SheetOptions figure : (Iterable<SheetOptions>) figures) {
         if (visibleOnly && !figure.isVisible() || enabledOnly && !figure.isEnabled()) {
            continue;
         }

         // Each figure starts at its owner point, scaled into target space.
         FloatPoint start = this.scalePoint(figure.getOwner(), target);
         FloatPoint current = new FloatPoint(start.getXCoord(), start.getYCoord());
         path.beginPath();

         for (FlagHolder segment : (Iterable<FlagHolder>) figure.getLayout()) {
            if (segment instanceof AnchorPoint) {
               FloatPoint end = this.scalePoint(((AnchorPoint)segment).getPoint(), target);
               path.addLine(current, end);
               current = end;
            } else if (segment instanceof CurveSegment) {
               CurveSegment curve = (CurveSegment)segment;
               FloatPoint origin = this.scalePoint(curve.getStartPoint(), target);
               SizeF size = this.scaleSize(curve.getSize(), target);
               // Arcs whose scaled width or height is not positive, NaN included, are skipped and
               // leave the current point unchanged.
               if (!(size.getWidth() > 0.0F) || !(size.getHeight() > 0.0F)) {
                  continue;
               }

               path.addArc(new Rect(origin, size), curve.getRadiusX(), curve.getRadiusY());
               // The arc is placed by its bounding rect, so the current point comes from the
               // curve's stored end point.
               current = this.scalePoint(curve.getEndPoint(), target);
            } else if (segment instanceof ControlPoints) {
               ControlPoints controls = (ControlPoints)segment;
               FloatPoint first = this.scalePoint(controls.getStartPoint(), target);
               FloatPoint second = this.scalePoint(controls.getControlPoint(), target);
               FloatPoint end = this.scalePoint(controls.getEndPoint(), target);
               // The cubic runs from the current point and uses the segment's start and control
               // points as its two control points.
               path.addCubic(current, first, second, end);
               current = end;
            } else if (segment instanceof PolyCurveSegment) {
               FloatPoint[] points = ((PolyCurveSegment)segment).getPoints();
               int count = points.length;

               for(int i = 0; i < count; ++i) {
                  FloatPoint end = this.scalePoint(points[i], target);
                  path.addLine(current, end);
                  current = end;
               }
            } else if (segment instanceof ItemArrayHolder) {
               ItemArrayHolder polyline = (ItemArrayHolder)segment;
               // Slot 0 holds the current point so the first cubic starts where the previous
               // segment ended. For example, 6 items give 7 points, two cubics.
               FloatPoint[] points = new FloatPoint[polyline.getItems().length + 1];
               points[0] = current;

               // current ends at the last item even when leftover points do not complete a cubic.
               for(int i = 0; i < polyline.getItems().length; ++i) {
                  current = this.scalePoint(polyline.getItems()[i], target);
                  points[i + 1] = current;
               }

               // Points after the last full group of three are not drawn; for example, 5 items
               // give 6 points and only one cubic.
               for(int i = 0; i + 3 < points.length; i += 3) {
                  path.addCubic(points[i], points[i + 1], points[i + 2], points[i + 3]);
               }
            } else if (segment instanceof PageStyle) {
               // This segment only moves the current point; nothing is drawn.
               current = this.scalePoint(((PageStyle)segment).getFill(), target);
            } else if (segment instanceof ClosePathSegment) {
               FloatPoint[] points = ((ClosePathSegment)segment).getPoints();
               // Only the last point is used, and it becomes the current point without drawing;
               // the array needs at least one point.
               current = this.scalePoint(points[points.length - 1], target);
            }
         }

         if (figure.isLocked()) {
            path.closePath();
         }
      }

         Bounds.computeBounds(path);
         AffineMatrix offset = new AffineMatrix();
         AffineMatrix mirror = new AffineMatrix();
         // Mirror around the centre of the target rectangle
         float centerX = target.getX() + target.getWidth() / 2.0F;
         float centerY = target.getY() + target.getHeight() / 2.0F;
         // With both mirror flags off the scale is 1, so this matrix reduces to the identity.
         mirror.translate(centerX, centerY);
         float scaleX = this.mirrorX ? -1.0F : 1.0F;
         float scaleY = this.mirrorY ? -1.0F : 1.0F;
         mirror.scale(scaleX, scaleY);
         mirror.translate(-centerX, -centerY);
         // With an extra transform, the combined mirror-and-transform matrix is applied first,
         // then the path is shifted so its new bounds' top-left lands on the target's origin.
         // Without one, it is shifted by the target's origin, since scaled points are relative to
         // it.
         if (this.transform != null) {
            mirror.multiply(this.transform);
            path.transform(mirror);
            Rect pathBounds = Bounds.computeBounds(path);
            offset.translate(target.getX() - pathBounds.getX(), target.getY() - pathBounds.getY());
            path.transform(offset);
         } else {
            offset.translate(target.getX(), target.getY());
            mirror.multiply(offset);
            path.transform(mirror);
         }

      return path;
   }

   /**
    * Clearing the cached group forces the next buildPaths to reparse.
    */
   void setPathData(String pathData) {
      this.pathData = pathData;
      this.parsedPaths = null;
   }

   /**
    * Blank names are ignored, and a repeated name replaces the earlier definition. A value already
    * in resolvedCache still wins until buildPaths reparses.
    */
   void putVariable(String name, String expression) {
      if (!StringCodec.isBlank(name)) {
         this.namedVariables.put(name, new VariableDefinition(this, expression));
      }

   }

   public PathGroup buildPaths() {
      // Blank path data returns null, which buildPath turns into an empty path.
      if (StringCodec.isBlank(this.getPathData())) {
         return null;
      } else {
         if (this.parsedPaths == null) {
            // All per-parse state is recreated together, so no command, value or resolved variable
            // from an earlier parse survives.
            this.commands = new ArrayList();
            this.valueCache = new HashMap();
            this.parsedPaths = new PathGroup();
            this.pathParser = new PathBuilder();
            this.resolvedCache = new HashMap();
            this.parsePathCommands(this.getPathData());
            int count = this.commands.size();
            PathCommand[] parsed = new PathCommand[count];

            for(int i = 0; i < count; ++i) {
               parsed[i] = (PathCommand)this.commands.get(i);
            }

            // applyStyles receives the commands in source order; only the paths it then reports
            // join the group.
            this.pathParser.applyStyles(parsed);
            if (this.pathParser.getPaths() != null) {
               this.parsedPaths.addPaths(this.pathParser.getPaths());
            }
         }

         return this.parsedPaths;
      }
   }

   /**
    * Appends rather than replaces, so existing $ indices keep their meaning. Each non-blank piece
    * must parse as a float, or NumberFormatException is thrown.
    */
   void parseNumberList(String text) {
      if (!StringCodec.isBlank(text)) {
         String trimmed = text.trim();
         String[] parts = StringCodec.split(trimmed, new char[]{' '});
         int count = parts.length;

         for(int i = 0; i < count; ++i) {
            String part = parts[i];
            if (!StringCodec.isBlank(part)) {
               this.numberList.add(Float.parseFloat(part));
            }
         }
      }

   }

   float evaluateValue(String text) {
      boolean blank = StringCodec.isBlank(text);
      float value = 0.0F;
      if (blank) {
         return 0.0F;
      } else {
         char first = text.charAt(0);
         switch(first) {
         // $n reads entry n of the number list, so "$2" returns the third number parsed; an index
         // outside the list throws.
         case '$':
            int index = IntText.parseInt(text.substring(1));
            Float number = (Float)this.numberList.get(index);
            value = (float)ValueConverter.toDoubleFromFloat(number);
            break;
         // ?name returns the cached value if present, else evaluates and caches the named
         // definition; an unknown name yields 0.
         case '?':
            String name = text.substring(1);
            if (this.resolvedCache.containsKey(name)) {
               value = (Float)this.resolvedCache.get(name);
            } else if (this.namedVariables.containsKey(name)) {
               VariableDefinition definition = (VariableDefinition)this.namedVariables.get(name);
               value = definition.getValue();
               this.resolvedCache.put(name, value);
            }
            break;
         // Any other text is evaluated as a reference.
         default:
            ReferenceExpression reference = new ReferenceExpression(this, text);
            value = reference.getValue();
         }

         return value;
      }
   }

   static {
      assertionsOff = true;
   }
}
