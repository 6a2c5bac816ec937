/*
 * Writes a package part into a zip archive through an in-memory buffer. write creates a fresh
 * buffer, the subclass fills it in fillContent, and writeEntry copies it into a new entry named by
 * the part's path, time-stamped now.
 */
package app.sheet;

import app.sheet.ZipEntry;
import app.sheet.ZipOutput;
import app.sheet.ByteBufferStream;

abstract class ArchiveEntryWriter extends PackagePart
{
	ByteBufferStream stream;
	
	static void writeEntry(String path, ByteBufferStream stream, ZipOutput zout) throws Exception
	{
		ZipEntry zipEntry = zout.createEntry(path);
		zipEntry.setTime(DateValue.now());
		
		zout.putEntry(zipEntry);
		
		// Rewinds the buffer so the copy starts at the first byte fillContent wrote.
		stream.seek(0);
		
		final int lng = 1024;
		int rem;
		
		byte[] rbuf = new byte[lng];
		
		do
		{
			rem = stream.read(rbuf, 0, lng);
			
			zout.write(rbuf, 0, rem);
		}
		while(rem > 0);
	}

	@Override
	void write(ZipOutput zstm) throws Exception
	{
		stream = new ByteBufferStream();
		
		fillContent();
		
		writeEntry(path, stream, zstm);
		
		stream.close();
		stream = null;
	}
	
	@Override
	boolean isReady()
	{
		return false;
	}
	
	// abstract methods
	
	abstract void fillContent() throws Exception;
}
