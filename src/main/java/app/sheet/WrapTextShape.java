/*
 * Draws a callout: a rectangular box joined by a seven-point outline to a pointer tip, with the
 * shape's text laid out inside the box. Both methods read the same two adjust values into xt and
 * yt and scale them against 21600 into the positive offsets amtX and amtY. They turn the tip
 * position into an angle in degrees that grows clockwise in y-down coordinates: right edge 0,
 * bottom 90, left 180, top 270. The angle is compared with normAngle, which is taken from the
 * box's diagonals, to split the circle into eight sectors. createPath2 uses the sector to choose
 * the edge the pointer leaves from, and drawContent uses the same sector to place the text
 * rectangle over the box, so the two copies of the angle logic must be changed together.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;
import geom2.FloatPoint;
import geom2.Rect;

class WrapTextShape extends ShapeRenderer5 {
    WrapTextShape(RenderContext context, float x, float y, ShapeStyle2 element) {
        super(context, x, y, element);
    }

    /**
     * Builds the outline inside the given bounds. When the adjust values put the tip inside the
     * bounds, it returns only the rectangle. That happens when xt and yt are both positive and
     * each scaled offset is no larger than its side. Otherwise it computes the angle, fills p[0]
     * (the tip) to p[6], and joins them in order and back to p[0]. With a negative xt or yt, the
     * tip keeps the bounds' left or top edge and the box is drawn shifted right or down by amtX or
     * amtY, so the outline can reach past bounds.
     */
    @Override
    ShapePath createPath2(Rect bounds) {
        float amtX;
        float amtY;
        float angle;
        ShapePath path = new ShapePath();
        // p[0] is the tip, p[1] and p[6] are where the pointer meets a box edge, and p[2] to p[5]
        // are the box corners in walking order.
        FloatPoint[] p = new FloatPoint[7];
        // These defaults are used when the list is non-empty but has no entry with the matching
        // height. With an empty list, the else branch below uses the same defaults already divided
        // by 21600 (1111 / 21600 ≈ 0.0514, 26041 / 21600 ≈ 1.2056).
        float xt = 1111.0f;
        float yt = 26041.0f;
        ArrayList<AdjustValue> adjList = this.shape.itemList.items;
        if (adjList.size() > 0) {
            // Adjust values 327 and 328 hold the pointer tip's x and y offsets
            Iterator<AdjustValue> it = adjList.iterator();
            while (it.hasNext()) {
                AdjustValue adjDim = it.next();
                // If a height appears more than once, the last matching entry wins, because each
                // match overwrites the variable.
                if (adjDim.getHeight() == 327) {
                    xt = NumberConverter.toFloat(adjDim.getWidth());
                }
                if (adjDim.getHeight() == 328) {
                    yt = NumberConverter.toFloat(adjDim.getWidth());
                }
            }
            // Each offset is the adjust value taken as a fraction of 21600 of the side and made
            // positive. The sign survives only in xt and yt, which the branches below test. For
            // example, xt = 10800 on a 200-wide box gives amtX = 100, and xt = -10800 also gives
            // 100.
            amtX = Math.abs(1.0f * (bounds.getWidth() * (xt / 21600.0f)));
            amtY = Math.abs(1.0f * (bounds.getHeight() * (yt / 21600.0f)));
            // A tip inside or on the box needs no pointer, so the plain rectangle is the whole
            // outline; xt = yt = 10800 puts the tip at the centre.
            if (xt > 0.0f && yt > 0.0f && amtX <= bounds.getWidth() && amtY <= bounds.getHeight()) {
                path.addRect(bounds);
                return path;
            }
        } else {
            // These positive default offsets skip the early return above, so the default shape
            // gets a pointer. For a 200 by 100 box, amtX ≈ 10.3 and amtY ≈ 120.6, which lies below
            // the bottom edge.
            amtX = bounds.getWidth() * Math.abs(0.051435184f);
            amtY = bounds.getHeight() * Math.abs(1.2056018f);
        }
        // normAngle is atan(width / height) in degrees, and 90 - normAngle is the diagonal's angle
        // from horizontal. For a 200 by 100 box it is about 63.4, so sector limits fall at 26.6,
        // 90, 153.4, 206.6, 270 and 333.4 degrees.
        float normAngle = (float) ((Math.atan(bounds.getWidth() / bounds.getHeight()) * 180.0d) / 3.141592653589793d);
        // The nested tests choose by the signs of xt and yt. Both positive falls to the outer
        // else, negative x with positive y to the second level's else, and both negative to the
        // third level's else. Every other mix, including a zero, reaches the innermost if. Most
        // branches measure the tip's direction from the box centre with atan of its vertical and
        // horizontal distances, then add a quadrant base.
        if (!(xt > 0.0f) || !(yt > 0.0f)) {
            if (!(xt < 0.0f) || !(yt > 0.0f)) {
                if (!(xt < 0.0f) || !(yt < 0.0f)) {
                    // The tip is above the box centre here. If it is right of the centre, the
                    // angle is 360 minus its angle above horizontal (270 to 360); otherwise it is
                    // 180 plus that angle (180 to 270).
                    if (amtX > bounds.getWidth() / 2.0f) {
                        angle = 360.0f - ((float) ((Math.atan(((bounds.getHeight() / 2.0f) + amtY) / (amtX - (bounds.getWidth() / 2.0f))) * 180.0d) / 3.141592653589793d));
                    } else {
                        angle = ((float) ((Math.atan(((bounds.getHeight() / 2.0f) + amtY) / ((bounds.getWidth() / 2.0f) - amtX)) * 180.0d) / 3.141592653589793d)) + 180.0f;
                    }
                } else {
                    // Both offsets are negative, so the tip is at the bounds' top-left and the box
                    // is shifted by both offsets. The centre then lies w/2 + amtX right of and h/2
                    // + amtY below the tip, giving an angle between 180 and 270.
                    angle = ((float) ((Math.atan(((bounds.getHeight() / 2.0f) + amtY) / ((bounds.getWidth() / 2.0f) + amtX)) * 180.0d) / 3.141592653589793d)) + 180.0f;
                }
            } else if (amtY > bounds.getHeight() / 2.0f) {
                // Negative xt with positive yt shifts the box right by amtX, so the tip lies w/2 +
                // amtX left of the centre. A tip below the centre (amtY > h/2) gets 90 plus its
                // angle from vertical, between 90 and 180.
                angle = ((float) ((Math.atan(((bounds.getWidth() / 2.0f) + amtX) / (amtY - (bounds.getHeight() / 2.0f))) * 180.0d) / 3.141592653589793d)) + 90.0f;
            } else {
                // A tip at or above the centre's height gets 180 plus its angle above horizontal.
                angle = ((float) ((Math.atan(((bounds.getHeight() / 2.0f) - amtY) / ((bounds.getWidth() / 2.0f) + amtX)) * 180.0d) / 3.141592653589793d)) + 180.0f;
            }
        } else {
            // Both offsets are positive and the tip is outside. A tip left of the centre and below
            // the bottom gets 90 plus its angle from vertical. With the 200 by 100 defaults, (100
            // - 10.3) / (120.6 - 50) ≈ 1.27 and atan ≈ 51.8, so the angle is ≈ 141.8, in the
            // sector where the pointer leaves the bottom edge.
            if (amtX < bounds.getWidth() / 2.0f && amtY > bounds.getHeight()) {
                angle = ((float) ((Math.atan(((bounds.getWidth() / 2.0f) - amtX) / (amtY - (bounds.getHeight() / 2.0f))) * 180.0d) / 3.141592653589793d)) + 90.0f;
            } else if (amtX > bounds.getWidth() && amtY < bounds.getHeight() / 2.0f) {
                angle = 360.0f - ((float) ((Math.atan(((bounds.getHeight() / 2.0f) - amtY) / (amtX - (bounds.getWidth() / 2.0f))) * 180.0d) / 3.141592653589793d));
            } else {
                // The remaining positive cases measure atan(amtY / amtX) from the top-left corner
                // rather than the centre, giving 0 to 90. A tip inside the box always lands here,
                // which drawContent relies on.
                angle = (float) ((Math.atan(amtY / amtX) * 180.0d) / 3.141592653589793d);
            }
        }
        // From 0 to the lower-right diagonal, the pointer leaves the right edge between 58% and
        // 83% of the height.
        if (angle >= 0.0f && angle < 90.0f - normAngle) {
            p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + amtY);
            p[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() * 0.83f));
            p[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
            p[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
            p[4] = new FloatPoint(bounds.getX(), bounds.getY());
            p[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
            p[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() * 0.58f));
        } else if (angle >= 90.0f - normAngle && angle < 90.0f) {
            p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + amtY);
            p[1] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.58f), bounds.getY() + bounds.getHeight());
            p[2] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
            p[3] = new FloatPoint(bounds.getX(), bounds.getY());
            p[4] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
            p[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
            p[6] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.83f), bounds.getY() + bounds.getHeight());
        } else if (angle >= 90.0f && angle <= 90.0f + normAngle) {
            if (xt < 0.0f) {
                p[0] = new FloatPoint(bounds.getX(), amtY + bounds.getY());
                p[1] = new FloatPoint((bounds.getWidth() * 0.17f) + amtX + bounds.getX(), bounds.getHeight() + bounds.getY());
                p[2] = new FloatPoint(bounds.getX() + amtX, bounds.getHeight() + bounds.getY());
                p[3] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
                p[4] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getY());
                p[5] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getHeight() + bounds.getY());
                p[6] = new FloatPoint(amtX + (bounds.getWidth() * 0.42f) + bounds.getX(), bounds.getHeight() + bounds.getY());
            } else {
                p[0] = new FloatPoint(bounds.getX() + amtX, amtY + bounds.getY());
                p[1] = new FloatPoint((bounds.getWidth() * 0.17f) + bounds.getX(), bounds.getHeight() + bounds.getY());
                p[2] = new FloatPoint(bounds.getX(), bounds.getHeight() + bounds.getY());
                p[3] = new FloatPoint(bounds.getX(), bounds.getY());
                p[4] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY());
                p[5] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
                p[6] = new FloatPoint((bounds.getWidth() * 0.42f) + bounds.getX(), bounds.getHeight() + bounds.getY());
            }
        } else if (angle >= 90.0f + normAngle && angle < 180.0f) {
            p[0] = new FloatPoint(bounds.getX(), bounds.getY() + amtY);
            p[1] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + (bounds.getHeight() * 0.58f));
            p[2] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
            p[3] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getY());
            p[4] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getY() + bounds.getHeight());
            p[5] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + bounds.getHeight());
            p[6] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + (bounds.getHeight() * 0.83f));
        } else if (angle >= 180.0f && angle <= 180.0f + (90.0f - normAngle)) {
            if (yt < 0.0f) {
                p[0] = new FloatPoint(bounds.getX(), bounds.getY());
                p[1] = new FloatPoint(bounds.getX() + amtX, (bounds.getHeight() * 0.17f) + amtY + bounds.getY());
                p[2] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + amtY);
                p[3] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getY() + amtY);
                p[4] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), (bounds.getY() + bounds.getHeight()) + amtY);
                p[5] = new FloatPoint(bounds.getX() + amtX, bounds.getHeight() + amtY + bounds.getY());
                p[6] = new FloatPoint(bounds.getX() + amtX, (bounds.getHeight() * 0.42f) + amtY + bounds.getY());
            } else {
                p[0] = new FloatPoint(bounds.getX(), bounds.getY() + amtY);
                p[1] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + (bounds.getHeight() * 0.17f));
                p[2] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
                p[3] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getY());
                p[4] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), (bounds.getY() + bounds.getHeight()));
                p[5] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + bounds.getHeight());
                p[6] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + (bounds.getHeight() * 0.42f));
            }
        } else if (angle >= 180.0f + (90.0f - normAngle) && angle < 270.0f) {
            if (xt < 0.0f) {
                p[0] = new FloatPoint(bounds.getX(), bounds.getY());
                p[1] = new FloatPoint((bounds.getWidth() * 0.42f) + amtX + bounds.getX(), bounds.getY() + amtY);
                p[2] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getY() + amtY);
                p[3] = new FloatPoint(bounds.getWidth() + amtX + bounds.getX(), bounds.getHeight() + amtY + bounds.getY());
                p[4] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + bounds.getHeight() + amtY);
                p[5] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + amtY);
                p[6] = new FloatPoint(amtX + (bounds.getWidth() * 0.17f) + bounds.getX(), bounds.getY() + amtY);
            } else {
                p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
                p[1] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.42f), bounds.getY() + amtY);
                p[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + amtY);
                p[3] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getHeight() + amtY + bounds.getY());
                p[4] = new FloatPoint(bounds.getX(), amtY + bounds.getY() + bounds.getHeight());
                p[5] = new FloatPoint(bounds.getX(), bounds.getY() + amtY);
                p[6] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.17f), bounds.getY() + amtY);
            }
        } else if (angle >= 270.0f && angle <= 270.0f + normAngle) {
            if (amtX > bounds.getWidth()) {
                bounds.getWidth();
                p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
                p[1] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.83f), bounds.getY() + amtY);
                p[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + amtY);
                p[3] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getHeight() + amtY + bounds.getY());
                p[4] = new FloatPoint(bounds.getX(), bounds.getY() + amtY + bounds.getHeight());
                p[5] = new FloatPoint(bounds.getX(), bounds.getY() + amtY);
                p[6] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.58f), bounds.getY() + amtY);
            } else {
                p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
                p[1] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.83f), bounds.getY() + amtY);
                p[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + amtY);
                p[3] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getHeight() + amtY + bounds.getY());
                p[4] = new FloatPoint(bounds.getX(), bounds.getY() + amtY + bounds.getHeight());
                p[5] = new FloatPoint(bounds.getX(), bounds.getY() + amtY);
                p[6] = new FloatPoint(bounds.getX() + (bounds.getWidth() * 0.58f), bounds.getY() + amtY);
            }
        } else if (angle >= 270.0f + normAngle && angle <= 360.0f) {
            bounds.getWidth();
            if (yt < 0.0f) {
                p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY());
                p[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), (bounds.getHeight() * 0.42f) + amtY + bounds.getY());
                p[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getHeight() + amtY + bounds.getY());
                p[3] = new FloatPoint(bounds.getX(), bounds.getHeight() + amtY + bounds.getY());
                p[4] = new FloatPoint(bounds.getX(), bounds.getY() + amtY);
                p[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + amtY);
                p[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), (bounds.getHeight() * 0.17f) + amtY + bounds.getY());
            } else {
                p[0] = new FloatPoint(bounds.getX() + amtX, bounds.getY() + amtY);
                p[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() * 0.42f));
                p[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
                p[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
                p[4] = new FloatPoint(bounds.getX(), bounds.getY());
                p[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
                p[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() * 0.17f));
            }
        }
        // The seven lines form one closed polygon whose pointer is the triangle p[6], p[0], p[1].
        path.addLine(p[0], p[1]);
        path.addLine(p[1], p[2]);
        path.addLine(p[2], p[3]);
        path.addLine(p[3], p[4]);
        path.addLine(p[4], p[5]);
        path.addLine(p[5], p[6]);
        path.addLine(p[6], p[0]);
        path.close();
        return path;
    }

    /**
     * Repeats createPath2's offset and angle steps using the shape's own width and height, with no
     * early return. A tip inside the box still reaches the 0 to 90 sectors and so gets the
     * unshifted rectangle. It then places a rectangle of the shape's size where createPath2 draws
     * the box, shifted right by amtX and/or down by amtY in the same sectors and sign cases, and
     * draws the text there.
     */
    @Override
    void drawContent() throws Exception {
        this.canvas.reset();
        float amtX = 0.0f;
        float amtY = 0.0f;
        float xt = 1111.0f;
        float yt = 26041.0f;
        float angle = 0.0f;
        ArrayList<AdjustValue> adjList = this.shape.itemList.items;
        if (adjList.size() > 0) {
            Iterator<AdjustValue> it = adjList.iterator();
            while (it.hasNext()) {
                AdjustValue adjDim = it.next();
                if (adjDim.getHeight() == 327) {
                    xt = NumberConverter.toFloat(adjDim.getWidth());
                }
                if (adjDim.getHeight() == 328) {
                    yt = NumberConverter.toFloat(adjDim.getWidth());
                }
            }
            // The offsets are scaled the same way as in createPath2, against the shape's size
            // instead of a passed bounds.
            amtX = Math.abs(this.shape.getWidth() * (xt / 21600.0f));
            amtY = Math.abs(this.shape.getHeight() * (yt / 21600.0f));
        } else {
            amtX = this.shape.getWidth() * Math.abs(0.051435184f);
            float amtY2 = this.shape.getHeight() * Math.abs(1.2056018f);
            amtY = amtY2;
        }
        float normAngle = (float) ((Math.atan(this.shape.getWidth() / this.shape.getHeight()) * 180.0d) / 3.141592653589793d);
        if (!(xt > 0.0f) || !(yt > 0.0f)) {
            if (!(xt < 0.0f) || !(yt > 0.0f)) {
                if (!(xt < 0.0f) || !(yt < 0.0f)) {
                    if (amtX > this.shape.getWidth() / 2.0f) {
                        angle = 360.0f - ((float) ((Math.atan(((this.shape.getHeight() / 2.0f) + amtY) / (amtX - (this.shape.getWidth() / 2.0f))) * 180.0d) / 3.141592653589793d));
                    } else {
                        angle = ((float) ((Math.atan(((this.shape.getHeight() / 2.0f) + amtY) / ((this.shape.getWidth() / 2.0f) - amtX)) * 180.0d) / 3.141592653589793d)) + 180.0f;
                    }
                } else {
                    angle = ((float) ((Math.atan(((this.shape.getHeight() / 2.0f) + amtY) / ((this.shape.getWidth() / 2.0f) + amtX)) * 180.0d) / 3.141592653589793d)) + 180.0f;
                }
            } else if (amtY > this.shape.getHeight() / 2.0f) {
                angle = ((float) ((Math.atan(((this.shape.getWidth() / 2.0f) + amtX) / (amtY - (this.shape.getHeight() / 2.0f))) * 180.0d) / 3.141592653589793d)) + 90.0f;
            } else {
                angle = ((float) ((Math.atan(((this.shape.getHeight() / 2.0f) - amtY) / ((this.shape.getWidth() / 2.0f) + amtX)) * 180.0d) / 3.141592653589793d)) + 180.0f;
            }
        } else {
            if (amtX < this.shape.getWidth() / 2.0f && amtY > this.shape.getHeight()) {
                angle = ((float) ((Math.atan(((this.shape.getWidth() / 2.0f) - amtX) / (amtY - (this.shape.getHeight() / 2.0f))) * 180.0d) / 3.141592653589793d)) + 90.0f;
            } else if (amtX > this.shape.getWidth() && amtY < this.shape.getHeight() / 2.0f) {
                angle = 360.0f - ((float) ((Math.atan(((this.shape.getHeight() / 2.0f) - amtY) / (amtX - (this.shape.getWidth() / 2.0f))) * 180.0d) / 3.141592653589793d));
            } else {
                angle = (float) ((Math.atan(amtY / amtX) * 180.0d) / 3.141592653589793d);
            }
        }
        // This fresh Rect is kept only if the angle matches none of the sectors below.
        Rect newRect = new Rect();
        // Around the right edge and lower-right, the box is not moved, so the shape's own
        // rectangle is used.
        if (angle >= 0.0f && angle <= 90.0f - normAngle) {
            newRect = this.shape.getRect();
        } else if (angle > 90.0f - normAngle && angle < 90.0f) {
            newRect = this.shape.getRect();
        } else if (angle >= 90.0f && angle <= 90.0f + normAngle) {
            if (xt < 0.0f) {
                newRect = new Rect(this.shape.getX() + amtX, this.shape.getY(), this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
            } else {
                newRect = this.shape.getRect();
            }
        } else if (angle >= 90.0f + normAngle && angle < 180.0f) {
            newRect = new Rect(this.shape.getX() + amtX, this.shape.getY(), this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        } else if (angle >= 180.0f && angle <= 180.0f + (90.0f - normAngle)) {
            if (yt < 0.0f) {
                newRect = new Rect(this.shape.getX() + amtX, this.shape.getY() + amtY, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
            } else {
                newRect = new Rect(this.shape.getX() + amtX, this.shape.getY(), this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
            }
        } else if (angle >= 180.0f + (90.0f - normAngle) && angle < 270.0f) {
            if (xt < 0.0f) {
                newRect = new Rect(this.shape.getX() + amtX, this.shape.getY() + amtY, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
            } else {
                newRect = new Rect(this.shape.getX(), this.shape.getY() + amtY, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
            }
        } else if (angle >= 270.0f && angle <= 270.0f + normAngle) {
            newRect = new Rect(this.shape.getX(), this.shape.getY() + amtY, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        } else if (angle >= 270.0f + normAngle && angle <= 360.0f) {
            if (yt < 0.0f) {
                newRect = new Rect(this.shape.getX(), this.shape.getY() + amtY, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
            } else {
                newRect = this.shape.getRect();
            }
        }
        // The line width affects the text rectangle only when isAutoColor is false; a line width
        // of 4 passes -2 on each axis to inset.
        if (!this.shape.getTimer().isAutoColor()) {
            newRect.inset(-(this.shape.getTimer().getLineWidth() / 2.0f), -(this.shape.getTimer().getLineWidth() / 2.0f));
        }
        // insetRight is an indent derived from the paint size, applied only when the relevant
        // margin truncates to zero, so a margin of 0.6 counts as none. For alignment 7 or 9 it
        // moves x right without narrowing the width; for 0 or 8 it narrows the width from the
        // right.
        float insetRight = LabelUtil.getIndent(this.shape.getPaint().getSize());
        if (this.shape.getAlignment() == 7 || this.shape.getAlignment() == 9) {
            if (((int) this.shape.getMargins().getLeft()) == 0) {
                newRect.setX(newRect.getX() + insetRight);
            }
        } else if ((this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) && ((int) this.shape.getMargins().getRight()) == 0) {
            newRect.setWidth(newRect.getWidth() - insetRight);
        }
        // Text that is exactly one newline draws nothing. Any other text, including an empty
        // string, goes to LabelUtil.drawText with the computed rectangle and the shape's
        // alignment, wrap and paint settings.
        if (!this.shape.getText().equals("\n")) {
            LabelUtil.drawText(this.canvas, this.shape, newRect, this.shape.getText(), this.shape.getVerticalAlign(), this.shape.getPaint(), this.shape.getTextOptions(), this.shape.getAlignment(), this.shape.getWrap());
        }
    }
}
