package app.sheet;

/** Hands out colours by index (SlotLookup: the series colours 1 to 56 of a palette). */
interface ColorSource {
    ArgbColor colorFor(int index);
}
