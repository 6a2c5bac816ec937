/*
 * Holds a workbook's VBA project: its raw project bytes, metadata fields and a module cache. The
 * bytes are stored either plain or with a header, tracked by the compressed flag, and each getter
 * converts to the other form on demand. serialize either produces a standalone compound-file
 * stream or attaches the project properties to a given CompoundFile. When needsRebuild is set, it
 * runs ProjectCompiler first.
 */
package app.sheet;

import java.util.HashMap;

import app.sheet.ByteBufferStream;
import app.sheet.DataOutput;
import app.sheet.ReadSource;

public class VbaProject
{
    int dataSize;
    int lineCount;
    String streamName;
    Encodings projectInfo;
    boolean needsRebuild;
    String moduleName;
    String sourceName;
    private ModuleCache moduleCache;
    private boolean dirty = false;
    private boolean closed = false;
    byte[] rawBytes;
    private byte[] projectBytes;
    private boolean compressed;
    ConfigTree attributes;
    String vbaName;
    String digest;
    String sourcePath;
    String moduleCode;
    byte options;
    HashMap entryMap;
    OleDirectory sidTree;
    OleDirectory dirTree;
    String displayName;
    int codePage;
    String prefix = "";
    short recordCount;
    int flags;
    Workbook owner;

    VbaProject(Workbook workbook, ConfigTree tree, String project)
    {
        owner = workbook;
        moduleCache = new ModuleCache(this);
        attributes = tree;
        sourceName = project;
        options = 8;
    }

    /**
     * Frames the data rather than shrinking it. It writes the length rounded up to a multiple of
     * 4, a fixed 8, the bytes, and zero padding. For 10 bytes, remain is 2, the length written is
     * 12, and two zero bytes follow the data.
     */
    private static byte[] compress(byte[] data) throws Exception
    {
        ByteBufferStream buf = new ByteBufferStream();
        DataOutput dos = new DataOutput(buf);
        int len = data.length;
        int remain = len % 4;
        if(remain > 0)
            len += 4 - remain;
        dos.writeInt(len);
        dos.writeLong(8L);
        dos.writeBytes(data, 0, data.length);
        if(remain > 0)
        {
            for(int i = 0; i < 4 - remain; i++)
                dos.writeByte((byte) 0);

        }
        byte ret_data[] = buf.toBytes();
        buf.close();
        return ret_data;
    }

    /**
     * Drops the first 8 bytes. Input shorter than 8 bytes gives a negative array size and throws.
     */
    private static byte[] stripHeader(byte[] data)
    {
        int i = 0;
        byte ret_data[] = new byte[data.length - 8];
        for(; (i + 8) < data.length; i++)
        {
            ret_data[i] = data[i + 8];
        }

        return ret_data;
    }

    /**
     * Returns null when the workbook has no OLE root or the entry at path is missing.
     */
    ReadSource readStream(String path) throws Exception
    {
        if(owner.getSheets().getOleRoot() != null)
        {
            byte data[] = StreamUtil.readEntry(owner.getSheets().getOleRoot().getRoot(), path);
            if(null != data)
                return new ByteBufferStream(data);
            else
                return null;
        } else
        {
            return null;
        }
    }

    ReadSource serialize(CompoundFile workbook2) throws Exception
    {
        ConfigTree tprops = attributes;
        // When rebuilding, the compiler gets a fresh ConfigTree filled with the entries of
        // attributes, instead of attributes itself.
        if(needsRebuild)
        {
            tprops = new ConfigTree();
            if(attributes != null)
            {
                for(String key : attributes.getEntryNames())
                    tprops.put(key, attributes.getEntry(key));

            }
        }
        // Without a target, a project that needs no rebuild and has a sourceName is returned as
        // its raw stream from the workbook. Otherwise a new compound file is saved to memory and
        // returned rewound to position 0.
        if(workbook2 == null)
        {
            CompoundFile newdoc;
            if(needsRebuild)
            {
                ProjectCompiler serializer = new ProjectCompiler(this, tprops);
                serializer.compile();
                newdoc = new CompoundFile(tprops);
            } else
            {
                if(sourceName != null)
                {
                    return readStream(sourceName);
                }
                newdoc = new CompoundFile(tprops);
            }
            ByteBufferStream buf = new ByteBufferStream();
            newdoc.save(buf);
            buf.setPosition(0L);
            return buf;
        }
        // With a target, the properties go into its property map under _VBA_PROJECT_CUR, and null
        // is returned. A source stream, when one is found, replaces those properties and marks the
        // workbook's view settings dirty.
        if(needsRebuild)
        {
            ProjectCompiler serializer = new ProjectCompiler(this, tprops);
            serializer.compile();
        } else
        if(sourceName != null)
        {
            ReadSource in = readStream(sourceName);
            if(null != in)
            {
                tprops = new CompoundFile(in).getProperties();
                owner.getViewSettings().dirty = true;
            }
        }
        if(tprops != null)
            workbook2.getProperties().put("_VBA_PROJECT_CUR", tprops);
        return null;
    }

    void setUncompressed(byte[] bytes)
    {
        projectBytes = bytes;
        compressed = false;
    }

    byte[] getUncompressedData()
    {
        if(hasData())
        {
            if(compressed)
                return stripHeader(projectBytes);
            else
                return projectBytes;
        } else
        {
            return null;
        }
    }

    void setCompressedData(byte[] bytes)
    {
        projectBytes = bytes;
        compressed = true;
    }

    byte[] getCompressedData() throws Exception
    {
        if(hasData())
        {
            if(!compressed)
                return compress(projectBytes);
            else
                return projectBytes;
        } else
        {
            return null;
        }
    }

    boolean isOptionSet()
    {
        // Tests the bit of value 8 in options, which the constructor sets, so this returns true
        // until options changes.
        return (0xff & options & 8) != 0;
    }

    public ModuleCache getCache()
    {
        return moduleCache;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public boolean hasData()
    {
        return projectBytes != null;
    }
}
