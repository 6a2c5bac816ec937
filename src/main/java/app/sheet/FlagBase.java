package app.sheet;

/**
 * The header a flag set carries: the signature that marks its kind, its format version and its
 * option bits (FlagSet sets all three).
 */
class FlagBase {
   int signature;
   int version;
   int options;
}
