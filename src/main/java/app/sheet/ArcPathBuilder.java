package app.sheet;

import geom2.Rect;
import geom2.Path;

class ArcPathBuilder
		extends DrawnShape {


	ArcPathBuilder(RenderContext init0, float x, float y, ShapeModel el)
			throws Exception {

		super(init0, x, y, el);

	}

	@Override
	Path createPath(Rect eBox) {

		float actLeft = eBox.getX();
		float actTop = eBox.getY();
		float actWidth = eBox.getWidth();
		float actHeight = eBox.getHeight();

		Path tarPth = new Path();
		float X = (float) 0.0;
		float x, y;

		//------ draw line
		switch (element.getVariant()) {

		case 3: {

			// The arc starts at 270 and sweeps 300, leaving a 60 degree gap that the segments
			// below close along the box edges.
			tarPth.addEllipseArc(actLeft, actTop, actWidth, actHeight,
					270,
					300);

			//------ join the arc ends with a poly along the box edges
			//------ lower left end of the arc
			y = (float) (actTop + actHeight / 2 + (actHeight / 2) *
					Math.sin(AngleMath.toRadians(315)));
			// At 315 degrees this is about 14.6% of the width and height in from the top-left
			// corner: 14.6, 14.6 in a 100x100 box at the origin.
			x = (float) (actLeft +
					actWidth / 2 - (actWidth / 2) * Math.cos(AngleMath.toRadians(
							315)));

			//------ Note: remember to allow for y axis pointing down here!
			tarPth.addSegment(x, y, actLeft, y);
			tarPth.addSegment(actLeft, y, actLeft, actTop);

			//------ top middle of the ellipse
			X = actLeft + actWidth / 2.0f;

			tarPth.addSegment(actLeft, actTop, X, actTop);

			break;
		}

		case 2 : {

			tarPth.addEllipseArc(actLeft, actTop,
					actWidth,
					actHeight,
					-45,
					300);

			//------ join the arc ends with a poly along the box edges
			//------ lower right end of the arc
			y = (float) (actTop + actHeight / 2 + (actHeight / 2) *
					Math.sin(AngleMath.toRadians(315)));
			// About 85.4, 14.6 in a 100x100 box at the origin.
			x = (float) (actLeft +
					actWidth / 2 + (actWidth / 2) * Math.cos(AngleMath.toRadians(
							315)));

			//------ Note: remember to allow for y axis pointing down here!
			tarPth.addSegment(actLeft + actWidth / 2, actTop, actLeft + actWidth, actTop);
			tarPth.addSegment(actLeft + actWidth, actTop, actLeft + actWidth, y);

			tarPth.addSegment(actLeft + actWidth, y, x, y);

			break;
		}

		// The ends are about 85.4, 85.4 in a 100x100 box. The segments run from the bottom middle
		// to the bottom-right corner, then up and across to that point.
		case 1 : {

			tarPth.addEllipseArc(actLeft, actTop, actWidth, actHeight,
					45, -300);

			//------ right end of the arc
			x = (float) (actLeft +
					actWidth / 2 + (actWidth / 2) * Math.cos(AngleMath.toRadians(
							315)));
			//------ upper end of the arc
			y = (float) (actTop + actHeight / 2 - (actHeight / 2) *
					Math.sin(AngleMath.toRadians(315)));

			//------ join the arc ends with a poly along the box edges
			//------ Note: remember to allow for y axis pointing down here!
			tarPth.addSegment(actLeft + actWidth / 2, actTop + actHeight,
					actLeft + actWidth,
					actTop + actHeight);
			tarPth.addSegment(actLeft + actWidth, actTop + actHeight, actLeft + actWidth,
					y);
			tarPth.addSegment(actLeft + actWidth, y, x, y);
			break;
		}

		case 4 : {

			tarPth.addEllipseArc(actLeft, actTop, actWidth, actHeight,
					90,
					-300);

			//------ join the arc ends with a poly along the box edges
			//------ upper left end of the arc
			y = (float) (actTop +
					actHeight / 2 - (actHeight / 2) * Math.sin(AngleMath.toRadians(
							315)));
			// About 14.6, 85.4 in a 100x100 box. The segments run left, down to the bottom-left
			// corner and then to the bottom middle.
			x = (float) (actLeft +
					actWidth / 2 - (actWidth / 2) * Math.cos(AngleMath.toRadians(
							315.0)));


			//------ Note: remember to allow for y axis pointing down here!
			tarPth.addSegment(x,
					y,
					actLeft, y);
			tarPth.addSegment(actLeft,
					y,
					actLeft, actTop + actHeight);
			tarPth.addSegment(actLeft, actTop + actHeight,
					actLeft + actWidth / 2, actTop + actHeight);
			break;
		}

		// Other variants return an empty path.
		default : break;

		}

		return tarPth;
	}

		/*-------------------------------------------------------------------------*
		 *  draw the label in the frame adjusted from the given rect
		 *-------------------------------------------------------------------------*/

		@Override
		void drawLabelText(Rect frame)
			throws Exception {

			// Narrows the frame before the label is laid out.
			Rect actZon = RectHelper.adjust(frame);
			super.drawLabelText(actZon);

		}

	}
