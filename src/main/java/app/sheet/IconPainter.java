/*
 * Draws a vector icon inside the element's rectangle without any image resource. Proportions come
 * from the element size, and a closed outline path is built from sixteen points and two arcs, then
 * filled with the fill resolved from the cell format. A smaller path is filled with a copy of that
 * fill darkened to 85% through two temporary bitmaps. When sizing is not none, a pen is applied to
 * the outline, that path and a short gap line, and then the clip is reset.
 */
package app.sheet;

import geom2.Bounds;
import geom2.DrawingPen;
import docx.render.Renderable;
import geom2.ArgbBitmap;
import geom2.BitmapLayer;
import geom2.FloatPoint;
import geom2.Graphics;
import geom2.Rect;
import geom2.Shape;
import geom2.Path;
import app.sheet.Casts;

class IconPainter extends DrawnShape
{
	// 이미지 리소스 없이 벡터 경로로 아이콘을 그린다
	IconPainter(RenderContext ctx, float parentLeft, float parentTop, ShapeModel el) throws Exception
	{
		super(ctx, parentLeft, parentTop, el);
	}

	@Override
	void drawElement() throws Exception
	{
		float l=left, t=top;
		float w=element.getRect().getWidth(), h=element.getRect().getHeight();
		float midX=l+w/2;
		// Every proportion scales with the size: for h=100 and w=100, T=84, band=16.8, arm=50.4
		// and stub=6.
		float T=h*0.84f;    // 아이콘 몸통 높이
		float band=T*0.20f;  // 띠 두께
		float arm=T*0.6f;    // 가로 팔 길이
		float stub=w*0.06f;  // 중앙 세로띠 폭

		Path L=new Path();
		// 외곽 경로의 꼭짓점
		FloatPoint p1=new FloatPoint(l, t+T/2);
		FloatPoint p2=new FloatPoint(l+arm, t);
		FloatPoint p3=new FloatPoint(l+arm, t+band);
		FloatPoint p4=new FloatPoint(midX, t+band);
		FloatPoint p5=new FloatPoint(midX+stub/2, t+1.25f*band);
		FloatPoint p6=new FloatPoint(midX+stub/2, t+band*2);
		FloatPoint p7=new FloatPoint(l+w-arm, t+band*2);
		// The right half is laid out from the right and bottom edges with the same arm and band,
		// so p9 meets the right edge T/2 above the bottom, as p1 meets the left edge T/2 below the
		// top.
		FloatPoint p8=new FloatPoint(l+w-arm, t+h-T);
		FloatPoint p9=new FloatPoint(l+w, t+h-T/2);
		FloatPoint p10=new FloatPoint(l+w-arm, t+h);
		FloatPoint p11=new FloatPoint(l+w-arm, t+h-band);
		FloatPoint p12=new FloatPoint(midX, t+h-band);
		FloatPoint p13=new FloatPoint(midX-stub/2, t+h-1.5f*band);
		FloatPoint p14=new FloatPoint(midX-stub/2, t+T-band);
		FloatPoint p15=new FloatPoint(l+arm, t+T-band);
		FloatPoint p16=new FloatPoint(l+arm, t+T);
		// 중앙 세로띠 모서리 호에 쓰는 사각형
		Rect r1 = new Rect(midX-stub/2, t+band, stub, band/2);
		Rect r2 = new Rect(midX-stub/2, t+band+band/2, stub, band/2);
		Rect r3 = new Rect(midX-stub/2, t+h-1.5f*band, stub, band/2);
		canvas.begin();
		canvas.setFlag(4, true);
		L.addPolyline(new FloatPoint[]{p1, p2, p3, p4});
		L.addArc(r1, -90, 90);
		L.addPolyline(new FloatPoint[]{p5, p6, p7, p8, p9, p10, p11, p12});
		L.addArc(r3, 90, 90);
		L.addPolyline(new FloatPoint[]{p13, p14, p15, p16});
		L.close();
		Shape iconFill = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), L);
		canvas.drawFrame(iconFill, L);
		// 하이라이트 영역: 외곽 모양을 비트맵에 그린 뒤 85% 밝기로 옮겨 칠한다
		Path H=new Path();
		{
		H.addArc(r1, 0, 90);
		H.addArc(r2, -90, -180);
		H.addLine(midX, p6.getY(), p6.getX(), p6.getY());
		H.close();
		Rect hbox=Bounds.of(L);
		Rect hbox2=Bounds.of(H);
		// This bitmap is sized to the outline's maximum X and Y rather than its width and height,
		// so pixel indices equal canvas coordinates, and adding 0.5 before truncation rounds each
		// extent.
		ArgbBitmap lay0=new ArgbBitmap((int)(hbox.getMaxX()+0.5), (int)(hbox.getMaxY()+0.5));
		try
			{
			ArgbBitmap lay1=new ArgbBitmap((int)(hbox2.getWidth()+0.5), (int)(hbox2.getHeight()+0.5));
			try
				{
				Graphics pg=Graphics.create(lay0);
				try
					{
					// A Renderable fill is replaced by its underlying shape before it is painted
					// into the bitmap.
					Renderable renderable=Casts.tryCast(iconFill, Renderable.class);
					if(renderable!=null)
						iconFill=renderable.getShape();
					pg.fill(iconFill, hbox);
					}
				finally
					{
					pg.dispose();
					}
				int bx=(int)(hbox2.getX()+0.5), by=(int)(hbox2.getY()+0.5);
				for(int x=bx;x<bx+lay1.getWidth();x++)
					for(int y=by;y<by+lay1.getHeight();y++)
						{
						ArgbColor c=lay0.getPixel(x,y);
						// Alpha is kept and each colour channel is scaled then truncated, so a red
						// of 200 becomes 170.
						ArgbColor c2=ArgbColor.fromArgbParts(0xff&c.getAlpha(), (int)((0xff&c.getRed())*0.85), (int)((0xff&c.getGreen())*0.85), (int)((0xff&c.getBlue())*0.85));
						lay1.setPixel(x-bx, y-by, c2);
						}
				BitmapLayer lay1s=new BitmapLayer(lay1);
				canvas.drawFrame(lay1s, H);
				}
			finally
				{
				lay1.dispose();
				}
			}
		finally
			{
			lay0.dispose();
			}
		}
		if(!element.getSizing().isNone())
			{
			// 외곽선과 아래쪽 세로띠의 틈 선
			DrawingPen pStroke=ShapeTextRenderer2.createStrokeStyle(element.getSizing());
			canvas.clipPath(pStroke, L);
			canvas.clipPath(pStroke, H);
			Path gap=new Path();
			gap.addLine(p14.getX(), p6.getY()-band/4, p14.getX(), p14.getY());
			canvas.clipPath(pStroke, gap);
			}
		// The clip is reset whether or not the stroke branch ran.
		canvas.setClip(null);
	}
}
