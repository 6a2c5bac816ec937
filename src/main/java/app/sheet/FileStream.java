package app.sheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A ReadSource over a file. mode: 1 create new (the file must not exist), 2 create (an existing
 * file is emptied), 3 open (the file must exist), 4 open or create, 6 append (open or create,
 * positioned at the end); access: 1 read, 2 write, 3 both.
 */
public class FileStream extends ReadSource {
    private final RandomAccessFile file;
    private final int access;

    public FileStream(String path, int mode, int access) throws Exception {
        this.access = access;
        File target = new File(path);
        switch (mode) {
            case 1:
                if (target.exists()) {
                    throw new IOException("The file '" + path + "' already exists.");
                }
                break;
            case 3:
                if (!target.isFile()) {
                    throw new FileNotFoundException("Could not find file '" + path + "'.");
                }
                break;
            default:
                break;
        }
        // RandomAccessFile has no write-only mode, so write access opens the file read-write.
        this.file = new RandomAccessFile(target, (access & 2) != 0 ? "rw" : "r");
        if (mode == 1 || mode == 2) {
            this.file.setLength(0);
        } else if (mode == 6) {
            this.file.seek(this.file.length());
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws Exception {
        if ((this.access & 1) == 0) {
            throw new IOException("Stream does not support reading.");
        }
        int n = this.file.read(buffer, offset, count);
        return n < 0 ? 0 : n;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {
        if ((this.access & 2) == 0) {
            throw new IOException("Stream does not support writing.");
        }
        this.file.write(buffer, offset, count);
    }

    @Override
    public long position() throws Exception {
        return this.file.getFilePointer();
    }

    @Override
    public void setPosition(long position) throws Exception {
        this.file.seek(position);
    }

    @Override
    public long length() throws Exception {
        return this.file.length();
    }

    @Override
    public void setLength(long length) throws Exception {
        this.file.setLength(length);
    }

    @Override
    public boolean isReadable() {
        return (this.access & 1) != 0;
    }

    @Override
    public boolean isWritable() {
        return (this.access & 2) != 0;
    }

    @Override
    public void close() throws Exception {
        this.file.close();
    }
}
