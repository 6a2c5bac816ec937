/*
 * Draws a preset shape into a rectangle by turning the shape's command words and points into
 * paths. Each point coordinate is decoded first: values from 0x80000000 to 0xBFFFFFFF are resolved
 * through the shape's resolve call against pathData, and any other value is used as it stands. For
 * type 19 the points are then refitted, and an affine matrix maps them from the shape's resolved
 * width and height onto the bounds. drawShape then calls buildPath again and again with one shared
 * cursor; each call goes on from where the last one stopped and returns one ShapePath, with its
 * fill and stroke modes passed back through one-element arrays. Each path is queued with an
 * optional shape and an optional pen, and once buildPath returns null every queued shape goes to
 * drawFrame before any queued pen goes to clipPath.
 */
package app.sheet;

import app.util.ArrayUtils;
import geom2.DrawingPen;
import geom2.Bounds;
import geom2.Rect;
import geom2.FloatPoint;
import geom2.IntPoint;
import geom2.ColorFill;
import app.sheet.Point;
import app.sheet.ErrorBarPoint;
import geom2.Shape;
import java.util.ArrayList;
import geom2.AffineMatrix;
import app.sheet.ShapePath;
import app.sheet.BlobBuffer;

class PresetGeometryRenderer {

	private boolean mirrored;
	private boolean flipped;
	private float scale;
	private RouteConfig shape;
	private int offsetX;
	private int sizeY;
	private int offsetY;
	private ArgbColor fill;
	private float strokeWidth;
	private ArgbColor shadowColor;
	private int type;
	private int sizeX;
	/**
	 * Stays null when the shape or its pathData is null, and newState then returns null;
	 * resolveCoordinate passes this array to the shape's resolve call.
	 */
	int[] pathData;

	/**
	 * Only pathData is derived here; the other arguments are stored as given, and scale starts at
	 * zero.
	 */
	PresetGeometryRenderer(int type, int offsetX, int offsetY, int sizeX, int sizeY, ArgbColor fill, float strokeWidth, ArgbColor shadowColor, RouteConfig shape) {
		this.scale = 0.0f;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.type = type;
		this.fill = fill;
		this.strokeWidth = strokeWidth;
		this.shadowColor = shadowColor;
		this.shape = shape;
		if (shape == null) {
			return;
		}
		final int[] pathData = shape.pathData;
		if (pathData == null) {
			return;
		}
		this.pathData = ArrayUtils.copyArray(pathData);
	}

	/**
	 * atan2 gives a signed angle, and adding 360 to negative results keeps every angle in [0,
	 * 360), so -90 becomes 270; the arc code relies on this when it subtracts two angles.
	 */
	private static float angleOf(final float dx, final float dy) {
		final float angle = (float)AngleMath.toDegrees(Math.atan2(dy, dx));
		return angle < 0.0f ? angle + 360.0f : angle;
	}

	/**
	 * The shape's resolve call returns the raw value and writes mode bits into flags[0]. The
	 * shorter side over the longer side gives a ratio of at most 1. When the shape is wider, bits
	 * 0x1 and 0x2 choose the scaling; otherwise bits 0x4 and 0x8 do.
	 */
	private float resolveCoordinate(final short value, final float sizeX, final float sizeY) {
		final byte[] flags = { 0 };
		final float resolved = this.getShape().resolve(value, this.pathData, flags);
		final byte mode = flags[0];
		float offset;
		// With sizeX equal to sizeY the else branch runs with a ratio of 1, so every mode returns
		// the resolved value unchanged.
		if (sizeX > sizeY) {
			final float ratio = sizeY / sizeX;
			if ((mode & 0xFF & 0x1) == 0x0) {
				if ((mode & 0xFF & 0x2) != 0x0) {
					// Only the second bit set: the distance from the far edge is scaled, so with
					// width 21600, ratio 0.5 and resolved 20000 the result is 21600 - 1600 * 0.5 =
					// 20800. resolveWidth may itself call back into this method.
					return this.resolveWidth() - (this.resolveWidth() - resolved) * ratio;
				}
				return resolved;
			}
			else {
				if ((mode & 0xFF & 0x2) == 0x0) {
					return resolved * ratio;
				}
				// Both bits set: the value is scaled about the centre, so resolved 21600 with
				// ratio 0.5 gives 10800 * 0.5 + 10800 = 16200.
				offset = (resolved - 10800.0f) * ratio;
			}
		}
		else {
			final float ratio = sizeX / sizeY;
			if ((mode & 0xFF & 0x4) == 0x0) {
				if ((mode & 0xFF & 0x8) != 0x0) {
					return this.resolveHeight() - (this.resolveHeight() - resolved) * ratio;
				}
				return resolved;
			}
			else {
				if ((mode & 0xFF & 0x8) == 0x0) {
					return resolved * ratio;
				}
				offset = (resolved - 10800.0f) * ratio;
			}
		}
		return offset + 10800.0f;
	}

	/**
	 * One call reads commands from cursors[0].index and points from cursors[0].pointIndex. It
	 * returns the path at the first end command (high nibble 8) and leaves the cursor just past
	 * it. If the commands run out first, it returns what it has gathered and moves the cursor to
	 * the end. It returns null when nothing is left.
	 */
	private ShapePath buildPath(final PathCursor[] cursors, final int[] commands, final Point[] points, final int[] fillMode, final int[] strokeMode, final boolean[] fillFlag, final boolean[] drawFlag) {
		// The out values are reset on every call, so an end command that changes none of them
		// still reports fill 3, stroke 1, fillFlag false and drawFlag true.
		fillMode[0] = 3;
		strokeMode[0] = 1;
		fillFlag[0] = false;
		drawFlag[0] = true;
		// Without commands, all points form one finished figure; it is returned only when the
		// cursor is still at 0, and the cursor is then moved so the next call returns null.
		if (commands == null || commands.length == 0) {
			if (points == null || points.length == 0 || cursors[0].index != 0) {
				return null;
			}
			final ShapePath shapePath = new ShapePath();
			shapePath.setPoints(points);
			shapePath.finishFigure();
			cursors[0].index = 1;
			cursors[0].pointIndex = points.length;
			return shapePath;
		}
		else {
			final ShapePath shapePath = new ShapePath();
			int index = cursors[0].index;
			int pointIndex = cursors[0].pointIndex;
			// After every command, pointIndex is forced to nextPointIndex, so a segment that
			// throws partway still moves past every point it claimed. figureStart is the first
			// point of the current figure.
			int nextPointIndex = cursors[0].pointIndex;
			int figureStart = cursors[0].pointIndex;
			boolean filled = false;
			boolean moveToPending = false;
			boolean figureClosed = false;
			boolean noFill = false;
			boolean noStroke = false;
			while (index < commands.length) {
				final int rawCommand = commands[index];
				final int command = rawCommand & 0xFFFF;
				index++;
				try {
					// the high nibble selects the segment type, the lower bits carry a count or flags
					switch ((byte)(command >> 12)) {
						case 0: {
							final int count = command & 0xFFF;
							if (moveToPending || shapePath.getCount() == 0) {
								++pointIndex;
							}
							nextPointIndex = pointIndex + count;
							try {
								for (int n = 0; n < count; ++n) {
									shapePath.addLine(points[pointIndex - 1], points[pointIndex]);
									++pointIndex;
								}
							}
							catch (Exception ex) {}
							moveToPending = false;
							break;
						}
						case 2: {
							final int count = command & 0xFFF;
							if (moveToPending || shapePath.getCount() == 0) {
								++pointIndex;
							}
							// Each curve uses the previous end point plus three new points, so one
							// curve from an empty path uses points 0 to 3 and leaves
							// nextPointIndex at 4.
							nextPointIndex = pointIndex + count * 3;
							try {
								for (int n = 0; n < count; ++n) {
									shapePath.addCurve(points[pointIndex - 1], points[pointIndex], points[pointIndex + 1], points[pointIndex + 2]);
									pointIndex += 3;
								}
							}
							catch (Exception ex) {}
							moveToPending = false;
							break;
						}
						case 4: {
							// a pending move point that was never drawn from is skipped
							if (moveToPending) {
								++nextPointIndex;
							}
							shapePath.closeFigure();
							filled |= figureClosed;
							moveToPending = true;
							figureClosed = false;
							// The next drawing command steps past one point first, so figureStart
							// names the move point that begins the new figure.
							figureStart = pointIndex;
							break;
						}
						case 6: {
							// A figure finished here counts as filled once the path has any
							// content, and this feeds the fill mode chosen at the end of the loop.
							shapePath.finishFigure();
							figureClosed = true;
							if (shapePath.getCount() > 0) {
								filled = true;
							}
							break;
						}
						case 8: {
							final FloatPoint[] pathPoints = shapePath.getPoints();
							final int count = shapePath.getCount();
							if (count == 0) {
								break;
							}
							// a figure that ends where it started is closed
							if (!figureClosed && count > 1 && Point.areEqual(new Point(pathPoints[count - 1].getXCoord(), pathPoints[count - 1].getYCoord()), points[figureStart])) {
								figureClosed = true;
								shapePath.finishFigure();
							}
							filled |= figureClosed;
							// The low nibble picks the fill mode; a no-fill command met earlier in
							// this call forces mode 0 whatever the nibble says.
							if (!noFill) {
								switch (command & 0xF) {
									case 1:
										fillMode[0] = 2;
										break;
									case 2:
										fillMode[0] = 4;
										break;
									case 3:
										fillMode[0] = 0;
										break;
									case 4:
										fillMode[0] = 3;
										fillFlag[0] = true;
										break;
									case 5:
										fillMode[0] = 1;
										break;
									case 6:
										fillMode[0] = 5;
										break;
									default:
										fillMode[0] = 3;
										break;
								}
							}
							else {
								fillMode[0] = 0;
							}
							// Bit 0x10 or an earlier no-stroke command turns stroking off;
							// otherwise bit 0x20 picks stroke mode 2 instead of 1.
							if ((command & 0x10) == 0 && !noStroke) {
								strokeMode[0] = (command & 0x20) != 0 ? 2 : 1;
							}
							else {
								strokeMode[0] = 0;
							}
							drawFlag[0] = (command & 0x100) == 0;
							// index already points past this end command, so the next call resumes
							// with the command that follows it.
							cursors[0].pointIndex = nextPointIndex;
							cursors[0].index = index;
							return shapePath;
						}
						case 10:
						case 11: {
							int count = command & 0xFF;
							// The low eight bits hold the point count and bits 8 to 11 the kind.
							// Kinds 3, 4 and 5 are ellipses and arcs, 10 and 11 set flags, and
							// every other kind draws quarter-ellipse curves.
							final byte kind = (byte)((command & 0xF00) >> 8);
							if (kind == 3 || kind == 4 || kind == 5) {
								if (count == 0) {
									break;
								}
								nextPointIndex = pointIndex + count;
								// Two points are the opposite corners of an ellipse. A pending
								// move point is stepped past and recorded as a zero-length line so
								// the figure begins there.
								if (count == 2) {
									if (moveToPending) {
										++pointIndex;
										++nextPointIndex;
										shapePath.addLine(points[pointIndex - 1], points[pointIndex - 1]);
									}
									try {
										final float x = points[pointIndex].getXCoord();
										final float y = points[pointIndex].getYCoord();
										shapePath.addEllipse(x, y, points[pointIndex + 1].getXCoord() - points[pointIndex].getXCoord(), points[pointIndex + 1].getYCoord() - points[pointIndex].getYCoord());
										figureClosed = true;
									}
									catch (Exception ex) {}
									moveToPending = false;
									break;
								}
								// Any arc count other than 2 must be a multiple of four. The
								// exception is caught by the outer handler, which skips the
								// segment, and pointIndex still moves to nextPointIndex.
								if (count % 4 != 0) {
									throw new Exception("Invalid data autoshape segment" + Integer.toString(rawCommand));
								}
								if (moveToPending) {
									++pointIndex;
									++nextPointIndex;
									shapePath.addLine(points[pointIndex - 1], points[pointIndex - 1]);
								}
								// each arc takes four points: two bounding corners, a start and an end point
								try {
									while (count > 0) {
										final float x = points[pointIndex].getXCoord();
										final float y = points[pointIndex].getYCoord();
										final float width = points[pointIndex + 1].getXCoord() - points[pointIndex].getXCoord();
										final float height = points[pointIndex + 1].getYCoord() - points[pointIndex].getYCoord();
										final Bounds arcBounds = new Bounds(x, y, width, height);
										final Point start = points[pointIndex + 2];
										final Point end = points[pointIndex + 3];
										final Point center = new Point(arcBounds.getLeft() + arcBounds.getWidth() / 2.0f, arcBounds.getTop() + arcBounds.getHeight() / 2.0f);
										final float startAngle = angleOf(start.getXCoord() - center.getXCoord(), start.getYCoord() - center.getYCoord());
										// The start and end angles are measured from the centre of
										// the bounds. For a start at 0 and an end at 90, kind 5
										// sweeps 90, while kinds 3 and 4 subtract 360 and sweep
										// -270 the other way round.
										float sweep = angleOf(end.getXCoord() - center.getXCoord(), end.getYCoord() - center.getYCoord()) - startAngle;
										if (sweep < 0.0f) {
											sweep += 360.0f;
										}
										if (kind != 5) {
											sweep -= 360.0f;
										}
										shapePath.addArc(arcBounds, startAngle, sweep);
										pointIndex += 4;
										count -= 4;
									}
								}
								catch (Exception ex) {}
								moveToPending = false;
							}
							else if (kind == 10) {
								noFill = true;
							}
							else if (kind == 11) {
								noStroke = true;
							}
							else if (count != 0) {
								if (moveToPending || shapePath.getCount() == 0) {
									++pointIndex;
								}
								nextPointIndex = pointIndex + count;
								// quarter-ellipse segments, alternating between horizontal and vertical start
								try {
									// The sign relation of the first segment is the reference. A
									// segment whose dx and dy signs relate the same way starts
									// vertically, and one that differs starts horizontally. Kind 7
									// swaps this choice.
									final boolean firstSameSign = Math.signum(points[pointIndex].getXCoord() - points[pointIndex - 1].getXCoord()) == Math.signum(points[pointIndex].getYCoord() - points[pointIndex - 1].getYCoord());
									for (int n = 0; n < count; ++n) {
										final Point from = points[pointIndex - 1];
										final Point to = points[pointIndex];
										final float dx = to.getXCoord() - from.getXCoord();
										final float dy = to.getYCoord() - from.getYCoord();
										boolean horizontalFirst = firstSameSign != (Math.signum(dx) == Math.signum(dy));
										if (kind == 7) {
											horizontalFirst = !horizontalFirst;
										}
										final Point control1;
										final Point control2;
										if (horizontalFirst) {
											// With dx 10 and dy 10 starting horizontally, control1
											// lies 5 to the right of the start and control2 lies 5
											// above the end.
											control1 = new Point(from.getXCoord() + dx / 2.0f, from.getYCoord());
											control2 = new Point(to.getXCoord(), to.getYCoord() - dy / 2.0f);
										}
										else {
											control1 = new Point(from.getXCoord(), from.getYCoord() + dy / 2.0f);
											control2 = new Point(to.getXCoord() - dx / 2.0f, to.getYCoord());
										}
										shapePath.addCurve(from, control1, control2, to);
										++pointIndex;
									}
								}
								catch (Exception ex) {}
								moveToPending = false;
							}
							break;
						}
						default:
							break;
					}
				}
				catch (Exception ex) {
					// a malformed segment is skipped
				}
				pointIndex = nextPointIndex;
			}
			// This is reached only when no end command was found. The fill mode then depends only
			// on whether a figure was closed, and the cursor is moved to the end so the next call
			// returns null.
			if (shapePath.getCount() > 0) {
				fillMode[0] = filled ? 3 : 0;
				cursors[0].pointIndex = points.length;
				cursors[0].index = commands.length;
				return shapePath;
			}
			return null;
		}
	}

	/**
	 * Two state values, divided by 65536 and reduced modulo 360, give the start and end angles.
	 * Points 0 and 1 act as the outer corners and points 2 and 3 as the arc ends. An edge reaches
	 * its corner only when the arc crosses that edge's axis angle; otherwise the nearer arc end is
	 * used.
	 */
	private void fitPointsToBounds(final Point[] points) {
		final ArrayLookup state = this.newState();
		float startAngle = state.valueAt(0) / 65536 % 360;
		float endAngle = this.newState().valueAt(1) / 65536 % 360;
		if (startAngle < 0.0f) {
			startAngle += 360.0f;
		}
		if (endAngle < 0.0f) {
			endAngle += 360.0f;
		}
		float top;
		float left;
		float bottom;
		float right;
		if (startAngle < endAngle) {
			top = ((startAngle < 270.0f && endAngle > 270.0f) ? points[0].getYCoord() : Math.min(points[2].getYCoord(), points[3].getYCoord()));
			left = ((startAngle < 180.0f && endAngle > 180.0f) ? points[0].getXCoord() : Math.min(points[2].getXCoord(), points[3].getXCoord()));
			bottom = ((startAngle < 90.0f && endAngle > 90.0f) ? points[1].getYCoord() : Math.max(points[2].getYCoord(), points[3].getYCoord()));
			right = Math.max(points[2].getXCoord(), points[3].getXCoord());
		}
		else {
			// the arc wraps past 0 degrees
			float yCoord;
			if (startAngle < 270.0f || endAngle > 270.0f) {
				yCoord = points[0].getYCoord();
			}
			else {
				yCoord = Math.min(points[2].getYCoord(), points[3].getYCoord());
			}
			top = yCoord;
			float xCoord;
			if (startAngle < 180.0f || endAngle > 180.0f) {
				xCoord = points[0].getXCoord();
			}
			else {
				xCoord = Math.min(points[2].getXCoord(), points[3].getXCoord());
			}
			left = xCoord;
			float maxY;
			if (startAngle < 90.0f || endAngle > 90.0f) {
				maxY = points[1].getYCoord();
			}
			else {
				maxY = Math.max(points[2].getYCoord(), points[3].getYCoord());
			}
			bottom = maxY;
			right = points[1].getXCoord();
		}
		// Each edge is clamped so the box always contains the centre 10800. A quarter arc from 0
		// to 90 in a 21600 square gives a box from 10800 to 21600 on both axes, and the rescale
		// below stretches it over the whole square.
		final float clampedTop = Math.min(top, 10800.0f);
		final float clampedLeft = Math.min(left, 10800.0f);
		final float clampedBottom = Math.max(bottom, 10800.0f);
		final float spanX = Math.max(right, 10800.0f) - clampedLeft;
		final float spanY = clampedBottom - clampedTop;
		// The targets are read before the loop because points[1] is rescaled along with the
		// others.
		final float targetX = points[1].getXCoord();
		final float targetY = points[1].getYCoord();
		// A span under one unit would make the division blow up, so the points are then left as
		// they are.
		if (spanY < 1.0f || spanX < 1.0f) {
			return;
		}
		for (int i = 0; i < points.length; ++i) {
			points[i].setXCoord((points[i].getXCoord() - clampedLeft) / spanX * targetX);
			points[i].setYCoord((points[i].getYCoord() - clampedTop) / spanY * targetY);
		}
	}

	private int resolveWidth() {
		final int width = this.getShape().width;
		// Only values from 0x80000000 to 0xBFFFFFFF are references; their low 16 bits go to
		// resolveCoordinate, and any other value is a literal width.
		if ((width & Integer.MIN_VALUE) != 0x0 && width < -1073741824) {
			return (int)this.resolveCoordinate((short)(width & 0xFFFF), this.getSizeX(), this.getSizeY());
		}
		return width;
	}

	private int resolveHeight() {
		final int height = this.getShape().height;
		if ((height & Integer.MIN_VALUE) != 0x0 && height < -1073741824) {
			return (int)this.resolveCoordinate((short)(height & 0xFFFF), this.getSizeX(), this.getSizeY());
		}
		return height;
	}

	private Point[] buildPoints() {
		final IntPoint[] source = this.getShape().points;
		final Point[] result = new Point[source.length];
		final float sizeX = this.getSizeX();
		final float sizeY = this.getSizeY();
		for (int i = 0; i < source.length; ++i) {
			final IntPoint point = source[i];
			// Each coordinate is decoded on its own with the same reference test as resolveWidth,
			// so a point can mix a literal x with a resolved y.
			result[i] = new Point(((point.getXCoord() & Integer.MIN_VALUE) != 0x0 && point.getXCoord() < -1073741824) ? this.resolveCoordinate((short)(point.getXCoord() & 0xFFFF), sizeX, sizeY) : point.getXCoord(), ((point.getYCoord() & Integer.MIN_VALUE) != 0x0 && point.getYCoord() < -1073741824) ? this.resolveCoordinate((short)(point.getYCoord() & 0xFFFF), sizeX, sizeY) : point.getYCoord());
		}
		return result;
	}

	RouteConfig getShape() {
		return this.shape;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	void drawShape(final RenderContext renderContext, final ShapeStyle2 element, final Rect bounds) throws Exception {
		renderContext.getCanvasInfo();
		renderContext.setFlag(2, true);
		new DrawingPen(this.fill, this.strokeWidth);
		final DrawingPen plainCanvas = new DrawingPen(this.fill, this.strokeWidth);
		plainCanvas.setCapStyle(0);
		plainCanvas.setJoinStyle(0);
		new ColorFill(this.shadowColor);
		new ColorFill(ArgbColor.fromArgbParts(this.shadowColor.getAlpha() & 0xFF, (int)((this.shadowColor.getRed() & 0xFF) * 0.8 + 0.5), (int)((this.shadowColor.getGreen() & 0xFF) * 0.8 + 0.5), (int)((this.shadowColor.getBlue() & 0xFF) * 0.8 + 0.5)));
		new ColorFill(ArgbColor.fromArgbParts(this.shadowColor.getAlpha() & 0xFF, 255 - (int)((255 - (this.shadowColor.getRed() & 0xFF)) * 0.8 + 0.5), 255 - (int)((255 - (this.shadowColor.getGreen() & 0xFF)) * 0.8 + 0.5), 255 - (int)((255 - (this.shadowColor.getBlue() & 0xFF)) * 0.8 + 0.5)));
		new ColorFill(ArgbColor.fromArgbParts(this.shadowColor.getAlpha() & 0xFF, (int)((this.shadowColor.getRed() & 0xFF) * 0.6 + 0.5), (int)((this.shadowColor.getGreen() & 0xFF) * 0.6 + 0.5), (int)((this.shadowColor.getBlue() & 0xFF) * 0.6 + 0.5)));
		new ColorFill(ArgbColor.fromArgbParts(this.shadowColor.getAlpha() & 0xFF, 255 - (int)((255 - (this.shadowColor.getRed() & 0xFF)) * 0.6 + 0.5), 255 - (int)((255 - (this.shadowColor.getGreen() & 0xFF)) * 0.6 + 0.5), 255 - (int)((255 - (this.shadowColor.getBlue() & 0xFF)) * 0.6 + 0.5)));
		try {
			final int[] commands = this.shape.commands;
			// The resolved width and height define the shape's coordinate space, and the matrix
			// scales it by the bounds size over that size, placing it at the bounds origin.
			final float width = (float)this.resolveWidth();
			final float height = (float)this.resolveHeight();
			final AffineMatrix matrix = new AffineMatrix();
			matrix.translate(bounds.getX(), bounds.getY());
			matrix.scale(bounds.getWidth() / width, bounds.getHeight() / height);
			final Point[] points = this.buildPoints();
			// Type 19 is refitted in shape units before mapping, because fitPointsToBounds works
			// around the centre value 10800.
			if (this.getType() == 19) {
				this.fitPointsToBounds(points);
			}
			// AffineMatrix maps FloatPoints: the points go through it as copies and take the results back.
			final FloatPoint[] mapped = new FloatPoint[points.length];
			for (int i = 0; i < points.length; ++i) {
				mapped[i] = new FloatPoint(points[i].getXCoord(), points[i].getYCoord());
			}
			matrix.transform(mapped);
			for (int i = 0; i < points.length; ++i) {
				points[i].setXCoord(mapped[i].getXCoord());
				points[i].setYCoord(mapped[i].getYCoord());
			}
			final ArrayList<PendingDraw> list = new ArrayList<PendingDraw>();
			// buildPath advances this one cursor, so each pass of the loop continues from where
			// the previous path ended.
			final PathCursor[] cursors = { new PathCursor(0) };
			while (true) {
				final int[] fillModes = { 0 };
				final int[] strokeModes = { 0 };
				final boolean[] fillFlags = { false };
				final boolean[] drawFlags = { false };
				final ShapePath path = this.buildPath(cursors, commands, points, fillModes, strokeModes, fillFlags, drawFlags);
				final int fillMode = fillModes[0];
				final int strokeMode = strokeModes[0];
				final boolean drawFlag = drawFlags[0];
				// A null path means every command has been used. All shapes are drawn before any
				// pen is applied, each pass going in queue order.
				if (path == null) {
					for (final PendingDraw pending : list) {
						final Shape pendingShape = pending.shape;
						if (pendingShape != null) {
							renderContext.drawFrame(pendingShape, pending.path);
						}
					}
					for (final PendingDraw pending : list) {
						final DrawingPen pendingCanvas = pending.canvas;
						if (pendingCanvas != null) {
							renderContext.clipPath(pendingCanvas, pending.path);
						}
					}
					return;
				}
				Shape buildShape;
				// A shape is built only when shadowColor is not the default and the fill mode is
				// not zero; every mode makes the same LabelUtil call, so the mode only decides
				// whether a shape exists.
				if (!this.shadowColor.isDefault()) {
					if (fillMode != 0) {
						switch (fillMode) {
						case 1: {
							buildShape = LabelUtil.buildShape(element.getStateMachine(), path);
							break;
						}
						case 2: {
							buildShape = LabelUtil.buildShape(element.getStateMachine(), path);
							break;
						}
						case 4: {
							buildShape = LabelUtil.buildShape(element.getStateMachine(), path);
							break;
						}
						case 5: {
							buildShape = LabelUtil.buildShape(element.getStateMachine(), path);
							break;
						}
						default: {
							buildShape = LabelUtil.buildShape(element.getStateMachine(), path);
							break;
						}
						}
					}
					else {
						buildShape = null;
					}
				}
				else {
					buildShape = null;
				}
				DrawingPen buildCanvas = null;
				// A pen is attached only when fill is not the default and stroking is on. Mode 2
				// uses the pen with cap and join style 0, and any other mode takes a pen from the
				// element's timer.
				if (!this.fill.isDefault() && strokeMode != 0) {
					switch (strokeMode) {
					case 2: {
						buildCanvas = plainCanvas;
						break;
					}
					default: {
						buildCanvas = LabelUtil.buildCanvas(element.getTimer());
						break;
					}
					}
				}
				BlobBuffer.add(list, new PendingDraw(path, buildShape, buildCanvas, drawFlag));
			}
		}
		finally {
			// Runs on every exit, including exceptions from the path loop, so the render context
			// is always left without a clip.
			renderContext.setClip(null);
		}
	}

	public void setFlipped(final boolean flipped) {
		this.flipped = flipped;
	}

	public int getType() {
		return this.type;
	}

	public void setMirrored(final boolean mirrored) {
		this.mirrored = mirrored;
	}

	/**
	 * Gives a lookup over this renderer only while pathData exists; fitPointsToBounds reads its
	 * angle values from it.
	 */
	ArrayLookup newState() {
		if (this.pathData != null) {
			return new ArrayLookup(this);
		}
		return null;
	}

	public int getSizeX() {
		return this.sizeX;
	}

	public float getSizeY() {
		return this.sizeY;
	}

	/**
	 * Draws the preset into bounds, as drawShape.
	 */
	void render(final RenderContext renderContext, final ShapeStyle2 element, final Rect bounds) throws Exception {
		this.drawShape(renderContext, element, bounds);
	}
}
