/*
 * Draws the icon of a conditional-format icon set for one cell. findMatchingIndex evaluates the
 * rule's threshold points against the cell value to pick a band. buildAreas returns that band's
 * icon as base64 PNG text with its size, and computeFill returns it as an image layer, scaled by
 * the cell font and placed by the alignment codes. The icon strips come from a bundled zip
 * resource that is opened on first use and cached per icon set id in static state guarded by one
 * lock. renderIcon crops a 16-by-16 tile out of a strip.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.util.ExceptionFormatter;
import app.util.ResourceLoader;
import app.sheet.ZipArchive;
import app.sheet.ZipEntry;
import app.sheet.UnitConverter;
import docx.render.FillResult;
import docx.render.FillShape;
import docx.render.IconBitmap;
import geom2.ArgbBitmap;
import geom2.FloatPoint;
import geom2.Graphics;
import geom2.ImageWriter;
import geom2.IntRect;
import geom2.Rect;
import geom2.Bounds;
import geom2.SizeF;
import app.sheet.BlobBuffer;
import geom2.AffineMatrix;
import app.sheet.ByteBufferStream;
import app.sheet.DataInput;

class IconSetRenderer extends ShapeFormulaBase
{
    /**
     * The icon set rule: its points are the thresholds, getEffectiveStep is the icon set id, and a
     * set dirty flag reverses the band order.
     */
    PercentBands      rule;
    /**
     * Its font size scales the icon in computeFill. It is set from the cell entry in the
     * constructor or in loadCell, or else looked up on first use.
     */
    private WorkbookCellStyle          cachedStyle;
    /**
     * Shared by all instances and created together on the first loadIconImage call; in this class
     * both are touched only while holding lock.
     */
    static ZipArchive iconArchive;
    static HashMap    iconCache;
    private static Object       lock = new Object();

    public IconSetRenderer( PercentBands rule_, CellEvaluator ctx_,CellValue entry_, ArrayList children_)
    {
        super(ctx_, entry_,children_);
        if(entry_!=null)
        {
            
            // A negative index selects the workbook's hidden sheet and any other index the sheet
            // at that position; the result is kept as the style.
            int styleId=entry_.index;
            Workbook3 book=ctx_.state.workbook.getSheets();
            cachedStyle=styleId<0?book.getHiddenSheet():book.getSheetAt(styleId);
        }
        rule = rule_;
    }

    static ImageWriter loadIconImage(int id) throws Exception
    {
        
        synchronized (lock)
        {
            if (iconArchive == null)
            {
                iconArchive = ZipArchive.open(ResourceLoader.read("Aspose.Cells.StyleObject.ConditionStyle.IconImages.zip"));
                iconCache = new HashMap();
            }

            // Each icon set id maps to one decoded PNG strip, which every later caller shares.
            ImageWriter img = (ImageWriter)iconCache.get(id);
            if (img == null)
            {
                ZipEntry entry = iconArchive.getEntry(IconNames.nameFor(id) + ".png");
                DataInput reader = new DataInput(iconArchive.openStream(entry));
                // The buffer is sized from the zip entry's declared size and filled by one read
                // call.
                byte[] buf = new byte[(int)entry.getSize()];
                reader.read(buf, 0, buf.length);
                reader.close();
                img = ImageWriter.open(new ByteBufferStream(buf));
                iconCache.put(id, img);
            }

            return img;
        }
    }

    static ByteBufferStream renderIcon( int id, int rowIndex_) throws Exception
    {
        // icons of a set are stacked vertically in the strip, 24 px apart
        int by = (getIconSetSize(id) - 1 - rowIndex_) * 24;
        // Band 0 comes from the lowest tile: in a three-icon set, rowIndex 0 gives by = 48 and
        // rowIndex 2 gives by = 0.
        ImageWriter strip = loadIconImage(id);
        ArgbBitmap bitmap = new ArgbBitmap(16, 16);
        Graphics gr = Graphics.create(bitmap);
        try
        {
            // Drawing reads the shared cached strip, so it holds the same lock that guards the
            // cache.
            synchronized (lock)
            {
                gr.drawImageScaled(strip, new Rect(0, 0, 16, 16), new Rect(0, by, 16, 16), 2);
            }
        }
        finally
        {
            // Released in finally, so a failed draw still frees the graphics context.
            gr.release();
        }
        ByteBufferStream out = new ByteBufferStream();
        ImageFormat format = ImageFormat.png();
        // The tile is encoded as PNG into a new stream that the caller owns and must close.
        bitmap.save(out, format);
        out.flush();
        return out;
    }

    private static IconBitmap createIconImage(int conditionStyleId, int rowIndex_) throws Exception
    {
        ByteBufferStream bytes = renderIcon(conditionStyleId, rowIndex_);
        // The tile is placed at the origin at 12 by 12 units, and computeFill's transform later
        // scales and moves it.
        return IconBitmap.create(new FloatPoint(0.0f, 0.0f), new SizeF(12.0f, 12.0f), bytes);
    }

    /**
     * Maps an icon set id to its icon count of 3, 4 or 5; any other id gives 0.
     */
    static int getIconSetSize( int iconSetType)
    {
        switch (iconSetType)
        {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return 4;

            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
                return 5;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 17:
            case 18:
                return 3;

            default:
                return 0;
        }
    }

    
    @Override
    public ArrayList buildAreas(Bounds clip_) throws Exception
    {
        int count = this.rule.getPoints().getCount();
        // A result of -1 means there is no numeric cell value or a threshold failed to evaluate,
        // and then no icon is produced.
        int rowIndex = this.findMatchingIndex();
        if (rowIndex == -1)
        {
            return null;
        }
        else
        {
            ByteBufferStream out=null;
            int conditionStyleId;
            // Id 21 takes per-band icons from the rule's cache. An icon code of 20 leaves the band
            // without an icon; otherwise the cached code and index pick the strip and the tile.
            if (rule.getEffectiveStep()==21)
            {
                    if (this.rule.getCache().get(rowIndex).getIconCode() ==20)
                    {
                        out = null;
                    }
                    else
                    {
                        conditionStyleId = this.rule.getCache().get(rowIndex).getIconCode();
                        rowIndex = this.rule.getCache().get(rowIndex).getIconIndex();
                        out= renderIcon(conditionStyleId,rowIndex);
                    }
            }
            else
            {
                // A set dirty flag flips the band order: with 3 points, band 0 becomes 2 and band
                // 2 becomes 0.
                if (this.rule.dirty)
                {
                    rowIndex = count - 1 - rowIndex;
                }
                conditionStyleId = this.rule.getEffectiveStep();
                out= renderIcon(conditionStyleId,rowIndex);
            }
         
            String s=null;
            if(out!=null)
            {
                try
                {
                    // Only the first getLength bytes are encoded, since the backing buffer can be
                    // longer than what was written. A failed encode leaves s null, and the stream
                    // is closed either way.
                    s=UnitConverter.toBase64(java.util.Arrays.copyOf(out.getBuffer(), (int)out.getLength()));
                }
                catch(Exception ex)
                {
                    ExceptionFormatter.ignoreException(ex);
                   
                }
                finally
                {
                    out.close();
                }
            }
            // The list holds the base64 text, which is null when there is no icon, followed by a
            // width and height of 16.
            ArrayList values_ = new ArrayList();
            BlobBuffer.append(values_, s);

            BlobBuffer.append(values_, 16);

            BlobBuffer.append(values_, 16);
            return values_;
        }
    }
    
    @Override
    public FillResult computeFill(Bounds clip_, double[] range_, int halign_, int valign_)
            throws Exception
    {
        int count = this.rule.getPoints().getCount();
        int rowIndex = this.findMatchingIndex();
        if (rowIndex == -1)
        {
            return null;
        }
        else
        {
            IconBitmap bitmap = null;
            int conditionStyleId;
            if (rule.getEffectiveStep()==21)
            {
                if (this.rule.getCache().get(rowIndex).getIconCode()!=20)
                {
                    conditionStyleId = this.rule.getCache().get(rowIndex).getIconCode();
                    rowIndex = this.rule.getCache().get(rowIndex).getIconIndex();
                    bitmap = createIconImage(conditionStyleId,rowIndex);
                }
            }
            else
            {
                if (this.rule.dirty)
                {
                    rowIndex = count - 1 - rowIndex;
                }
                conditionStyleId = this.rule.getEffectiveStep();
                bitmap = createIconImage(conditionStyleId,rowIndex);
            }

            FillResult res = new FillResult();
            FillResult layer = new FillResult();
            // With no bitmap, the FillResult is returned empty, with no shape or layer.
            if (bitmap != null)
            {
                // When no entry supplied a style, the context cell's style is read from the
                // worksheet and kept for later calls.
                if(this.cachedStyle==null)
                {
                    Worksheet ws=style.getWorksheet();
                    FormulaToken2 ct=this.context;
                    cachedStyle=ws.getCellStyle(ct.row, ct.column);
                }
                layer.setImage(bitmap);
                // The scale is the smaller of the two range_ factors times the font size divided
                // by 11. Factors 1 and 1.5 with size 11 give scale 1, and size 22 gives 2, so the
                // 12-unit icon is drawn 24 units tall.
                float scale = (float)(Math.min(range_[0], range_[1])*(this.cachedStyle.getFont().getSize()/11f));
                float left = clip_.getLeft();
                float top = 0.0f;
                // Vertical code 9 pins the icon to the top and code 1 centres its 12 * scale
                // height; any other code puts its bottom 1 unit above the clip's bottom.
                switch (valign_)
                {
                    case 9:
                        top = clip_.getTop();
                        break;

                    case 1:
                        top = (clip_.getTop() + clip_.getBottom()) / 2.0f - scale * 6.0f;
                        break;

                    default:
                        top = clip_.getBottom() - scale * 12.0f - 1.0f;
                }

                // Horizontal alignment applies only when the rule is not visible; otherwise the
                // icon stays at the left edge. Code 7 keeps the left edge, 8 moves the icon to the
                // right edge, and 1 or any other code centres it.
                if (!this.rule.getVisible())
                {
                    switch (halign_)
                    {
                        case 1:
                            left = clip_.getLeft() + clip_.getWidth() / 2.0f - 6.0f * scale;
                            break;

                        case 7:
                            break;

                        case 8:
                            left = clip_.getLeft() + clip_.getWidth() - 12.0f * scale;
                            break;

                        default:
                            left = clip_.getLeft() + clip_.getWidth() / 2.0f - 6.0f * scale;
                    }
                }

                // A uniform scale plus a translation to (left, top), so the 12-unit icon spans 12
                // * scale from that corner.
                layer.setTransform(new AffineMatrix(scale, 0.0f, 0.0f, scale, left, top));
                res.setShape(new FillShape(clip_));
                res.addLayer(layer);
            }

            return res;
        }
    }

    
    @Override
    protected void loadCell(CellEvaluator ctx_)
    {
        RowGrid map = ctx_.sheetData.getCellTable().rows;
        CellValue ck = new CellValue(ctx_.column);
        // Looks up the cell by row with a key holding only the column; a missing cell becomes
        // NullValue, which findMatchingIndex treats as not numeric.
        CellValue entry = map.find(ctx_.row, ck, 4);
        if (entry == null)
        {
            this.fill = NullValue.INSTANCE;
        }
        else
        {
            this.fill = CountValue.fromType(entry.type, entry.value);
            int styleId=entry.index;
            Workbook3 book=ctx_.state.workbook.getSheets();
            cachedStyle=styleId<0?book.getHiddenSheet():book.getSheetAt(styleId);
        }

    }
    
    @Override
    public boolean needsUpdate()
    {
        // Reports the rule's visible flag, the same flag that makes computeFill skip horizontal
        // alignment.
        return this.rule.getVisible();
    }
    
    // index of the highest threshold the cell value reaches, or -1 for a non-numeric value
    int findMatchingIndex()
    {
        CellEvaluator cellCtx = null;
        // The cell value is loaded on demand with a borrowed evaluator, and every return below
        // gives that evaluator back.
        if (this.fill == null)
        {
            cellCtx = ensureEvaluator();
            loadCell(cellCtx);

        }

        // Only kind 3 counts as numeric; further down it is read as a NumericValue.
        if (this.fill.kind() != 3)
        {
            if (cellCtx != null)
            {
                releaseEvaluator(cellCtx);
            }

            return -1;
        }
        else
        {
            ArrayList dbls = new ArrayList();
            if (cellCtx == null)
            {
                cellCtx = ensureEvaluator();
            }

            try
            {
                Iterator iter=this.rule.getPoints().iterator();
                while(iter.hasNext())
                {
                    ConditionalFormatValue entry=(ConditionalFormatValue)iter.next();
                    // Points without formula bytes are skipped here and again in the backward
                    // loop, so dbls holds one value per formula point and j stays in step with i.
                    if(entry.getFormulaBytes()==null)
                    {
                            continue;
                    }
                    double dv = this.resolvePoint(entry, cellCtx).getValue();
                    BlobBuffer.append(dbls, dv);
                }

                this.releaseEvaluator(cellCtx);
                // Cleared so that the catch below does not release the evaluator a second time.
                cellCtx = null;
                double dvFill = ((NumericValue)this.fill).getValue();

                int j = dbls.size() - 1;
                // Walks the thresholds from the highest point down; visible points match on >= and
                // the others only on >. With visible points 0, 33 and 67, a value of 50 returns 1
                // and a value of 67 returns 2.
                for (int i = this.rule.getPoints().getCount() - 1; i >= 0; --i)
                {
                    ConditionalFormatValue e1 = this.rule.getPoints().get(i);
                    if (e1.getFormulaBytes() == null)
                    {
                        continue;
                    }
                    double x = ((Double)dbls.get(j--)).doubleValue();
                    if (e1.isVisible())
                    {
                        if (dvFill >= x)
                        {
                            return i;
                        }
                    }
                    else if (dvFill > x)
                    {
                        return i;
                    }
                }

                // A value below every threshold still falls in band 0.
                return 0;
            }
            catch (Exception ex)
            {
                // Any failure while resolving the points gives -1, so no icon is drawn.
                if (cellCtx != null)
                {
                    releaseEvaluator(cellCtx);
                }
                return -1;
            }
        }
    }
}
