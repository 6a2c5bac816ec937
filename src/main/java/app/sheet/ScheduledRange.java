/*
 * Bundles a range of two longs, stored as a LongPair, with a delay.
 */
package app.sheet;

class ScheduledRange {
    public LongPair range;
    public long delay;
    
    public ScheduledRange(long t0, long t1, long _delay) {
        
        range = new LongPair(t0, t1);
        delay = _delay;
    }
}
