package app.sheet;

/**
 * One entry of an ItemInfo's list (BlockList): the start and end pair ResourceMessage writes in
 * two bytes each, and the text it writes after all pairs.
 */
class Annotation {
    int start;
    int end;
    String text;
    // The number format of the value, as a binary scenario's input cell record gives it.
    int formatId;
}
