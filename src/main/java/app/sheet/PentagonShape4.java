/*
 * Draws a ten-pointed star inside the given bounds, alternating outer and inner points, with the
 * inner radius set by the first adjust value (default 42533 per 100000). createPath also stores an
 * inner rectangle in the field bounds, and drawLabel lays the label text into it. drawLabel
 * therefore depends on createPath having run first; before that the field holds whatever
 * Rect.create() returns.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class PentagonShape4 extends DrawnShape {
    /**
     * Text rectangle filled by createPath, shadowed there by the parameter of the same name.
     */
    private Rect bounds = Rect.create();

    PentagonShape4(RenderContext canvas,float left, float parent, ShapeModel node) throws Exception {
        super(canvas,left, parent, node);
    }

    @Override
    ShapePath createPath(Rect bounds ) {
        final float parent  = bounds.getX();
        final float centerY  = bounds.getY();
        final float width1  = bounds.getWidth();
        final float height = bounds.getHeight();
        final float modsubregion;
        final float area;


        // Both branches yield the height: for 200x100, min is 100; for 100x200, max is 200.
        if( this.element.getAdjustValues() != null ) {
            if( this.element.getAdjustValues().items.size() > 0 ) {
                if( width1 > height) {
                    modsubregion  = Math.min( width1, height );

                } else {
                    modsubregion = Math.max( width1, height );
                }
                area = NumberConverter.toFloat( this.element.getAdjustValues().items.get( 0 ) );
            } else {
                if( width1 > height) {
                    area = 42533;
                    modsubregion = Math.min( width1, height );

                } else {
                    area = 42533;
                    modsubregion = Math.max( width1, height );
                }
            }
        } else {
            if( width1 > height) {
                area = 42533;
                modsubregion = Math.min( width1, height );

            } else {
                area = 42533;
                modsubregion = Math.max( width1, height );
            }
        }

        // Inner half-height, e.g. height 100 with 42533 gives 42.533.
        float adjustments = (modsubregion * area / 100000f);
        // Widens the outer ellipse by 1/cos 18°, about 1.0515, e.g. width 100 gives about 105.15.
        float l3  = (float) (width1 / Math.cos(AngleMath.toRadians(18)));

        // Equals height minus twice the inner half-height, so heightMiddle is 85.066 for the
        // numbers above. differenceWiddle scales the inner width by the same ratio.
        float difference = (( bounds.getHeight() / 2 ) - adjustments ) * 2 ; // difference of original height vs this new odd shaped one

        float heightMiddle = height - difference;

        float differenceWiddle = heightMiddle * l3 / height;

        // The shift puts the outer ellipse's centre at left + cos18°·l3/2, which is left +
        // width/2, the bounds' centre.
        float x = (float)( parent - ((1 - Math.cos( AngleMath.toRadians( 18 ) )) * l3 ) / 2 );

        int centerx = 0 ;
        int centery = 0 ;

        ShapePath path = new ShapePath();

//The outline is built from 10 steps, each joining an outer, an inner and the next outer point.
        FloatPoint[] corners = new FloatPoint[3];

        FloatPoint[] polty = new FloatPoint[3];

        // Step ad joins the outer point at 36ad+18°, the inner point at 36ad+36° and the next
        // outer point. Ten steps cover 360°, and y is negated because screen y grows downward.
        // Coordinates are cut to whole numbers.
        for (int ad=0; ad<10; ad++ ){
            centerx =  (int)(x + (l3 / 2) + (Math.cos( AngleMath.toRadians( ((36 * (ad))+ 18 ) ) ) * l3 )   /2);
            centery =(int) ( ((centerY + height / 2 ) + ( -Math.sin( AngleMath.toRadians( (36 )*(ad) + 18 ) ) * height ) / 2));

            polty[0] = new FloatPoint( centerx, centery); //p0


            centerx =  (int)(x + (l3 / 2) + (Math.cos( AngleMath.toRadians( ((36 * (ad+1)) + 18 ) ) ) * l3 )  / 2);
            centery =(int)((centerY + height / 2 ) + (-Math.sin( AngleMath.toRadians( ((36 * (ad+1)) + 18 )) ) * height) / 2);
            polty[2] = new FloatPoint( centerx, centery); //p2

            centerx =  (int)(x + ((l3 ) / 2) + (Math.cos( AngleMath.toRadians( ((36 * (ad))+36 ) ) ) * differenceWiddle ) / 2 );
            centery =(int)((centerY + height / 2 ) + (-Math.sin( AngleMath.toRadians( ((36 * (ad)) +36) ) ) * heightMiddle ) / 2);
            polty[1] = new FloatPoint( centerx, centery); //p1


            path.addLine(polty[0], polty[1]);
            path.addLine(polty[1], polty[2]);

            //Getting the corners to adjust the bounding box of the text.
            if( ad  == 0) {
                corners[0] = new FloatPoint(polty[1].getXCoord(), polty[1].getYCoord());
            } else if( ad == 3) {
                corners[1] = new FloatPoint(polty[1].getXCoord(), polty[1].getYCoord());
            } else if( ad == 5){
                corners[2] = new FloatPoint(polty[1].getXCoord(), polty[1].getYCoord());
            }

        }

        // Text bounds taken from the inner corners
        this.bounds.setX( corners[1].getXCoord() ); //Upper Left X
        this.bounds.setY( corners[1].getYCoord() ); //Upper Left Y

        this.bounds.setWidth( corners[0].getXCoord() - corners[1].getXCoord() );  //Width
        this.bounds.setHeight( corners[2].getYCoord() - corners[1].getYCoord() );  //Height

        return path;
    }

@Override
    void drawLabel() throws Exception {
        // Uses the text rectangle from the last createPath call.
        super.drawLabelText(bounds);

     }

}
