/*
 * Enumerates color names, each carrying a packed int that ColorCache turns into an ArgbColor, and
 * gives a case-insensitive lookup from text to constant. A map from value to lowercase name is
 * filled at class initialization. The name-to-constant index is built on the first fromName call
 * and cached in a volatile field. Several constants share one value, so a value does not identify
 * a single name.
 */
package geom2;

import java.util.HashMap;

import text.TextUtil;

public enum NamedColor {
    /**
     * Returned by fromName for blank or unmatched names.
     */
    None(0),
    ActiveBorder(0xffd4d0c8),
    ActiveCaption(0xff0a246a),
    ActiveCaptionText(0xffffffff),
    AppWorkspace(0xff808080),
    Control(0xffd4d0c8),
    ControlDark(0xff808080),
    ControlDarkDark(0xff404040),
    ControlLight(0xffd4d0c8),
    ControlLightLight(0xffffffff),
    ControlText(0xff000000),
    Desktop(0xff3a6ea5),
    GrayText(0xff808080),
    Highlight(0xff0a246a),
    HighlightText(0xffffffff),
    HotTrack(0xff0000ff),
    InactiveBorder(0xffd4d0c8),
    InactiveCaption(0xff808080),
    InactiveCaptionText(0xffd4d0c8),
    Info(0xffffffe1),
    InfoText(0xff000000),
    Menu(0xffd4d0c8),
    MenuText(0xff000000),
    ScrollBar(0xffd4d0c8),
    Window(0xffffffff),
    WindowFrame(0xff000000),
    WindowText(0xff000000),
    Transparent(0x00ffffff),

    AliceBlue(0xfff0f8ff),
    AntiqueWhite(0xfffaebd7),
    Aqua(0xff00ffff),
    Aquamarine(0xff7fffd4),
    Azure(0xfff0ffff),
    Beige(0xfff5f5dc),
    Bisque(0xffffe4c4),
    Black(0xff000000),
    BlanchedAlmond(0xffffebcd),
    Blue(0xff0000ff),
    BlueViolet(0xff8a2be2),
    Brown(0xffa52a2a),
    BurlyWood(0xffdeb887),
    CadetBlue(0xff5f9ea0),
    Chartreuse(0xff7fff00),
    Chocolate(0xffd2691e),
    Coral(0xffff7f50),
    CornflowerBlue(0xff6495ed),
    Cornsilk(0xfffff8dc),
    Crimson(0xffdc143c),
    Cyan(0xff00ffff),
    DarkBlue(0xff00008b),
    DarkCyan(0xff008b8b),
    DarkGoldenrod(0xffb8860b),
    DarkGray(0xffa9a9a9),
    DarkGreen(0xff006400),
    DarkKhaki(0xffbdb76b),
    DarkMagenta(0xff8b008b),
    DarkOliveGreen(0xff556b2f),
    DarkOrange(0xffff8c00),
    DarkOrchid(0xff9932cc),
    DarkRed(0xff8b0000),
    DarkSalmon(0xffe9967a),
    DarkSeaGreen(0xff8fbc8b),
    DarkSlateBlue(0xff483d8b),
    DarkSlateGray(0xff2f4f4f),
    DarkTurquoise(0xff00ced1),
    DarkViolet(0xff9400d3),
    DeepPink(0xffff1493),
    DeepSkyBlue(0xff00bfff),
    DimGray(0xff696969),
    DodgerBlue(0xff1e90ff),
    Firebrick(0xffb22222),
    FloralWhite(0xfffffaf0),
    ForestGreen(0xff228b22),
    Fuchsia(0xffff00ff),
    Gainsboro(0xffdcdcdc),
    GhostWhite(0xfff8f8ff),
    Gold(0xffffd700),
    Goldenrod(0xffdaa520),
    Gray(0xff808080),
    Green(0xff008000),
    GreenYellow(0xffadff2f),
    Honeydew(0xfff0fff0),
    HotPink(0xffff69b4),
    IndianRed(0xffcd5c5c),
    Indigo(0xff4b0082),
    Ivory(0xfffffff0),
    Khaki(0xfff0e68c),
    Lavender(0xffe6e6fa),
    LavenderBlush(0xfffff0f5),
    LawnGreen(0xff7cfc00),
    LemonChiffon(0xfffffacd),
    LightBlue(0xffadd8e6),
    LightCoral(0xfff08080),
    LightCyan(0xffe0ffff),
    LightGoldenrodYellow(0xfffafad2),
    LightGray(0xffd3d3d3),
    LightGreen(0xff90ee90),
    LightPink(0xffffb6c1),
    LightSalmon(0xffffa07a),
    LightSeaGreen(0xff20b2aa),
    LightSkyBlue(0xff87cefa),
    LightSlateGray(0xff778899),
    LightSteelBlue(0xffb0c4de),
    LightYellow(0xffffffe0),
    Lime(0xff00ff00),
    LimeGreen(0xff32cd32),
    Linen(0xfffaf0e6),
    Magenta(0xffff00ff),
    Maroon(0xff800000),
    MediumAquamarine(0xff66cdaa),
    MediumBlue(0xff0000cd),
    MediumOrchid(0xffba55d3),
    MediumPurple(0xff9370db),
    MediumSeaGreen(0xff3cb371),
    MediumSlateBlue(0xff7b68ee),
    MediumSpringGreen(0xff00fa9a),
    MediumTurquoise(0xff48d1cc),
    MediumVioletRed(0xffc71585),
    MidnightBlue(0xff191970),
    MintCream(0xfff5fffa),
    MistyRose(0xffffe4e1),
    Moccasin(0xffffe4b5),
    NavajoWhite(0xffffdead),
    Navy(0xff000080),
    OldLace(0xfffdf5e6),
    Olive(0xff808000),
    OliveDrab(0xff6b8e23),
    Orange(0xffffa500),
    OrangeRed(0xffff4500),
    Orchid(0xffda70d6),
    PaleGoldenrod(0xffeee8aa),
    PaleGreen(0xff98fb98),
    PaleTurquoise(0xffafeeee),
    PaleVioletRed(0xffdb7093),
    PapayaWhip(0xffffefd5),
    PeachPuff(0xffffdab9),
    Peru(0xffcd853f),
    Pink(0xffffc0cb),
    Plum(0xffdda0dd),
    PowderBlue(0xffb0e0e6),
    Purple(0xff800080),
    Red(0xffff0000),
    RosyBrown(0xffbc8f8f),
    RoyalBlue(0xff4169e1),
    SaddleBrown(0xff8b4513),
    Salmon(0xfffa8072),
    SandyBrown(0xfff4a460),
    SeaGreen(0xff2e8b57),
    SeaShell(0xfffff5ee),
    Sienna(0xffa0522d),
    Silver(0xffc0c0c0),
    SkyBlue(0xff87ceeb),
    SlateBlue(0xff6a5acd),
    SlateGray(0xff708090),
    Snow(0xfffffafa),
    SpringGreen(0xff00ff7f),
    SteelBlue(0xff4682b4),
    Tan(0xffd2b48c),
    Teal(0xff008080),
    Thistle(0xffd8bfd8),
    Tomato(0xffff6347),
    Turquoise(0xff40e0d0),
    Violet(0xffee82ee),
    Wheat(0xfff5deb3),
    White(0xffffffff),
    WhiteSmoke(0xfff5f5f5),
    Yellow(0xffffff00),
    YellowGreen(0xff9acd32);
    /**
     * Null until the first fromName call; concurrent first calls may each build a map, all with
     * the same entries, and any one of them may end up stored.
     */
    private static volatile HashMap<String, NamedColor> nameIndex;

    
    /**
     * Packed color value fixed by the constant's declaration; getValue exposes it, and ColorCache
     * hands it to ArgbColor.fromArgb for colors it did not preload.
     */
    private int value;

    
    NamedColor(int value) {
        this.value = value;
    }

    
    /**
     * Filled in declaration order, so when values repeat, the later constant's name wins. Aqua and
     * Cyan share a value, and it maps to cyan; the value shared by ControlText, WindowText and
     * Black maps to black.
     */
    static private HashMap<Integer, String> valueNames = new HashMap<Integer, String>();

    static {
        // Runs after every constant exists, so values() is complete here.
        for (NamedColor color : NamedColor.allValues()) valueNames.put(color.getValue(), color.name().toLowerCase());
    }

    
    /**
     * Matching ignores case: "DarkOrange" and "darkorange" both give DarkOrange, while "nosuch"
     * gives None. Null, empty or other text that TextUtil.hasText rejects also gives None without
     * touching the index.
     */
    public static NamedColor fromName(String name) {
        if (!TextUtil.hasText(name))
            return None;
        // the name index is built lazily on first lookup
        HashMap<String, NamedColor> index = nameIndex;
        if (index == null) {
            index = new HashMap<>(167);
            for (NamedColor color : NamedColor.allValues())
                index.put(color.name().toLowerCase(), color);
            // The map is filled before being assigned, so a reader of the volatile field never
            // sees a partial index.
            nameIndex = index;
        }
        // The argument is lowercased with the same toLowerCase call as the keys, so both sides
        // agree.
        NamedColor result = index.get(name.toLowerCase());
        return result == null ? NamedColor.None : result;
    }

    
    public static NamedColor[] allValues() {
        // Returns a new array on each call, so changing it has no effect on the enum.
        return values().clone();
    }

    
    public int getValue() {
        return value;
    }
}
