/*
 * Abstract index over ordered positions: subclasses supply the primitive lookups, and the concrete
 * methods turn a key pair into a position pair. computeBounds, lookupRange and removeRange share
 * one resolution scheme. A negative key means an open end, resolved with findBoundary. positionOf
 * and searchFrom return -(p)-1 when the key is absent and p is its insertion point. The resolved
 * pair is then handed to getRange or countBetween, or written back into the caller's array.
 */
package app.sheet;

abstract class IndexRangeMap implements RangeIndex
{
	public abstract int size( );

	@Override
	public abstract int findStart( int n );

	@Override
	public abstract int findAt( final int key, final int hint );

	@Override
	public abstract int searchFrom( final int key, final int start, final int limit );

	@Override
	public abstract int findBoundary( final int from, final boolean last );

	@Override
	public abstract int rangeStart( final int first, final int second );

	public abstract IntIterator getRangeAt( final int start, final int end, final boolean flag );

	/**
	 * Only the resolved positions n2 and n4 are used; the keys n and n3 are dropped.
	 */
	public IntIterator getRange( final int n, int n2, final int n3, int n4, final boolean b ) {
		return this.getRangeAt( n2, n4, b );
	}

	/**
	 * Does nothing here; the given listener is discarded.
	 */
	public void setEventSink( final RangeListener formulaManager ) {
	}

	/**
	 * putPointer is read as lookup hints and overwritten with the resolved start and end only when
	 * true is returned. Slot 0 above -1, or slot 1 above the resolved start, routes the lookup
	 * through findAt.
	 */
	public boolean computeBounds( final int x0, final int x1, final int[] putPointer ) {
		int x0_ = 0, x1_ = 0;
		if( x0 < 0 ) {
			x0_ = this.findBoundary( -1, false );
			if( x0_ < 0 ) {
				return false;
			}
		} else {
			// A closed range given in reverse order, such as 7 to 3, is rejected.
			if( x0 > x1 && x1 > -1 ) {
				return false;
			}
			if( putPointer[ 0 ] > -1 ) {
				x0_ = this.findAt( x0, putPointer[ 0 ] );
			} else {
				x0_ = this.positionOf( x0 );
			}
		}
		if( x1 < 0 ) {
			x1_ = this.findBoundary( -1, true );
			if( x1_ < 0 ) {
				return false;
			}
			if( x0_ < 0 ) {
				// Turns an absent start into its insertion point, so -3 becomes 2.
				x0_ = -x0_ - 1;
			}
			if( x1_ < x0_ ) {
				return false;
			}
		} else if( x0 == x1 ) {
			if( x0_ < 0 ) {
				return false;
			}
			x1_ = x0_;
		} else if( x0_ < 0 ) {
			x0_ = -x0_ - 1;
			if( putPointer[ 1 ] > x0_ ) {
				x1_ = this.findAt( x1, putPointer[ 1 ] );
			} else {
				x1_ = this.searchFrom( x1, x0_, -1 );
			}
			if( x1_ < 0 ) {
				// An absent end key is mapped through findBoundary from its insertion point. A
				// result before the start means the range holds nothing.
				x1_ = this.findBoundary( -x1_ - 1, true );
				if( x1_ < x0_ ) {
					return false;
				}
			}
		} else if( x0 < 0 ) {
			if( putPointer[ 1 ] > x0_ ) {
				x1_ = this.findAt( x1, putPointer[ 1 ] );
			} else {
				x1_ = this.positionOf( x1 );
			}
			if( x1_ < 0 ) {
				x1_ = this.findBoundary( -x1_ - 1, true );
				if( x1_ < x0_ ) {
					return false;
				}
			}
		} else if( putPointer[ 1 ] > x0_ ) {
			x1_ = this.findAt( x1, putPointer[ 1 ] );
			if( x1_ < 0 ) {
				x1_ = this.findBoundary( -x1_ - 1, true );
			}
		} else {
			// Both keys are given and the start is found. The end search begins at findBoundary of
			// the start position, and a negative result collapses the range to that start.
			final int searchStart = this.findBoundary( x0_, false );
			if( searchStart < 0 ) {
				x1_ = x0_;
			} else {
				x1_ = this.searchFrom( x1, searchStart, -1 );
				if( x1_ < 0 ) {
					x1_ = this.findBoundary( -x1_ - 1, true );
				}
			}
		}
		putPointer[ 0 ] = x0_;
		putPointer[ 1 ] = x1_;
		return true;
	}

	public abstract int positionOf( final int key );

	public abstract IntIterator getFullRange( );

	/**
	 * Uses the same resolution as computeBounds but without hints, returning null where that
	 * method returns false. When both keys are negative, it returns getRangeAt(-1, -1, b)
	 * directly.
	 */
	public IntIterator lookupRange( final int x0, final int x1, final boolean b ) {
		int x0_ = 0, x1_ = 0;
		if( x0 < 0 ) {
			if( x1 < 0 ) return this.getRangeAt( -1, -1, b );
			x0_ = this.findBoundary( -1, false );
			if( x0_ < 0 ) return null;
		} else {
			if( x0 > x1 && x1 > -1 ) {
				return null;
			}
			x0_ = this.positionOf( x0 );
		}
		if( x1 < 0 ) {
			x1_ = this.findBoundary( -1, true );
			if( x0_ < 0 ) {
				if( x1_ < 0 ) return null;
				x0_ = -x0_ - 1;
			}
			if( x1_ < x0_ ) {
				return null;
			}
		} else if( x0 == x1 ) {
			if( x0_ < 0 ) {
				return null;
			}
			x1_ = x0_;
		} else if( x0_ < 0 ) {
			x0_ = -x0_ - 1;
			x1_ = this.searchFrom( x1, x0_, -1 );
			if( x1_ < 0 ) {
				x1_ = this.findBoundary( -x1_ - 1, true );
				if( x1_ < x0_ ) {
					return null;
				}
			}
		} else if( x0 < 0 ) {
			x1_ = this.positionOf( x1 );
			if( x1_ < 0 ) {
				x1_ = this.findBoundary( -x1_ - 1, true );
				if( x1_ < x0_ ) {
					return null;
				}
			}
		} else {
			final int x0__ = this.findBoundary( x0_, false );
			if( x0__ < 0 ) {
				x1_ = x0_;
			} else {
				x1_ = this.searchFrom( x1, x0__, -1 );
				if( x1_ < 0 ) {
					x1_ = this.findBoundary( -x1_ - 1, true );
				}
			}
		}
		return this.getRange( x0, x0_, x1, x1_, b );
	}

	public abstract int valueAt( final int index );

	public abstract void setRange( final int start, final int end );

	public abstract int lengthOf( final int index );

	public abstract int countBetween( final int start, final int end );

	public abstract void removeAt( final int index );

	public abstract void insertRange( final int start, final int end );

	public abstract boolean containsRange( final int start, final int end );

	/**
	 * Resolves the pair the same way and returns countBetween of the positions, or 0 where
	 * lookupRange would give null. It calls removeAt(-1) only when both keys are negative, and
	 * then returns the size taken before that call.
	 */
	public int removeRange( final int x0, final int x1 ) {
		int x0_ = 0, x1_ = 0;
		if( x0 < 0 ) {
			if( x1 < 0 ) {
				final int n = this.size();
				this.removeAt( -1 );
				return n;
			}
			x0_ = this.findBoundary( -1, false );
			if( x0_ < 0 ) return 0;
		} else {
			if( x0 > x1 && x1 > -1 ) {
				return 0;
			}
			x0_ = this.positionOf( x0 );
		}
		if( x1 < 0 ) {
			x1_ = this.findBoundary( -1, true );
			if( x0_ < 0 ) {
				if( x1_ < 0 ) return 0;
				x0_ = -x0_ - 1;
			}
			if( x1_ < x0_ ) {
				return 0;
			}
		} else if( x0 == x1 ) {
			if( x0_ < 0 ) {
				return 0;
			}
			x1_ = x0_;
		} else if( x0_ < 0 ) {
			x0_ = -x0_ - 1;
			x1_ = this.searchFrom( x1, x0_, -1 );
			if( x1_ < 0 ) {
				x1_ = this.findBoundary( -x1_ - 1, true );
				if( x1_ < x0_ ) {
					return 0;
				}
			}
		} else if( x0 < 0 ) {
			x1_ = this.positionOf( x1 );
			if( x1_ < 0 ) {
				x1_ = this.findBoundary( -x1_ - 1, true );
				if( x1_ < x0_ ) {
					return 0;
				}
			}
		} else {
			final int x0__ = this.findBoundary( x0_, false );
			if( x0__ < 0 ) {
				x1_ = x0_;
			} else {
				x1_ = this.searchFrom( x1, x0__, -1 );
				if( x1_ < 0 ) {
					x1_ = this.findBoundary( -x1_ - 1, true );
				}
			}
		}
		return this.countBetween( x0_, x1_ );
	}
}
