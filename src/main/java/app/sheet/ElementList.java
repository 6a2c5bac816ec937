package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.ReadSource;
import app.util.StreamBytes;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages collection of graphical objects (shapes) for a spreadsheet document.
 * 
 * <p>This is an internal implementation class that maintains the list of shapes
 * (images, charts, comments, etc.) with their properties and anchors.</p>
 * 
 */
public class ElementList extends ListBase {

    /** Reference to all documents in the workbook */
    private Workbook3 documents;
    /** Reference to the sheet this ElementList belongs to */
    private Sheet document;
    /** The owner of this list (a sheet, chart or page setup) */
    private Object owner;
    /** Extra list, taken over when copying into an empty list */
    private ArrayList extraList = null;
    /** Counter to assign new indices to shapes */
    private int idCounter;
    /** Layout state managing shape arrangement */
    private BlockRef layoutState;
    /** Raw bytes copied along with the elements */
    byte[] cachedBytes = null;
    
    /**
     * Creates an ElementList with a specific counter.
     * 
     * @param documents Workbook containing the sheet
     * @param document Sheet this list belongs to
     * @param orderer Ordering context for shapes
     * @param owner Owner object
     * @param counter Initial counter value, or -1 to let the ordering context create the layout
     */
    ElementList(Workbook3 documents, Sheet document, ShapeContext orderer, Object owner, int counter) {
        
        // The owner decides later behaviour: a Chart owner makes isDocumentOwner true, which stops
        // shapes from being added to the sheet's side lists. A PageSetup owner makes isFormOwner
        // true. A Sheet owner enables the kind-specific cleanup in removeElement.
        this.owner = owner;
        this.documents = documents;
        this.document = document;
        // A counter of -1 lets the ordering context build the layout state. Any other value is
        // handed to a new BlockRef. In both cases it does not seed idCounter.
        layoutState = (counter == -1) ? orderer.createLayout(this, orderer) : new BlockRef(this, orderer, counter);
        // Ids handed out by registerElement and registerWithData therefore start at 1. An index of
        // 0 means "not yet registered".
        idCounter = 0;
        
    }

    /**
     * Decrements the frame index of a shape whose record has type code 4
     * when that index is at or after the given order.
     * 
     * @param insertedRowIndex the order value
     * @param graphicObject the graphic object to update references for
     */
    private void adjustRefsAfterInsert(int insertedRowIndex, Shape graphicObject) {
        
        // Only shapes whose cached record has type code 4 carry a frame index that follows the
        // order numbering. All other shapes are left alone.
        RecordSource formulaContainer = graphicObject.shapeCache;
        
        if (formulaContainer != null && formulaContainer.fill != null && formulaContainer.fill.getTypeCode()== 4) {
        
            FrameState frameState = graphicObject.getFrame().getFrameState();
        
            // An index of -1 means the frame points at no order, so there is nothing to shift.
            if (frameState.index  == -1) {
                return;
            }
        
            // The frame index is zero-based and the order is one-based, so index + 1 is compared.
            // With order 3, index 2 becomes 1 and index 4 becomes 3, while index 1 is kept.
            if ((frameState.index + 1) >= insertedRowIndex) {
                frameState.index --;
            }
        
        }
        
    }

    /**
     * Clears or shifts the shadow references of all shapes after a shape is removed.
     * 
     * @param deletedRowIndex the removed shape
     */
    private void shiftIndicesAfterRemoval(Shape deletedRowIndex) {

        // Read while the removed shape is still in the list. removeElement calls this method
        // before items.remove, and that order must be kept.
        int rowOfDeleted = deletedRowIndex.indexInParent();

        for (Shape shape : (Iterable<Shape>) this) {
        
            final CellRange range = shape.shadow;

            if (range != null) {

                // Update the first reference
                int firstRow = range.firstRow;
                // A shadow end that pointed at the removed shape is set to -1. Ends after it move
                // down by one. With the removed position at 2, an end of 2 becomes -1, 5 becomes 4
                // and 1 stays.
                if (firstRow == rowOfDeleted) {
                    range.firstRow = -1;
                } else if (firstRow > rowOfDeleted) {
                    range.firstRow = --firstRow;
                }

                // Update the second reference
                int lastRow = range.lastRow;
                if (lastRow == rowOfDeleted) {
                    range.lastRow = -1;
                } else if (lastRow > rowOfDeleted) {
                    range.lastRow = --lastRow;
                }

            }
        
        }
        
    }

    /**
     * Maps a type code to a shape kind.
     * 
     * @param typeCode the type code
     * @return the shape kind
     */
    static int kindForTypeCode(int typeCode) {
        // Only type codes 1, 3 and 19 have their own kind. Every other code, including negative
        // ones, maps to 30.
        switch (typeCode) {
            case 1:
                return 2;
            case 3:
                return 3;
            case 19:
                return 4;
            default:
                return 30;
        }
    }

    /**
     * Creates a graphic object of the specified type.
     * 
     * @param graphicsType Type of graphic object
     * @return Created Shape object
     */
    public Shape createElementOfType(int graphicsType, int anchorType, int col1, int row1, int col2, int row2, int extra) throws Exception {

        // Each type has its own specialized class providing specific functionality
        switch (graphicsType) {
            
            // Types 16, 17 and 11 return null when the owner is a Chart. Types 6 and 11 also add
            // the new shape to the sheet's item or cursor list.
            case 3:
                return createCurveElement(anchorType, col1, row1, col2, row2, extra);
            
            case 1:
                return createPolygonElement(anchorType, col1, row1, col2, row2, extra);
            
            case 2:
                return createPathElement(anchorType, col1, row1, col2, row2, extra);
            
            case 11:
                return createFillElement(anchorType, col1, row1, col2, row2, extra);
            
            case 4:
                return createTriangleElement(anchorType, col1, row1, col2, row2, extra);
            
            case 7:
                return createLineElement(anchorType, col1, row1, col2, row2, extra);
            
            case 16:
                return createImageElement(anchorType, col1, row1, col2, row2, extra);
            
            case 6:
                return createShape(anchorType, col1, row1, col2, row2, extra);
            
            case 12:
                return createTextElement(anchorType, col1, row1, col2, row2, extra);
            
            case 18:
                return createTableElement(anchorType, col1, row1, col2, row2, extra);
            
            case 17:
                return createScrollBarElement(anchorType, col1, row1, col2, row2, extra);
            
            case 19:
                return createLabelElement(anchorType, col1, row1, col2, row2, extra);
            
            case 20:
                return createGroupElement(anchorType, col1, row1, col2, row2, extra);
            
            case 14:
                return createRectElement(anchorType, col1, row1, col2, row2, extra);
            
            default:
                // Default fallback for unrecognized types - create generic object
                Shape diff = new GenericShape(this);
                diff.applyPlacement(anchorType, col1, row1, col2, row2, extra);
                registerElement(diff);
                return diff;

        }

    }

    /**
     * Creates a graphical object without data.
     * 
     * @param graphicsType The type of the graphical object
     * @param anchorType The anchor type
     * @param left Left position
     * @param top Top position
     * @param right Right position
     * @param bottom Bottom position
     * @return The created Shape object, or null for an unknown type
     */
    public Shape createElement(int graphicsType, int anchorType, int left, int top, int right, int bottom) {
        // With null data, type 8 takes the ordinary path. Type 24 still goes through
        // registerWithData, with null data.
        return createElementWithData(graphicsType, anchorType, left, top, right, bottom, null);
    }

    /**
     * Creates a graphical object with data, supporting various types (Image, Drawing, Chart).
     */
    public Shape createElementWithData(int graphicsType, int anchorType, int left, int top, int right, int bottom, byte[] data) {
        
        Shape diff;

        switch (graphicsType) {
            
            // Shapes built in this switch are registered and anchored after it ends. Types 8 (with
            // data) and 24 return early from inside it.
            case 16:
                diff = new ParamVarInfo(this);
        
                break;
            
            case 6:
                diff = new Item(this);

                break;
            
            case 12:
                diff = new PictureNode(this);
             
                break;

            case 17:
                diff = new ScrollBar(this);

                break;
            
            case 18:
                diff = new ListBox(this);

                break;
            
            case 14:
                diff = new LabelElement(this);
             
                break;

            case 19:
                diff = new ShapeNeighbors(this);
                
                break;

            case 20:
                diff = new DataLabelObject(this);
                
                break;

            case 29:
                diff = new Shape(this, 29, this);
                
                break;
            
            case 8:
                PageAttribute imageElement = new PageAttribute(this);
                diff = imageElement;

                // The image needs the value returned by registerWithData before initializeFormat.
                // That is why registration happens here and not at the shared tail.
                if (data != null) {
                    // Registered together with its data
                    int imageData = registerWithData(imageElement, data);
                    imageElement.initializeFormat(imageData);
                    // Offsets take a width and a height. For example, left 10, right 50, top 5,
                    // bottom 25 gives width 40 and height 20.
                    diff.setAnchorOffsets(anchorType, left, top, right - left, bottom - top);

                    return diff;
                }

                break;
            
            case 0:
                diff = new ContainerRecord(this);

                break;
            
            case 7:
                diff = new ContainerShape(this);
                
                break;
            
            case 1:
                diff = new LineElement(this);
                
                break;
            
            case 2:
                diff = new Region(this);
                
                break;

            case 3:
                diff = new DefaultTextStyle(this);
                
                break;
            
            case 4:
                diff = new ChunkUtil(this);
                
                break;
            
            case 24:
                EmbeddedObject embeddedObject = new EmbeddedObject(this);
                diff = embeddedObject;
                // Registered together with its data
                int objectData = registerWithData(embeddedObject, data);
                embeddedObject.initializeFormat(objectData);
                diff.setAnchorOffsets(anchorType, left, top, right - left, bottom - top);
                
                return diff;
            
            case 11:
                diff = new CheckBoxShape(this);

                break;
            
            default:
                // Unknown types create nothing and register nothing.
                return null;
        
        }
        
        // Registration comes first, so the anchor is set on a shape that already has its index.
        registerElement(diff);
        diff.setAnchorOffsets(anchorType, left, top, right - left, bottom - top);

        return diff;
        
    }

    /**
     * Creates a shape element.
     * 
     * @param anchorType The anchor type for the shape
     * @param col1 First column
     * @param row1 First row
     * @param col2 Second column
     * @param row2 Second row
     * @return The created Shape object
     */
    Item createShape(int anchorType, int col1, int row1, int col2, int row2, int widthEmu) {

        // Placement and registration come before the sheet's item list sees the shape.
        Item shape = new Item(this);
        shape.applyPlacement(anchorType, col1, row1, col2, row2, widthEmu);
        registerElement(shape);

        // Lists owned by a chart keep the item only in this list.
        if (!isDocumentOwner()) {
            document.getItemList().add(shape);
        }
        
        return shape;
        
    }

    /**
     * Refreshes all elements in the list.
     */
    void refreshElements() {
        
        for (Shape shape : (Iterable<Shape>) this) {
            
            LineDocument richText = shape.textBody;
            
            if (richText != null) {
                
                // A label reference is pushed onto the formula stack only when the text has more
                // than one marker.
                if (shape.labelSet != null) {
                    
                    if (richText.countMarkers() > 1) {
                        getDocuments().getFormulaStack().insertItem(shape.labelSet.getFont());
                    }
                    
                }
                
                // Text items are relinked against the workbook starting from position 0.
                WorkbookFontList.relinkItems(getDocuments(), shape.getTextHelper(), 0);

            }
            
            // Kind 5 shapes are cast to SharedFormula, so that kind must only be used by
            // SharedFormula shapes.
            if (shape.getKind() == 5) {
                ((SharedFormula) shape).getExpression().attach(getDocuments().getFormulaStack());
            }
            
        }
        
    }

    /**
     * Applies a shift to cell states, shared objects and all shapes.
     * 
     * @param rowIndex the index where the shift starts
     * @param offset the amount of the shift
     * @param d the sheet passed on to the shifted data
     * @param insert flag passed on to the shifted data
     */
    void applyTransform(int rowIndex, int offset, Sheet d, boolean insert) {

        // A zero offset returns before anything is touched, including cell states and shared
        // objects.
        if (offset == 0) {
            return; // No change
        }
        
        int changeType = offset;

        // Empty collections are skipped instead of being asked to shift.
        if (getDocument().getCellStates().getCount() != 0) {
            getDocument().getCellStates().shiftRows(rowIndex, changeType);
        }

        if (getDocument().getCharts().getCount() != 0) {
            getDocument().getCharts().drawImages(rowIndex, changeType, d, insert);
        }

        // Update each graphic object
        for (Shape drawing : (Iterable<Shape>) this) {

            // Update if object has formula data
            if (drawing.formulaBytes != null) {
                // Each byte array is rewritten in place over its whole range, from 0 to length -
                // 1.
                FormatDispatcher.writeFrameData(d, insert, rowIndex, changeType, 0, 0, 0, drawing.formulaBytes.length - 1, drawing.formulaBytes);
            }

            // Update if object has value data
            if (drawing.valueBytes != null) {
                FormatDispatcher.writeFrameData(d, insert, rowIndex, changeType, 0, 0, 0, drawing.valueBytes.length - 1, drawing.valueBytes);
            }

            // Top-level objects
            if (!drawing.isChild()) {
                drawing.shiftColumns(rowIndex, changeType, d, insert);
            }

        }

    }

    /**
     * Removes a drawing from the list.
     * 
     * @param element the element to remove
     */
    void removeElement(Shape element) {
        
        // For a group, its children are removed first. Each child removal can remove the group
        // again through the empty-group check at the end.
        if (element.isGroup()) {

            ContainerRecord group = (ContainerRecord) element;
            Shape[] groupedShapes = group.getChildArray();

            if (groupedShapes != null && groupedShapes.length != 0) {

                for (Shape drawing : groupedShapes) {
                    removeElement(drawing);
                }

                // The last child's removal may already have removed this group.
                if (!items.contains(element)) {
                    return;
                }

            }

        }
        
        // The child is taken out of its parent's children by identity. Only the first match is
        // removed.
        if (element.isChild()) {
        
            ContainerRecord group = element.getParentGroup();
            if (group.getChildren() != null) {

                for (int j = 0; j < group.getChildren().size(); j++) {

                    Shape shape = (Shape) group.getChildren().get(j);

                    if (shape == element) {
                        group.getChildren().remove(j);
                        break;
                    }

                }

            }

        }

        // Must run before items.remove, because the removed shape's position is still needed.
        shiftIndicesAfterRemoval(element);
        
        items.remove(element);
        
        // Kind-specific lists are kept only when the owner is a Sheet. Chart and PageSetup owners
        // skip this cleanup.
        if (owner instanceof Sheet) {

            int type = element.getKind();
            
            switch (type) {
                
                case 5:
                    SharedFormula obj = (SharedFormula) element;
                    document.getCharts().removeChart(obj.getExpression());
                    break;
                    
                case 24:
                    document.getEmbeddedObjects().remove((EmbeddedObject) element);
                    break;
                    
                case 8:
                    PageAttribute imageDraw = (PageAttribute) element;
                    document.getPageAttributes().remove(imageDraw);
                    // After the page attribute is removed, its order is released or marked through
                    // updateOrderAfterMove.
                    updateOrderAfterMove(imageDraw.getIndex());
                    break;
                    
                case 25:
                    document.getCellStates().removeArea(((ObjectHolder) element).getCellState());
                    break;
                    
                case 6:
                    document.getItemList().remove((Item) element);
                    break;
                    
                case 11:
                    CheckBoxShape commentData = (CheckBoxShape) element;
                    document.getCursorList().remove(commentData);
                    break;
                
                case 20:
                    // Kind 20 removals lower the layout counter by one. For example, a counter of
                    // 4 becomes 3.
                    getLayoutState().getCounter().setValue(getLayoutState().getCounter().getValue() - 1);
                    break;
                            
            }
            
        }

        // Once a group has lost its last child, the group itself is removed.
        if (element.isChild()) {

            ContainerRecord group = element.getParentGroup();
            
            if (group.getChildren() == null || group.getChildren().size() == 0) {
                removeElement(group);
            }
            
        }

    }

    /**
     * Copies drawings from a source list to this list.
     * 
     * @param source Source ElementList
     * @param startRow Starting row to copy from
     * @param destRow Destination row
     * @param rowCount Number of rows
     * @param d copy context
     */
    void copyElementsFrom(ElementList source, int startRow, int destRow, int rowCount, CopyContext d) throws Exception {
        
        // Copying a list onto itself at the same row would change nothing.
        if (startRow == destRow && source == this) {
            return; // Same position and source, no need to copy
        }
        
        // endRow is exclusive and rowOffset is the last copied row. lastRow is the distance moved.
        // For example, startRow 5, rowCount 3, destRow 10 gives endRow 8, rowOffset 7 and a
        // distance of 5.
        int endRow = startRow + rowCount;
        int rowOffset = endRow - 1;
        final int lastRow = destRow - startRow;
        int contrast = source.getCount();
        
        for (int i = 0; i < contrast; i++) {

            Shape shape = source.get(i);
            
            // A width below Double.MIN_VALUE means zero or negative, so such shapes are not
            // copied.
            if (shape.getWidth() < Double.MIN_VALUE) {
                continue; // Skip elements with zero width
            }

            if (shape.getHeight() < Double.MIN_VALUE) {
                continue; // Skip elements with zero height
            }

            // Skip elements with parents
            if (shape.isChild()) {
                continue;
            }

            // Check if this is a comment drawing
            if (shape.getKind() == 25) {
                ObjectHolder comment = (ObjectHolder) shape;
                CellState cmt = comment.getCellState();

                int cmtRow = cmt.getRow();

                // A comment is copied only when its row lies in [startRow, endRow).
                if (cmtRow < startRow || cmtRow >= endRow) {
                    continue; // Comment is outside the copied range
                }

                // findPosition locates the slot for the target row and column, and the copy
                // overwrites that cell state.
                CellState added = getDocument().getCellStates().get(getDocument().getCellStates().findPosition(cmtRow + lastRow, cmt.getColumn()));
                added.copyFrom(cmt, d);
                added.getHolder().setWidth(comment.getWidth());
                added.getHolder().setHeight(comment.getHeight());
                continue;
            }

            // Shapes with anchor type 0 are not copied by row.
            if (shape.getAnchorType() == 0) {
                continue;
            }

            int topRow = shape.getUpperLeftRow();
            int startRow1 = shape.getTopBoundary();
            // When the right cell equals LayoutState4.defaultHeight, the range effectively starts
            // one later. When the display height is 0, it effectively ends one earlier.
            int firstCell = shape.getRightCell() == LayoutState4.defaultHeight ? topRow + 1 : topRow;
            int lastCell = shape.getDisplayHeight() == 0 ? startRow1 - 1 : startRow1;

            // Only shapes lying wholly inside startRow..rowOffset are copied.
            if (firstCell < startRow) {
                continue;
            }

            if (lastCell > rowOffset) {
                continue;
            }

            // The clone receives no group. The anchor is moved afterwards according to its type.
            Shape d1 = cloneElement(shape, null, d);
            if (d1 == null) {
                continue;
            }
            
            switch (d1.getAnchorType()) {
                
                // Type 1 moves only the left value by the distance. Type 2 moves both left and
                // top. For example, a distance of 5 moves left 6 to 11.
                case 1:
                    d1.getProperties().getAnchor().setLeft(topRow + lastRow);
                    break;
                
                case 2:
                    d1.getProperties().getAnchor().setLeft(topRow + lastRow);
                    d1.getProperties().getAnchor().setTop(startRow1 + lastRow);
                    break;

            }

        }

    }

    /**
     * Checks if a drawing references a specific row index.
     * 
     * @param n The row index to check
     * @param object The object to check
     * @return true if the drawing references this row
     */
    boolean isReferencedBy(int n, Shape object) {

        RecordSource graphicObject = object.shapeCache;
        
        // Only records with type code 4 carry a frame order.
        if (graphicObject != null && graphicObject.fill != null && graphicObject.fill.getTypeCode()== 4) {
        
            FrameState frameState = object.getFrame().getFrameState();

            // The frame index is zero-based, so index 2 matches order 3.
            if (frameState.index + 1 == n) {
                return true;
            }
        
        }
    
        return false;

    }

    /**
     * Creates an image drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The created drawing, or null if this list belongs to a chart
     */
    ParamVarInfo createImageElement(int anchorType, int col1, int row1, int col2, int row2, int ordinal) {

        // Lists owned by a chart do not create this kind and return null.
        if (isDocumentOwner()) {
            return null;
        }
        
        ParamVarInfo imageElement = new ParamVarInfo(this);
        imageElement.applyPlacement(anchorType, col1, row1, col2, row2, ordinal);
        registerElement(imageElement);

        return imageElement;

    }

    /**
     * Flushes pending rich text elements and processes chart references.
     */
    void finishElements() {
        
        // Every text body has its pending content flushed before the chart formulas are attached.
        for (Shape shape : (Iterable<Shape>) this) {
            
            LineDocument d2rtobj = shape.textBody;
            
            // Flush pending text content
            if (d2rtobj != null) {
                d2rtobj.flushPending();
            }
            
            // If this is a chart, attach its formula to the workbook's formula stack
            if (shape.getKind() == 5) {
                ((SharedFormula) shape).getExpression().attach(getDocuments().getFormulaStack());
            }
            
        }
        
    }

    /**
     * Removes an element at the specified index.
     * 
     * @param n The index of the element to remove
     */
    void removeElementAt(int n) {
        removeElement(get(n));
    }

    /**
     * Registers a shape element with the layout and ordering system.
     * 
     * @param element the shape element to register
     */
    void registerElement(Shape element) {

        // Shapes that already have a nonzero index keep it and are not registered with the layout
        // state again. They are still appended to the list.
        if (element.getIndex() == 0) {
            // The counter is raised before use, so ids start at 1 and follow one another: 1, 2, 3.
            idCounter++;
            element.setIndex(this.idCounter);
            this.layoutState.register(element);
        }

        BlobBuffer.add(this.items, element);
        
    }

    /**
     * Creates a scrollbar drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created ScrollBar drawing, or null if this list belongs to a chart
     */
    ScrollBar createScrollBarElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        // Lists owned by a chart return null and register nothing.
        if (isDocumentOwner()) {
            return null;
        }
        ScrollBar scrollBar = new ScrollBar(this);
        scrollBar.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(scrollBar);
        return scrollBar;
    }

    /**
     * Returns the layout state for this element list.
     *
     * @return The layout state
     */
    BlockRef getLayoutState() {
        return this.layoutState;
    }

    /**
     * Removes an element at the specified index.
     * 
     * @param i The index of the element to remove
     */
    void removeFromList(int i) {
        // Only the list entry is removed. No side lists, shadows or groups are updated, unlike in
        // removeElement.
        this.items.remove(i);
    }

    /**
     * Creates a text drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created PictureNode drawing
     */
    PictureNode createTextElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        PictureNode textNode = new PictureNode(this);
        textNode.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(textNode);
        return textNode;
    }

    /**
     * Gets the shape ordering context.
     * 
     * @return the ShapeContext managing shape ordering
     */
    ShapeContext getOrderer() {
        return layoutState.getContext();
    }

    /**
     * Removes a drawing element with the specified ID.
     * 
     * @param id the ID of the element to remove
     */
    void removeById(int id) {

        // Only the first shape with this index is removed.
        for (Shape shape : (Iterable<Shape>) this) {

            if (shape.getIndex() == id) {
                removeElement(shape);
                break;
            }

        }

    }

    /**
     * Gets the current ID counter value.
     * 
     * @return the current ID counter
     */
    int getIdCounter() {
        return this.idCounter;
    }

    /**
     * Creates a table drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created ListBox drawing
     */
    ListBox createTableElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        ListBox tbar = new ListBox(this);
        tbar.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(tbar);
        return tbar;
    }

    /**
     * Releases the order reference of a removed picture.
     * 
     * <p>If a sheet's data table still references the order, the reference is only
     * marked; otherwise it is removed and later references are shifted.</p>
     * 
     * @param alt The order value
     */
    void updateOrderAfterMove(int alt) {

        // An order of 0 means no order is attached, so nothing is released.
        if (alt == 0) {
            return;
        }
        
        // The reference table is zero-based, so order n lives at position n - 1.
        if (hasOrderReference(alt)) {
            // While a data table still refers to the order, its slot is only marked with -1 so
            // later positions stay valid.
            layoutState.getContext().getReferenceTable().markRef(alt - 1, -1);
        } else {
            // Otherwise the slot is removed, and every data table reference after it moves down.
            layoutState.getContext().getReferenceTable().removeRef(alt - 1);
            updateOrderReferences(alt);
        }

    }

    /**
     * Sets the ID counter, keeping its lower 16 bits.
     * 
     * @param idCounter the ID counter to set
     */
    void setIdCounter(int idCounter) {
        // Only the lower 16 bits are kept. For example, 70000 becomes 4464 and -1 becomes 65535.
        this.idCounter = idCounter & 0xFFFF;
    }

    /**
     * Creates a group box drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created DataLabelObject drawing
     */
    DataLabelObject createGroupElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        DataLabelObject grbox = new DataLabelObject(this);
        grbox.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(grbox);
        return grbox;
    }

    /**
     * Determines whether this ElementList belongs to a chart.
     * 
     * @return true if the owner is a Chart
     */
    boolean isDocumentOwner() {
        // A chart owner is the only case this returns true.
        return owner instanceof Chart;
    }

    /**
     * Checks whether any sheet's data table references the specified order.
     *
     * @param value The order value to check
     * @return true if any sheet's data table contains a reference to this order value
     */
    boolean hasOrderReference(int value) {

        for (int i = 0; i < getDocuments().getCount(); i++) {

            Sheet sheet = getDocuments().get(i);

            // Sheets without a page setup are not checked.
            if (sheet.getPageSetup() == null) {
                continue;
            }

            ElementList dataTable = sheet.getDataTable();

            // Empty data tables are skipped without a lookup.
            if (dataTable.getCount() > 0) {

                if (dataTable.referencesRow(value)) {
                    return true;
                }

            }

        }

        return false;

    }

    @Override
    public Shape get(int i) {
        return (Shape) items.get(i);
    }

    /**
     * Creates a label drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created LabelInfo drawing with label-specific configuration
     * @throws Exception if an error occurs during creation
     */
    ShapeNeighbors createLabelElement(int anchorType, int col1, int row1, int col2, int row2, int w) throws Exception {
        
        ShapeNeighbors label = new ShapeNeighbors(this);
        
        // The mode is set before placement. The font and wrapping are set before registration.
        label.getProperties().getSettings().setMode(1);
        label.applyPlacement(anchorType, col1, row1, col2, row2, w);
        label.getTextBody().getFont().setSize(8);
        label.getTextBody().getFont().setName("Tahoma", false, 0);
        label.getTextBody().getBodyProperties().setWordWrap(true);
        
        registerElement(label);
        
        return label;
        
    }

    /**
     * Determines if this ElementList belongs to a PageSetup.
     * 
     * @return true if the owner is a PageSetup
     */
    boolean isFormOwner() {
        return this.owner instanceof PageSetup;
    }

    /**
     * Checks if any drawing element references the specified order.
     * 
     * @param savedOrder the order value to check
     * @return true if any drawing element references this order
     */
    boolean containsReference(int savedOrder) {
        
        for (Shape shape : (Iterable<Shape>) this) {
            
            switch (shape.getKind()) {
                
                // Charts are checked only through their formula. They break before the frame
                // check.
                case 5:

                    SharedFormula chart = (SharedFormula) shape;

                    if (chart.getExpression().isIndexReferenced(savedOrder)) {
                        return true;
                    }
                    
                    break;
                
                case 8:
                case 30:
                case 24:

                    PropertyTable props = shape.getProperties().getPropertyTable();

                    // A property value of 0 means unset and never matches.
                    int savedOrderId = props.getInt(0x4104, 0);

                    if (savedOrderId != 0) {

                        if (savedOrderId == savedOrder) {
                            return true;
                        }

                    }
                    // fall through
                    
                default:
                    if (isReferencedBy(savedOrder, shape)) {
                        return true;
                    }

                    break;
                
            }
            
        }

        return false;

    }

    /**
     * Gets the owner of this ElementList.
     * 
     * @return the owner object
     */
    Object getOwner() {
        return owner;
    }

    /**
     * Registers a shape with data.
     * 
     * @param shape the shape to register
     * @param data the data to associate with the shape
     * @return the value from the layout state, or 0 if the shape already had an index
     */
    int registerWithData(Shape shape, byte[] data) {

        int ptr = 0;

        // The return value stays 0 for shapes that already have an index. In that case the data is
        // not passed on.
        if (shape.getIndex() == 0) {

            idCounter++;

            shape.setIndex(this.idCounter);
            ptr = this.layoutState.registerWithData(shape, data);

        }

        // The shape is appended whether or not it was newly indexed.
        BlobBuffer.add(this.items, shape);

        return ptr;

    }

    /**
     * Gets the extra list for additional properties.
     * 
     * @return the ArrayList of extra properties
     */
    ArrayList getExtraList() {
        return extraList;
    }

    /**
     * Creates a line drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created ContainerShape drawing
     */
    ContainerShape createLineElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        ContainerShape lineDraw = new ContainerShape(this);
        lineDraw.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(lineDraw);
        return lineDraw;
    }

    /**
     * Creates a CheckBoxShape drawing at the specified anchor position and adds it to the sheet.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created drawing, or null if this list belongs to a chart
     */
    CheckBoxShape createFillElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        // Lists owned by a chart return null before anything is created.
        if (isDocumentOwner()) {
            return null;
        }
        CheckBoxShape cursor = new CheckBoxShape(this);
        cursor.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(cursor);
        // The cursor is added to the sheet's cursor list after it has been registered.
        document.getCursorList().add(cursor);
        return cursor;
    }

    /**
     * Updates all order references in the sheets' data tables after an order is removed.
     *
     * @param savedOrder The order value
     */
    void updateOrderReferences(int savedOrder) {

        for (int i = 0; i < getDocuments().getCount(); i++) {

            Sheet sheet = getDocuments().get(i);

            // Sheets without a page setup are skipped, just as in hasOrderReference.
            if (sheet.getPageSetup() == null) {
                continue;
            }

            ElementList table = sheet.getDataTable();
            
            if (table.getCount() > 0) {
                table.shiftRowsAfter(savedOrder);
            }

        }

    }

    /**
     * Creates an image drawing at the specified anchor position with scaling.
     * 
     * @param anchorType The anchor type for positioning
     * @param row1 The top row
     * @param src The data source for the image
     * @param scalex The horizontal scale percentage
     * @param scaley The vertical scale percentage
     * @return The created image drawing
     */
    PageAttribute createScaledImage(int anchorType, int row1, ReadSource src, int scalex, int scaley) throws Exception {
                
        // Both scales are percentages and must be positive, or a CellShiftException with code 6 is
        // thrown.
        if (scalex <= 0 || scaley <= 0) {
            throw new CellShiftException(6, "Scale of image should be larger than 0.");
        }
        
        // The anchor is checked before anything is created or registered.
        AnchorCheck.check(anchorType, row1);

        PageAttribute imageDraw = new PageAttribute(this);
        // The whole source is read into memory and registered together with the new index.
        int imageData = registerWithData(imageDraw, StreamBytes.readAll(src, false));
        
        imageDraw.initializeFormat(imageData);
        
        PictureBase dim = imageDraw.getCurrentEntry();
        int w = 0, h = 0;

        // Without a current entry, width and height both stay 0.
        if (dim != null) {

            // The percentage scale is rounded to the nearest value. For example, 200 at 150 gives
            // 300, and 33 at 50 gives 16.5 + 0.5, which is 17.
            w = (int) (dim.width * scalex / 100.0F + 0.5);
            h = (int) (dim.height * scaley / 100.0F + 0.5);
        
        }

        // Both columns are passed as 0, the scaled height is passed as the second row, and the
        // width as the extra value.
        imageDraw.applyPlacement(anchorType, 0, row1, 0, h, w);
        
        // The image is added to the sheet's page attributes even when the owner is a chart.
        getDocument().getPageAttributes().add(imageDraw);
        
        return imageDraw;

    }

    /**
     * Creates a rectangle drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created LabelElement drawing
     */
    LabelElement createRectElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        LabelElement shape = new LabelElement(this);
        shape.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(shape);
        return shape;
    }

    /**
     * Creates a drawing of a specific type and registers it.
     * 
     * @param type the drawing object type to create
     * @param typeCode the associated type code
     * @return a new Shape of the specified type
     */
    Shape createElementByType(int type, int typeCode) {

        Shape newDrawing;

        switch (type) {
            
            case 8:
                
                PageAttribute imageDraw = new PageAttribute(this);
                newDrawing = imageDraw;
                
                if (!isDocumentOwner()) {
                    document.getPageAttributes().add(imageDraw);
                }

                break;

            // Object ids come from the workbook-wide counter. It is raised first, so the first
            // object id is 1.
            case 24:
                
                EmbeddedObject embeddedObject = new EmbeddedObject(this);
                newDrawing = embeddedObject;
                
                // Next object id from the workbook counter
                getDocuments().blockSize++;
                
                embeddedObject.setObjectId(getDocuments().blockSize);

                // The embedded object is added to the sheet regardless of the owner.
                document.getEmbeddedObjects().add(embeddedObject);
                
                break;

            case 6:
                Item tbox = new Item(this);
                newDrawing = tbox;
                
                if (!isDocumentOwner()) {
                    getDocument().getItemList().add(tbox);
                }
                
                break;

            case 15:
                newDrawing = new ShapeGroup2(this);
                
                break;

            case 0:
                ContainerRecord shpGroup = new ContainerRecord(this);
                newDrawing = shpGroup;
                
                break;

            case 12:
                newDrawing = new PictureNode(this);
                
                break;

            case 7:
                ContainerShape ctlDraw = new ContainerShape(this);
                newDrawing = ctlDraw;
                
                break;
            
            // The shape returned for kind 5 is the chart's reference resolver, not the chart
            // itself.
            case 5:
                
                Chart chart = new Chart(getDocument());
                newDrawing = chart.getReferenceResolver();

                if (!isDocumentOwner()) {
                    document.getCharts().addChart(chart);
                }

                break;
            
            case 4:
                newDrawing = new ChunkUtil(this);
                
                break;
            
            case 1:
                newDrawing = new LineElement(this);
                
                break;
            
            case 2:
                newDrawing = new Region(this);
                
                break;
            
            case 19:
                newDrawing = new ShapeNeighbors(this);
                
                break;
            
            case 20:
                newDrawing = new DataLabelObject(this);
                
                break;
            
            case 3:
                newDrawing = new DefaultTextStyle(this);
                
                break;

            case 16:
                newDrawing = new ParamVarInfo(this);
                
                break;
            
            case 17:
                
                newDrawing = new ScrollBar(this);

                break;
            
            case 18:
                newDrawing = new ListBox(this);
                
                break;
            
            case 14:
                newDrawing = new LabelElement(this);
                
                break;
            
            case 11:
                
                CheckBoxShape commentDraw = new CheckBoxShape(this);
                newDrawing = commentDraw;
                
                if (!isDocumentOwner()) {
                    getDocument().getCursorList().add(commentDraw);
                }
                
                break;
            
            // Unknown types fall back to the type code. 19, 20, 1 and 3 pick a specific class, and
            // every other code, 4095 included, gets a GenericShape carrying that code.
            default:
            switch (typeCode) {
                
                case 19:
                    newDrawing = new ChunkUtil(this);
                    
                    break;

                case 20:
                    newDrawing = new LineElement(this);
                    
                    break;

                case 1:
                    newDrawing = new Region(this);
                    
                    break;
                
                case 3:
                    newDrawing = new DefaultTextStyle(this);
                    
                    break;
                
                case 4095: 
                    newDrawing = new GenericShape(this,typeCode);
                    
                    break;
                
                default:
                    newDrawing = new GenericShape(this, typeCode);
                    
                    break;
            
            }
            
            break;
        
        }

        // New shapes start without a cache, a text body or a label set. They are cleared before
        // registration.
        newDrawing.shapeCache = null;
        newDrawing.textBody = null;
        newDrawing.labelSet = null;
        
        registerElement(newDrawing);

        return newDrawing;
        
    }

    /**
     * Gets the Workbook3 this ElementList belongs to.
     * 
     * @return the Workbook3 owner
     */
    Workbook3 getDocuments() {
        return documents;
    }

    /**
     * Clones a drawing element.
     * 
     * @param shape The shape to clone
     * @param group The parent container (may be null)
     * @param d copy context
     * @return The cloned Shape, or null for kinds that are not copied
     * @throws Exception If an error occurs
     */
    Shape cloneElement(Shape shape, ContainerRecord group, CopyContext d) throws Exception {
        
        Shape newDrawing;
        
        // For kinds that copy before registering, registerElement sees whatever index copyFrom
        // left on the new shape. A nonzero index is kept and is not registered with the layout
        // state.
        switch (shape.getKind()) {
            
            case 30:
                
                GenericShape sourceGeneric = (GenericShape) shape;
                GenericShape copyGeneric = new GenericShape(this);
                newDrawing = copyGeneric;
                newDrawing.copyFrom(sourceGeneric, d);
                registerElement(newDrawing);
                
                break;
            
            case 0:
                
                ContainerRecord sourceGroup = (ContainerRecord) shape;
                ContainerRecord copyGroup = new ContainerRecord(this);
                newDrawing = copyGroup;
                // The group is registered before its children, so it comes before them in the
                // list.
                registerElement(newDrawing);
                copyGroup.copyFrom(sourceGroup, d);
                Shape[] children = sourceGroup.getChildArray();

                // A source group without children leaves the copy with its children cleared.
                if (children == null || children.length == 0) {
                    copyGroup.clearChildren();
                    break;
                }

                for (Shape drawing : children) {
                    // Each clone of a child adds itself to copyGroup at the end of the recursive
                    // call.
                    cloneElement(drawing, copyGroup, d);
                }

                break;
            
            case 8:
                
                PageAttribute sourcePicture = (PageAttribute) shape;
                PageAttribute copyPicture = new PageAttribute(this);
                newDrawing = copyPicture;
                registerElement(newDrawing);
                copyPicture.copyFrom(sourcePicture, d);
                
                if (!isDocumentOwner()) {
                    // The copy is added to the sheet at this list's sheet index unless the owner
                    // is a chart.
                    documents.get(document.getSheetIndex()).getPageAttributes().add(copyPicture);
                }
                
                break;
            
            case 9:
                ImageShape sourceImage = (ImageShape) shape;
                newDrawing = new ImageShape(this);
                newDrawing.copyFrom(sourceImage, d);
                registerElement(newDrawing);
                
                break; 
            
            case 33:
                
                CustomShape sourceCustom = (CustomShape) shape;
                CustomShape copyCustom = new CustomShape(this);
                newDrawing = copyCustom;
                registerElement(newDrawing);
                copyCustom.copyFrom(sourceCustom, d);
                
                break;

            case 34:
                
                CustomXmlPart sourceAuxiliary = (CustomXmlPart) shape;
                CustomXmlPart copyAuxiliary = new CustomXmlPart(this);
                newDrawing = copyAuxiliary;
                registerElement(newDrawing);
                copyAuxiliary.copyFrom(sourceAuxiliary, d);
                
                break;

            case 5:
                
                SharedFormula derivative = (SharedFormula) shape;
                Chart copyChart = new Chart(document);
                copyChart.getReferenceResolver().mergeFrom(derivative, d);
                newDrawing = copyChart.getReferenceResolver();

                // The chart's reference resolver is what gets registered and returned.
                registerElement(copyChart.getReferenceResolver());

                if (!isDocumentOwner()) {
                    documents.get(document.getSheetIndex()).getCharts().addChart(copyChart);
                }

                break;

            case 6:
                
                Item sourceItem = (Item) shape;
                Item copyItem = new Item(this);
                newDrawing = copyItem;
                registerElement(newDrawing);
                newDrawing.copyFrom(sourceItem, d);
                
                if (!isDocumentOwner()) {
                    documents.get(document.getSheetIndex()).getItemList().add(copyItem);
                }
                
                break;

            case 7:
                
                ContainerShape listDraw = (ContainerShape) shape;
                ContainerShape copyContainer = new ContainerShape(this);
                newDrawing = copyContainer;
                registerElement(newDrawing);
                copyContainer.copyFrom(listDraw, d);
                
                break;
            
            case 12:
                
                PictureNode sourcePictureNode = (PictureNode) shape;
                PictureNode copyPictureNode = new PictureNode(this);
                newDrawing = copyPictureNode;
                registerElement(newDrawing);
                copyPictureNode.copyFrom(sourcePictureNode, d);
                
                break;

            case 2:
                
                Region sourceRegion = (Region) shape;
                Region copyRegion = new Region(this);
                newDrawing = copyRegion;
                copyRegion.copyFrom(sourceRegion, d);
                registerElement(newDrawing);
                
                break;
            
            case 14:
                
                LabelElement sourceRect = (LabelElement) shape;
                LabelElement copyRect = new LabelElement(this);
                newDrawing = copyRect;
                registerElement(newDrawing);
                newDrawing.copyFrom(sourceRect, d);
                
                break;
            
            case 1:
                
                LineElement sourcePolygon = (LineElement) shape;
                LineElement copyPolygon = new LineElement(this);
                newDrawing = copyPolygon;
                copyPolygon.copyFrom(sourcePolygon, d);
                registerElement(newDrawing);
                
                break;
            
            case 4:
                
                ChunkUtil sourceChunk = (ChunkUtil) shape;
                ChunkUtil copyChunk = new ChunkUtil(this);
                newDrawing = copyChunk;
                newDrawing.copyFrom(sourceChunk, d);
                registerElement(newDrawing);
                
                break;
            
            case 3:
                
                DefaultTextStyle sourceTextStyle = (DefaultTextStyle) shape;
                newDrawing = new DefaultTextStyle(this);
                newDrawing.copyFrom(sourceTextStyle, d);
                registerElement(newDrawing);
                
                break;
            
            case 31:
            case 32:
                // Kinds 31 and 32 are never copied. Nothing is registered, and nothing is added to
                // the group.
                return null;
            
            case 19:
                
                ShapeNeighbors sourceLabel = (ShapeNeighbors) shape;
                ShapeNeighbors copyLabel = new ShapeNeighbors(this);
                newDrawing = copyLabel;
                registerElement(newDrawing);
                copyLabel.copyFrom(sourceLabel, d);
                
                break;
            
            case 20:
                
                DataLabelObject sourceGroupBox = (DataLabelObject) shape;
                DataLabelObject copyGroupBox = new DataLabelObject(this);
                newDrawing = copyGroupBox;
                registerElement(newDrawing);
                copyGroupBox.copyFrom(sourceGroupBox, d);
                
                break;
            
            case 18:
                
                ListBox sourceListBox = (ListBox) shape;
                ListBox copyListBox = new ListBox(this);
                newDrawing = copyListBox;
                registerElement(newDrawing);
                copyListBox.copyFrom(sourceListBox, d);
                
                break;
            
            case 17:
                
                ScrollBar sourceScrollBar = (ScrollBar) shape;
                ScrollBar copyScrollBar = new ScrollBar(this);
                newDrawing = copyScrollBar;
                registerElement(newDrawing);
                copyScrollBar.copyFrom(sourceScrollBar,d);
                
                break;
            
            case 24:
                
                EmbeddedObject sourceEmbedded = (EmbeddedObject) shape;
                EmbeddedObject copyEmbedded = new EmbeddedObject(this);
                newDrawing = copyEmbedded;
                copyEmbedded.copyFrom(sourceEmbedded, d);

                registerElement(newDrawing);

                if (!isDocumentOwner()) {
                    documents.get(document.getSheetIndex()).getEmbeddedObjects().add(copyEmbedded);
                }

                break;
            
            case 25:
                
                ObjectHolder sourceHolder = (ObjectHolder) shape;
                CellState sourceState = sourceHolder.getCellState();
                // Comments are copied through a new cell state on this list's sheet, at the source
                // row and column.
                CellState copyState = new CellState(getDocument().getCellStates(), sourceState.getRow(), sourceState.getColumn());
                
                copyState.getHolder().copyFrom(sourceHolder, d);
                
                newDrawing = copyState.getHolder();
                registerElement(newDrawing);
                
                if (!isDocumentOwner()) {
                    documents.get(document.getSheetIndex()).getCellStates().append(copyState);
                }
                
                break;

            case 11:
                
                CheckBoxShape sourceCursor = (CheckBoxShape) shape;
                CheckBoxShape copyCursor = new CheckBoxShape(this);
                newDrawing = copyCursor;
                registerElement(newDrawing);
                copyCursor.copyFrom(sourceCursor, d);
                // Cursors are added to the sheet's cursor list even when the owner is a chart.
                documents.get(document.getSheetIndex()).getCursorList().add(copyCursor);
                
                break;
            
            case 16:
                
                ParamVarInfo sourceImageDraw = (ParamVarInfo) shape;
                ParamVarInfo imageDraw = new ParamVarInfo(this);
                newDrawing = imageDraw;
                registerElement(newDrawing);
                imageDraw.copyFrom(sourceImageDraw, d);
                
                break;
            
            default:
            
                /* Create a generic object for all other object types */
                Shape copyShape = new Shape(this, shape.getKind(), this);
                copyShape.copyFrom(shape, d);
                newDrawing = copyShape;
                registerElement(newDrawing);
        
        } 

        // When copying across workbooks before the context is done, the copy's sheet record
        // reference is cleared.
        if (getDocuments() != shape.getWorkbookSettings() && newDrawing.getSheetRecord() != null) {
        
            if (!d.isDone()) {
                newDrawing.getSheetRecord().records = null;
            }
        
        }

        // When the context is done, a copy from another workbook keeps the source index. The
        // counter is raised so later ids do not collide. For example, a source index of 12 with a
        // counter of 5 sets the counter to 12, and the next new id is 13.
        if (getDocuments() != shape.getWorkbookSettings() && d.isDone() && shape.getIndex() != newDrawing.getIndex()) {

            newDrawing.setIndex(shape.getIndex());

            if (idCounter < newDrawing.getIndex()) {
                idCounter = newDrawing.getIndex();
            }

        }

        // The child is attached only after its index has been settled.
        if (group != null) {
            group.addChild(newDrawing);
        }

        return newDrawing;

    }

    /**
     * Shifts order references after a specified point.
     *
     * @param savedOrder The order reference value after which to shift
     */
    void shiftOrderAfter(int savedOrder) {

        for (Shape drawing : (Iterable<Shape>) this) {

            switch (drawing.getKind()) {
                
                case 5:

                    SharedFormula chart = (SharedFormula) drawing;
                    // Chart formulas shift their own indices.
                    chart.getExpression().shiftIndices(savedOrder);

                    break;

                case 8:
                case 30:
                case 24:

                    PropertyTable props = drawing.getProperties().getPropertyTable();
                    int valueInTable = props.getInt(0x4104, 0);
                    
                    if (valueInTable != 0) {
                    
                        // Only values greater than the removed order go down. With order 3, a
                        // value of 5 becomes 4 and a value of 3 stays.
                        if (valueInTable > savedOrder) {
                            
                            PropertyTable props2 = drawing.getProperties().getPropertyTable();
                            props2.setValue(0x4104, 0, --valueInTable);
                        
                        }
                    
                    }
                    // fall through

                default:
                    adjustRefsAfterInsert(savedOrder, drawing);
                    
                    break;
            
            }

        }

    }

    /**
     * Applies a shift to cell states, shared objects and all shapes.
     * 
     * @param d the index where the shift starts
     * @param transformType the amount of the shift
     * @param contex the sheet passed on to the shifted data
     * @param i flag passed on to the shifted data
     */
    void applyTransformToAll(int d, int transformType, Sheet contex, boolean i) {

        // A zero offset returns before anything is touched.
        if (transformType == 0) {
            return; // No change
        }
        int data = transformType;

        if (getDocument().getCellStates().getCount() != 0) {
            getDocument().getCellStates().shiftColumns(d, data);
        }

        if (getDocument().getCharts().getCount() != 0) {
            getDocument().getCharts().drawShapes(d, data, contex, i);
        }

        // Update each graphic object
        for (Shape shape : (Iterable<Shape>) this) {

            // Update if object has formula data
            if (shape.formulaBytes != null) {
                FormatDispatcher.writeFrame(contex,i,d, data, 0, 0, 0,shape.formulaBytes.length - 1, shape.formulaBytes);
            }

            // Update if object has value data
            if (shape.valueBytes != null) {
                FormatDispatcher.writeFrame(contex, i, d, data, 0, 0, 0, shape.valueBytes.length - 1, shape.valueBytes);
            }

            // Top-level objects
            if (!shape.isChild()) {
                shape.shiftRows(d, data, contex, i);
            }

        }

    }

    /**
     * Creates a curve drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created DefaultTextStyle drawing
     */
    DefaultTextStyle createCurveElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        DefaultTextStyle chart = new DefaultTextStyle(this);
        chart.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(chart);
        return chart;
    }

    /**
     * Inserts an element at the given index, or appends it if the index is past the end.
     * 
     * @param index the insert position
     * @param element the element to insert
     */
    void insertElement(int index, Shape element) {
        // An index at or past the end appends, so the list never grows with gaps.
        if (index >= getCount()) {
            BlobBuffer.add(this.items, element);
        } else {
            this.items.add(index, element);
        }
    }

    /**
     * Gets the sheet this ElementList belongs to.
     * 
     * @return the sheet
     */
    Sheet getDocument() {
        return document;
    }

    /**
     * Sets the extra list for additional properties.
     * 
     * @param extraList the extra list
     */
    void setExtraList(ArrayList extraList) {
        this.extraList = extraList;
    }

    /**
     * Moves child shapes to a group container and adjusts their offsets.
     * 
     * @param group the group container to move shapes to
     * @param shapes the array of shapes to move
     */
    void moveChildren(ContainerRecord group, Shape[] shapes) {

        // Set the settings flag on each shape
        for (int i = 0; i < shapes.length; i++) {
            // The flag is set on every shape before any of them is moved.
            shapes[i].getProperties().getSettingsHolder().setFlag(true);
        }

        IntRect properties = group.getChildBounds();
        int offsetX = properties.left;
        int offsetY = properties.top;

        for (int i = 0; i < shapes.length; i++) {

            double[] bounds = shapes[i].getAbsoluteBounds(true);
            // Position is offset by the group's left and top, while width and height are kept. For
            // example, a group at (100, 50) moves a child at (10, 20) to (110, 70).
            shapes[i].applyRawBounds(0, false, bounds[0] + offsetX, bounds[1] + offsetY, bounds[2], bounds[3]);

            group.addChild(shapes[i]);

        }

    }

    /**
     * Checks if the list contains any shape of kind 19.
     * 
     * @return true if there is at least one such shape
     */
    boolean hasGroupElement() {
        
        Iterator<Shape> i = iterator();
        
        while (i.hasNext()) {
            
            Shape shape = i.next();
            
            if (shape.getKind() == 19) {
                return true;
            }
            
        }

        return false;
    }

    /**
     * Adds an element with style information.
     * 
     * @param item the item to add
     * @param style the style data source
     */
    void addElementWithStyle(Shape item, ReadSource style) {

        // The item is appended as it is. No index is assigned and the layout state is not told.
        BlobBuffer.add(this.items, item); // Add the shape

    }

    /**
     * Creates a polygon drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created LineElement drawing
     */
    LineElement createPolygonElement(int anchorType, int col1, int row1, int col2, int row2, int width) {
        LineElement shape = new LineElement(this);
        shape.applyPlacement(anchorType, col1, row1, col2, row2, width);
        registerElement(shape);
        return shape;
    }

    /**
     * Creates a path drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created Region drawing
     */
    Region createPathElement(int anchorType, int col1, int row1, int col2, int row2, int width) {
        Region region = new Region(this);
        region.applyPlacement(anchorType, col1, row1, col2, row2, width);
        registerElement(region);
        return region;
    }

    /**
     * Copies all drawing elements from another ElementList to this list.
     * 
     * @param source The source ElementList
     * @param d copy context
     * @throws Exception If an error occurs
     */
    void copyAllFrom(ElementList source, CopyContext d) throws Exception {

        // Taking over the extra list and kind 29 shapes requires an empty target, and either a
        // done context or the same workbook with the same chart ownership.
        boolean nf = getCount() == 0
                && (d.isDone() || (this.documents == source.documents) && (isDocumentOwner() == source.isDocumentOwner()));

        if (nf) {
            // The list object itself is shared, not copied.
            this.extraList = source.extraList;
        }

        // Cached bytes are always replaced, even by null.
        this.cachedBytes = source.cachedBytes;

        for (Shape objview : (Iterable<Shape>) source) {

            // Children are copied through their group by cloneElement.
            if (objview.isChild()) {
                continue;
            }

            if (objview.getKind() == 29) {

                // Only copied into an empty list with matching origin
                if (nf && objview.textProps != null) {
                
                    // Only unlocked text properties are recreated. Only format and alignment are
                    // carried over.
                    if (!objview.textProps.locked) {
                    
                        // In-chart shapes use createElement, which builds a kind 29 Shape. The
                        // others use createElementOfType, where 29 falls to the GenericShape
                        // default.
                        Shape newObj = objview.isInChart() ? createElement(29, 1, 0, 0, 0, 0) : createElementOfType(29, 0, 0, 0, 0, 0, 0);
                        newObj.textProps = new TextProperties();
                        newObj.textProps.format = objview.textProps.format;
                        newObj.textProps.alignment = objview.textProps.alignment;
                    
                    }
                
                }
                
                continue;
            
            }

            cloneElement(objview, null, d);

        }

    }

    /**
     * Creates a triangle drawing at the specified anchor position.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @return The newly created ChunkUtil drawing
     */
    ChunkUtil createTriangleElement(int anchorType, int col1, int row1, int col2, int row2, int w) {
        ChunkUtil triangle = new ChunkUtil(this);
        triangle.applyPlacement(anchorType, col1, row1, col2, row2, w);
        registerElement(triangle);
        return triangle;
    }

    /**
     * Applies effects and records to a byte sink.
     * 
     * @param sink The target ByteSink
     */
    void applyEffects(ByteSink sink) {
        
        // An empty list writes nothing.
        if (getCount() < 1) {
            return;
        }
        
        for (Shape item : (Iterable<Shape>) this) {
            
            // Charts are written through their formula when the sink accepts state 3
            if (item.getKind() == 5 && sink.accept(3)) {

                SharedFormula chart = (SharedFormula) item;
                chart.getExpression().writeTo(sink);

                if (sink.isDone()) {
                    return;
                }

                // After writing the formula, the sink is moved to state 4, and the chart skips the
                // remaining steps.
                sink.accept(4);

                continue;
            }

            // Process sheet records
            if (item.getSheetRecord() != null) {
                item.getSheetRecord().visit(sink);

                if (sink.isDone()) {
                    return;
                }
            }

            // Process formula bytes
            if (item.formulaBytes != null) {

                // A true result means the sink produced new bytes, and they replace the shape's
                // array.
                if (sink.write(item, item.formulaBytes, 0, item.formulaBytes.length)) {
                    item.formulaBytes = sink.getBytes();
                }
                
                // Processing stops at the first step after which the sink reports it is done.
                if (sink.isDone()) {
                    return;
                }

            }

            // Process value bytes
            if (item.valueBytes != null) {

                if (sink.write(item, item.valueBytes, 0, item.valueBytes.length)) {
                    item.valueBytes = sink.getBytes();
                }
                
                if (sink.isDone()) {
                    return;
                }

            }

            // Process rich text bytes
            if (item.richText != null) {

                if (sink.write(item, item.richText, 0, item.richText.length)) {
                    item.richText = sink.getBytes();
                }

            }

        }

    }

    /**
     * Creates a drawing of a generic type with anchor positioning.
     * 
     * @param graphicsType the type of drawing to create
     * @param anchorType the anchor type for positioning
     * @param col1 starting column
     * @param row1 starting row
     * @param col2 ending column
     * @param row2 ending row
     * @param extra additional parameter
     * @return the created Shape
     */
    public Shape createElementOfKind(int graphicsType, int anchorType, int col1, int row1, int col2, int row2, int extra) {
        
        // Create appropriate drawing type
        Shape diff;

        switch (graphicsType) {
            
            // Code 1 builds a Region, 19 a ChunkUtil and 3 a DefaultTextStyle, the same classes
            // createElementByType uses for these type codes.
            case 1:
                diff = createPathElement(anchorType, col1, row1, col2, row2, extra);
                
                break;
            
            case 19:
                diff = createTriangleElement(anchorType, col1, row1, col2, row2, extra);
                
                break;
            
            case 3:
                diff = createCurveElement(anchorType, col1, row1, col2, row2, extra);
                
                break;
            
            default:
                // Other codes become a GenericShape that keeps the code.
                diff = new GenericShape(this, graphicsType);
                diff.applyPlacement(anchorType, col1, row1, col2, row2, extra);
                
                registerElement(diff);
                
                break;
        
        }

        return diff;

    }

    /**
     * Creates an embedded image object with data.
     * 
     * @param anchorType The anchor type for positioning
     * @param col1 The leftmost column
     * @param row1 The top row
     * @param col2 The rightmost column
     * @param row2 The bottom row
     * @param ordinal Image index
     * @param data Image data
     * @return The created EmbeddedObject, or null if this list belongs to a chart
     */
    public EmbeddedObject createImageWithData(int anchorType, int col1, int row1, int col2, int row2, int ordinal, byte[] data) {

        // Lists owned by a chart return null before the anchor is checked.
        if (isDocumentOwner()) {
            return null;
        }

        AnchorCheck.check(anchorType, row1);

        EmbeddedObject embeddedObject = new EmbeddedObject(this);

        // Without data, mode and placement are not applied, but the object is still registered and
        // gets an object id.
        if (data != null) {

            int imageData = registerWithData(embeddedObject, data);

            embeddedObject.initializeFormat(imageData);

            embeddedObject.getProperties().getSettings().setMode(1);
            embeddedObject.applyPlacement(anchorType, col1, row1, col2, row2, ordinal);

        } else {
            registerWithData(embeddedObject, null);
        }

        // Add to the document
        getDocuments().blockSize++;
        embeddedObject.setObjectId(getDocuments().blockSize);
        document.getEmbeddedObjects().add(embeddedObject);

        return embeddedObject;

    }

    /*
     * The names the shapes, pictures and sheets call the owners by: each is one of the getters
     * above.
     */
    Workbook3 getWorkbook() {
        return getDocuments();
    }

    Workbook3 getOwnerBook() {
        return getDocuments();
    }

    Sheet getSheet() {
        return getDocument();
    }

    Sheet getOwnerSheet() {
        return getDocument();
    }

    boolean isChartContainer() {
        return isDocumentOwner();
    }

    Object getParentObject() {
        return getOwner();
    }

    Object getChart() {
        return getOwner();
    }

    /**
     * The record kind of an auto shape type, as kindForTypeCode.
     */
    static int getShapeKind(int autoShapeType) {
        return kindForTypeCode(autoShapeType);
    }

    /**
     * Moves the cell anchors of the shapes on or below startRow by shift rows, after rows were
     * inserted (shift above 0) or deleted (below 0) on the sheet. Anchors inside deleted rows
     * move to startRow; absolute (type 0) anchors stay.
     */
    void shiftInserted(int startRow, int shift, Sheet sheet, boolean updateAll) {
        // Without updateAll the rows moved on another sheet: the anchors here stay.
        if (shift == 0 || !updateAll) {
            return;
        }
        for (Shape shape : (Iterable<Shape>) this) {
            ShapeAnchor anchor = shape.getProperties().getAnchor();
            if (anchor.getAnchorType() == 0) {
                continue;
            }
            anchor.setFirstRow(shiftRow(anchor.getFirstRow(), startRow, shift));
            if (anchor.getAnchorType() == 2) {
                anchor.setLastRow(shiftRow(anchor.getLastRow(), startRow, shift));
            }
        }
    }

    void shiftRemoved(int startRow, int shift, Sheet sheet, boolean updateAll) {
        shiftInserted(startRow, shift, sheet, updateAll);
    }

    private static int shiftRow(int row, int startRow, int shift) {
        if (row < startRow) {
            return row;
        }
        // Rows startRow .. startRow - shift - 1 are the deleted ones.
        if (shift < 0 && row < startRow - shift) {
            return startRow;
        }
        return Math.min(Math.max(row + shift, 0), 1048575);
    }

    /**
     * Whether the shapes belong to a group (a ContainerRecord owner).
     */
    boolean isGroupContainer() {
        return owner instanceof ContainerRecord;
    }

    /**
     * Copies the shapes anchored in rows srcRow .. srcRow + count - 1 of source to the rows from
     * destRow on, as copyElementsFrom does, for a copy between the sheets copy names.
     */
    void copyRows(ElementList source, int srcRow, int destRow, int count, CopySupport copy) throws Exception {
        copyElementsFrom(source, srcRow, destRow, count, new CopyContext(0, copy.source, copy.target));
    }

    /**
     * Keeps a picture's bytes in the drawing group (equal pictures once) and gives its 1-based
     * index there, the picture index its record refers to.
     */
    int addData(PageAttribute record, byte[] data) {
        return this.getOrderer().getReferenceTable().addRef(data) + 1;
    }

    /** Before a write: the fonts of the shapes' texts go into the workbook's font table. */
    void linkFonts() {
        for (Shape shape : (Iterable<Shape>) this) {
            if (shape.textBody != null) {
                WorkbookFontList.relinkItems(getDocuments(), shape.textBody, 0);
            }
        }
    }

    /** The texts keep their own fonts: only their pending content is flushed. */
    void unlinkFonts() {
        for (Shape shape : (Iterable<Shape>) this) {
            if (shape.textBody != null) {
                shape.textBody.flushPending();
            }
        }
    }

    /** The workbook's drawing group this drawing belongs to (its orderer). */
    ShapeContext getDrawing() {
        return getOrderer();
    }

    /**
     * Whether a header or footer picture of this list refers to the picture at the 1-based
     * index (PageAttribute.getDataIndex).
     */
    boolean referencesRow(int dataIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (get(i) instanceof PageAttribute && ((PageAttribute) get(i)).getDataIndex() == dataIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * After the picture at the 1-based index left the drawing group, the pictures after it move
     * down one place: records referring to them follow.
     */
    void shiftRowsAfter(int dataIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (get(i) instanceof PageAttribute) {
                PageAttribute record = (PageAttribute) get(i);
                if (record.getDataIndex() > dataIndex) {
                    record.setDataIndex(record.getDataIndex() - 1);
                }
            }
        }
    }
}
