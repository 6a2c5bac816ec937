/*
 * Holds per-workbook lookup state as a set of name-keyed maps, a ResourceIndex, an ObjectTable and
 * an ObjectPool, all created in the constructor. getCodeFor turns a font name into a style id
 * through the workbook's style table, and readFont pulls a named entry out of the fontSource
 * archive, which must be assigned before that call.
 */
package app.sheet;

import app.sheet.ZipArchive;
import java.util.ArrayList;
import java.util.HashMap;
import app.sheet.ReadSource;

class ResourceManager {
  ZipArchive fontSource = null;

  Workbook document;
  String defaultName = "Default";

  double timestamp;

  HashMap codeByName;

  HashMap widthsByName;

  HashMap fontRefs;

  ResourceIndex resources;

  HashMap colorsByName;

  HashMap linkMap;

  HashMap annotationMap;

  HashMap destMap;

  HashMap tileCache;

  HashMap objectMap;
  ArrayList pendingObjects;

  ObjectTable writer;

  HashMap streamMap;

  ObjectPool compressor;

  ResourceManager(Workbook document, CellStyle2 pool) {
    this.document = document;

    this.timestamp = UnitConverter.getScreenDpi();

    this.codeByName = new HashMap();

    this.widthsByName = new HashMap();

    this.fontRefs = new HashMap();
    this.resources = new ResourceIndex();

    this.colorsByName = new HashMap();

    this.linkMap = new HashMap();

    this.annotationMap = new HashMap();

    this.destMap = new HashMap();

    this.tileCache = new HashMap();

    this.objectMap = new HashMap();

    this.pendingObjects = new ArrayList();

    this.writer = new ObjectTable();

    this.streamMap = new HashMap();

    // A pool that is not an ObjectPool is wrapped in a new one
    if (pool == null || !(pool instanceof ObjectPool))
      (this.compressor = new ObjectPool(14)).addSource(pool);
    else
      this.compressor = (ObjectPool) pool;
  }

  /**
   * Returns 15 for a null or unmapped name. A mapped id is returned unchanged when its style is a
   * style record; otherwise the style is registered and the id returned by registerStyle replaces
   * the stored one.
   */
  int getCodeFor(String fontName) {
    if (fontName == null)
      return 15;

    Object fontData = this.codeByName.get(fontName);
    if (fontData == null)
      return 15;

    int styleId = (Integer) fontData;
    WorkbookCellStyle cellStyle = this.document.getSheets().getStyleTable().getStyle(styleId);
    if (cellStyle.isStyleRecord())
      return styleId;

    styleId = this.document.getSheets().getStyleTable().registerStyle(cellStyle);
    this.codeByName.put(fontName, styleId);
    return styleId;
  }

  /**
   * Throws NullPointerException while fontSource still has its initial null value, and returns
   * null when the archive has no entry with that name.
   */
  ReadSource readFont(String nameOfFont) throws Exception {
    ReadSource archiveData;
    ZipArchive fontList = this.fontSource;
    ZipEntry fontRef = fontList.getEntry(nameOfFont);

    if (fontRef == null)
      return null;

    archiveData = fontList.readEntry(fontRef);
    return archiveData;
  }
}
