package app.sheet;

/**
 * An engine object that frees what it holds when disposed (Stylable's base).
 */
interface Codec {
    void dispose();
}
