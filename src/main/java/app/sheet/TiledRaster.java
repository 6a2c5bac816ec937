/*
 * Presents an array of tile cursors as one wide range, forwarding cell lookups to the tile that
 * owns a column and walking the tiles in order. The main constructor drops tiles without content
 * and combines their bounds; withLimit, withFilter and resolve build new rasters tile by tile. The
 * walk position lives in tileIndex and currentTile, which reset, hasNext, advanceToNextTile and
 * hasCell all move.
 */
package app.sheet;

/**
 * Joins tiles side by side. Each tile is tileWidth columns wide and tileHeight rows tall. Column c
 * lives in tile c / tileWidth at local column c % tileWidth. With width 4, column 9 is tile 2,
 * local column 1. It answers CellRangeCursor by its names: reset and hasNext walk the cells, getHead,
 * getStartIndex and getEndIndex give the current cell, its column and its row.
 */
class TiledRaster extends AbstractStyle {
	private CellRangeCursor[] tiles;
	private int tileWidth;
	private int tileHeight;
	/**
	 * Set by the constructor. getDepth returns firstRow, getFirstRow returns firstColumn,
	 * getOffset returns lastColumn, and getStride returns lastRow.
	 */
	private int firstRow;
	private int firstColumn;
	private int lastColumn;
	private int lastRow;
	/**
	 * Walk position. A tileIndex equal to tiles.length ends the walk, and hasNext then returns
	 * false without touching currentTile.
	 */
	private CellRangeCursor currentTile;
	private int tileIndex;

	/**
	 * Builds a filtered copy: each tile goes through withFilter, the bounds are copied rather than
	 * recomputed, and the copy starts with its walk over and currentTile null.
	 */
	TiledRaster(TiledRaster cursoasd, CellEvaluator src) {
		tiles = new CellRangeCursor[cursoasd.tiles.length];

		for (int i = 0; i < tiles.length; ++i) {
			if (cursoasd.tiles[i] != null) {
				tiles[i] = cursoasd.tiles[i].withFilter(src);
			}
		}

		tileWidth = cursoasd.tileWidth;
		tileHeight = cursoasd.tileHeight;
		firstRow = cursoasd.firstRow;
		firstColumn = cursoasd.firstColumn;
		lastColumn = cursoasd.lastColumn;
		lastRow = cursoasd.lastRow;
		tileIndex = tiles.length;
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

		// Empty tiles are nulled in the caller's array itself, which this raster keeps as its
		// tiles. With width 4, tile 0 (first row 2, depth 1) and tile 2 (first row 3) give
		// lastOffset 4 * 2 + 3 = 11 and firstOffset 4 * 0 + 1 = 1.
		for (int index = 0; index < tiles2.length; ++index) {
			currentTile = tiles2[index];
			if (currentTile != null) {
				int offsetInTile = currentTile.getFirstRow();
				if (offsetInTile > -1) {
					lastOffset = width * index + offsetInTile;
					if (firstOffset < 0) {
					     firstOffset = width * index + currentTile.getDepth();
					}

					if (minExtent > 0) {
						minExtent = Math.min(currentTile.getOffset(), minExtent);
					}

					if (maxExtent < limit) {
						maxExtent = Math.max(currentTile.getStride(), maxExtent);
					}
				} else {
					// tiles without content are dropped
					tiles2[index] = null;
				}
			}
		}

		// With no tile holding content, all four bounds are -1, and reset then does nothing.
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

		// Starts exhausted, so hasNext returns false until reset.
		tileIndex = tiles2.length;
	}

	/**
	 * Skips null tiles and tiles left empty after their reset; when it returns false, tileIndex
	 * equals tiles.length.
	 */
	private boolean advanceToNextTile() {
		while (true) {
			++tileIndex;
			if (tileIndex == tiles.length) {
				return false;
			}

			currentTile = tiles[tileIndex];
			if (currentTile != null) {
				currentTile.reset();
				if (currentTile.hasNext()) {
					return true;
				}
			}
		}
	}

	@Override
	public Evaluator cellAt(int column, int row) {
		CellRangeCursor tile = tiles[column / tileWidth];
		return tile == null ? null : tile.cellAt(column % tileWidth, row);
	}

	@Override
	public void setActive(boolean flag) {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null) {
				tiles[i].setActive(flag);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null && !tiles[i].isEmpty()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isSelected(int index) {
		// Indices run column by column: with tileHeight 3, index 7 is column 2, row 1.
		int column = index / tileHeight;
		int row = index % tileHeight;
		return hasCell(column, row);
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public CellRangeCursor withOffset(int column) {
		CellRangeCursor tile = tiles[column / tileWidth];
		return tile == null ? new ErrorResult(null, 8, 1, tileHeight) : tile.withOffset(column % tileWidth);
	}

	@Override
	public boolean hasCell(int column, int row) {
		// Moves the walk to the column's tile. On a miss the result is advanceToNextTile's, so the
		// walk resumes at the next tile with content.
		tileIndex = column / tileWidth;
		currentTile = tiles[tileIndex];
		return currentTile != null && currentTile.hasCell(column % tileWidth, row) ? true : advanceToNextTile();
	}

	/**
	 * Total columns: 3 tiles 4 wide give 12; getLastCol multiplies by tileHeight, so a height of 5
	 * gives 60.
	 */
	@Override
	public int getLastRow() {
		return tiles.length * tileWidth;
	}

	@Override
	public CellRangeCursor withLimit(int row) {
		int count = tiles.length;
		CellRangeCursor[] parts = new CellRangeCursor[count];

		for (int i = 0; i < count; ++i) {
			if (tiles[i] != null) {
				parts[i] = tiles[i].withLimit(row);
			}
		}

		// The result is one row tall, so its isValid is true and isSelected reads each index as a
		// column.
		return new TiledRaster(parts, tileWidth, 1);
	}

	@Override
	public CellRangeCursor withFilter(CellEvaluator context) {
		return new TiledRaster(this, context);
	}

	@Override
	public int getFirstCol() {
		return tileHeight;
	}

	@Override
	public int getLastCol() {
		return getLastRow() * tileHeight;
	}

	@Override
	public CellRangeCursor resolve(CellEvaluator context) {
		for (int i = 0; i < tiles.length; ++i) {
			if (tiles[i] != null) {
				CellRangeCursor replaced = tiles[i].resolve(context);
				// Tiles before i resolved to themselves and are shared. A new array is built only
				// once a tile changes, and the new raster recomputes its bounds.
				if (replaced != tiles[i]) {
					CellRangeCursor[] parts = new CellRangeCursor[tiles.length];
					System.arraycopy(tiles, 0, parts, 0, i);

					parts[i] = replaced;

					for (++i; i < tiles.length; ++i) {
						if (tiles[i] != null) {
							parts[i] = tiles[i].resolve(context);
						}
					}

					return new TiledRaster(parts, tileWidth, tileHeight);
				}
			}
		}

		return this;
	}

	@Override
	public void reset() {
		if (firstColumn >= 0) {
			tileIndex = 0;

			currentTile = tiles[tileIndex];
			if (currentTile != null) {
				currentTile.reset();
			} else {
				do {
					++tileIndex;
					if (tileIndex == tiles.length) {
						return;
					}

					currentTile = tiles[tileIndex];
				} while (currentTile == null);

				currentTile.reset();
			}
		}
	}

	@Override
	public boolean hasNext() {
		return tileIndex < tiles.length && (currentTile.hasNext() || advanceToNextTile());
	}

	@Override
	public Evaluator getHead() {
		return currentTile.getHead();
	}

	/**
	 * Width 4, tile 1 and local column 3 give 7; getEndIndex needs no shift because the tiles sit
	 * side by side.
	 */
	@Override
	public int getStartIndex() {
		return tileWidth * tileIndex + currentTile.getStartIndex();
	}

	@Override
	public int getEndIndex() {
		return currentTile.getEndIndex();
	}

	/**
	 * Example: tileHeight 5, column 7 and row 2 give 7 * 5 + 2 = 37.
	 */
	@Override
	public int getSize() {
		// Same column-major layout as isSelected: column * tileHeight + row.
		return (tileWidth * tileIndex + currentTile.getStartIndex()) * tileHeight + currentTile.getEndIndex();
	}

	@Override
	public boolean isMerged() {
		return false;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public boolean isValid() {
		return tileHeight < 2;
	}
	
	@Override
	public boolean isFrozen() {
		return true;
	}
	
	@Override
	public int getDepth() {
        return firstRow;
    }

	@Override
    public int getFirstRow() {
        return firstColumn;
    }

	@Override
    public int getOffset() {
        return lastColumn;
    }
    
	@Override
    public int getStride() {
        return lastRow;
    }


	/**
	 * Returns true as soon as any present tile reports false, and false otherwise; isLocked below
	 * works the same way.
	 */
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
