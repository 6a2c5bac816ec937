package app.sheet;

/**
 * Joins tiles side by side. Each tile is tileWidth columns wide and tileHeight rows tall. Column c
 * lives in tile c / tileWidth at local column c % tileWidth. With width 4, column 9 is tile 2,
 * local column 1.
 */
class TiledRaster extends AbstractStyle {
	private CellRangeCursor[] tiles;
	private int tileWidth;
	private int tileHeight;
	private int firstRow;
	private int firstColumn;
	private int lastColumn;
	private int lastRow;
	private CellRangeCursor currentTile;
	private int tileIndex;

	/**
	 * Copies each non-null tile into the new context; null slots stay null. The cursor position is
	 * not carried over.
	 */
	TiledRaster(TiledRaster cursoasd, CellEvaluator src) {
		tiles = new CellRangeCursor[cursoasd.tiles.length];

		for (int i = 0; i < tiles.length; ++i) {
			if (cursoasd.tiles[i] != null) {
				tiles[i] = cursoasd.tiles[i].copyWithContext(src);
			}
		}

		tileWidth = cursoasd.tileWidth;
		tileHeight = cursoasd.tileHeight;
		firstRow = cursoasd.firstRow;
		firstColumn = cursoasd.firstColumn;
		lastColumn = cursoasd.lastColumn;
		lastRow = cursoasd.lastRow;
	}

	public TiledRaster(CellRangeCursor[] tiles2, int width, int height) {
		
		tiles = tiles2;
		tileWidth = width;
		tileHeight = height;
		int limit = height - 1;
		int minExtent = Integer.MAX_VALUE;
		int lastOffset = -1;
		int firstOffset = -1;
		int maxExtent = -1;

		// Tiles reporting a negative first column are nulled in the caller's own array, not in a
		// copy.
		for (int index = 0; index < tiles2.length; ++index) {
			currentTile = tiles2[index];
			if (currentTile != null) {
				int offsetInTile = currentTile.getFirstColumnIndex();
				if (offsetInTile > -1) {
					lastOffset = width * index + offsetInTile;
					if (firstOffset < 0) {
					     firstOffset = width * index + currentTile.getFirstRowIndex();
					}

					if (minExtent > 0) {
						minExtent = Math.min(currentTile.getLastColumnIndex(), minExtent);
					}

					if (maxExtent < limit) {
						maxExtent = Math.max(currentTile.getLastRowIndex(), maxExtent);
					}
				} else {
					// tiles without content are dropped
					tiles2[index] = null;
				}
			}
		}

		// With no tile holding content, all four bounds are -1, and rewind then does nothing.
		if (lastOffset < 0) {
			firstColumn = -1;
			firstRow = -1;
			lastRow = -1;
			lastColumn = -1;
		} else {
			firstColumn = lastOffset;
			firstRow = firstOffset;
			lastRow = maxExtent;
			lastColumn = minExtent;
		}

		// Starts exhausted, so moveNext returns false until rewind.
		tileIndex = tiles2.length;
	}

	/**
	 * Skips null tiles and tiles that yield no cell. Returns false with tileIndex equal to
	 * tiles.length once past the last tile.
	 */
	private boolean advanceToNextTile() {
		while (true) {
			++tileIndex;
			if (tileIndex == tiles.length) {
				return false;
			}

			currentTile = tiles[tileIndex];
			if (currentTile != null) {
				currentTile.rewind();
				if (currentTile.moveNext()) {
					return true;
				}
			}
		}
	}

	@Override
	public Evaluator getCell(int column, int row) {
		CellRangeCursor tile = tiles[column / tileWidth];
		return tile == null ? null : tile.getCell(column % tileWidth, row);
	}

	@Override
	public void setAllFlags(boolean flag) {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null) {
				tiles[i].setAllFlags(flag);
			}
		}
	}

	@Override
	public boolean allFlagsSet() {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null && !tiles[i].allFlagsSet()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean seekIndex(int index) {
		// Indices run column by column. With tileHeight 3, index 7 is column 2, row 1.
		int column = index / tileHeight;
		int row = index % tileHeight;
		return seekCell(column, row);
	}

	@Override
	public int getTypeCode() {
		return 8;
	}

	@Override
	public CellRangeCursor getColumnCursor(int column) {
		CellRangeCursor tile = tiles[column / tileWidth];
		// A missing tile yields an error column of tileHeight rows instead of null.
		return tile == null ? new ErrorResult(null, 8, 1, tileHeight) : tile.getColumnCursor(column % tileWidth);
	}

	@Override
	public boolean seekCell(int column, int row) {
		tileIndex = column / tileWidth;
		currentTile = tiles[tileIndex];
		// If the target tile can't seek there, the cursor moves on to the first cell of the next
		// non-empty tile.
		return currentTile != null && currentTile.seekCell(column % tileWidth, row) ? true : advanceToNextTile();
	}

	@Override
	public int getColumnCount() {
		return tiles.length * tileWidth;
	}

	@Override
	public CellRangeCursor subRaster(int row) {
		int count = tiles.length;
		CellRangeCursor[] parts = new CellRangeCursor[count];

		for (int i = 0; i < count; ++i) {
			if (tiles[i] != null) {
				parts[i] = tiles[i].subRaster(row);
			}
		}

		// Every part is one row tall, so the result's height is 1.
		return new TiledRaster(parts, tileWidth, 1);
	}

	@Override
	public CellRangeCursor copyWithContext(CellEvaluator context) {
		return new TiledRaster(this, context);
	}

	@Override
	public int getRowCount() {
		return tileHeight;
	}

	@Override
	public int getCellCount() {
		return getColumnCount() * tileHeight;
	}

	@Override
	public CellRangeCursor replaceCells(CellEvaluator context) {
		// Returns this when no tile changes. From the first changed tile on, a new raster is
		// built: earlier tiles are reused as they are, later ones are replaced.
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null) {
				CellRangeCursor replaced = tiles[i].replaceCells(context);
				if (replaced != tiles[i]) {
					CellRangeCursor[] parts = new CellRangeCursor[tiles.length];
					System.arraycopy(tiles, 0, parts, 0, i);

					parts[i] = replaced;

					for (++i; i < tiles.length; ++i) {
						if (tiles[i] != null) {
							parts[i] = tiles[i].replaceCells(context);
						}
					}

					return new TiledRaster(parts, tileWidth, tileHeight);
				}
			}
		}

		return this;
	}

	@Override
	public void rewind() {
		// Positions on the first non-null tile. A raster without content is left untouched.
		if (firstColumn >= 0) {
			tileIndex = 0;

			currentTile = tiles[tileIndex];
			if (currentTile != null) {
				currentTile.rewind();
			} else {
				do {
					++tileIndex;
					if (tileIndex == tiles.length) {
						return;
					}

					currentTile = tiles[tileIndex];
				} while (currentTile == null);

				currentTile.rewind();
			}
		}
	}

	@Override
	public boolean moveNext() {
		// The index check keeps currentTile from being used after exhaustion.
		return tileIndex < tiles.length && (currentTile.moveNext() || advanceToNextTile());
	}

	@Override
	public Evaluator getCurrentCell() {
		return currentTile.getCurrentCell();
	}

	@Override
	public int getCurrentColumn() {
		return tileWidth * tileIndex + currentTile.getCurrentColumn();
	}

	@Override
	public int getCurrentRow() {
		return currentTile.getCurrentRow();
	}

	@Override
	public int getCurrentIndex() {
		// Same column-major layout as seekIndex: column * tileHeight + row.
		return (tileWidth * tileIndex + currentTile.getCurrentColumn()) * tileHeight + currentTile.getCurrentRow();
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public boolean isSingleRow() {
		return tileHeight < 2;
	}
	
	@Override
	public boolean isArea() {
		return true;
	}
	
	@Override
	public int getFirstRowIndex() {
        return firstRow;
    }

	@Override
    public int getFirstColumnIndex() {
        return firstColumn;
    }

	@Override
    public int getLastColumnIndex() {
        return lastColumn;
    }
    
	@Override
    public int getLastRowIndex() {
        return lastRow;
    }


	@Override
	public boolean isSorted() {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null && !tiles[i].isSorted()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isLocked() {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null && !tiles[i].isLocked()) {
				return true;
			}
		}

		return false;
	}
}
