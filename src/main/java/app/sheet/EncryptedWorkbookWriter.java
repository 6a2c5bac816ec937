/*
 * Writes a workbook either as the plain package or, when a password applies, as a compound file
 * holding an EncryptionInfo stream and an EncryptedPackage stream. For the encrypted case the
 * plain package is first written to an in-memory buffer, rewound, and then encrypted with the
 * password and the view settings' key data. When protection is set, the writer adds extra package
 * folders and a binary file, and it sets the package version to 6 after the base content is
 * finished.
 */
package app.sheet;

import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.sheet.StringUtil;

/**
 * 工作簿写出器；有密码时输出加密包
 */
class EncryptedWorkbookWriter extends WorkbookWriter
{
	EncryptedWorkbookWriter(Workbook book, boolean en, SaveOptions so)
	{
		super(book, so);
		this.options = so;
		encrypt = en;
		keyLength = 16;
		hasThumbnail = workbook.getViewSettings().thumbnail != null && workbook.getViewSettings().thumbnail.isPresent();
	}

	/**
	 * 写出工作簿，有密码时先加密
	 */
	@Override
	public void writeWorkbook(ReadSource loc) throws Exception
	{
		ViewSettings bb = this.workbook.getViewSettings();
		String p = bb.getPassword();
		// 没有密码但工作表受保护时使用 Excel 的默认密码
		if (StringUtil.isNullOrEmpty(p))
		{
			// The fallback applies only when the sheets are protected and at least one of the low
			// 16 flag bits is set; otherwise an empty password leads to an unencrypted write.
			if (workbook.getSheets().isProtected() && (workbook.getSheets().getProtection().getFlags() & 0x0000ffff) != 0)
				p = "VelvetSweatshop";
		}

		if (!StringUtil.isNullOrEmpty(p))
		{
			// 先写入内存流
			ByteBufferStream bbs = new ByteBufferStream();
			writeStream(bbs);
			// Rewinds the buffer so the encryptor reads the whole package from its first byte.
			bbs.seek(0L, 0);
			Encryptor se = new Encryptor(p, bb.getKeyData());

			ByteBufferStream ii = se.getInfoStream();
			ByteBufferStream ep = se.encryptStream(bbs);

			// 复合文档结构
			CompoundFile pss = new CompoundFile(Dimension.EMPTY);
			pss.getStorage().putEntry("EncryptionInfo", ii);
			pss.getStorage().putEntry("EncryptedPackage", ep);
			pss.save(loc);
		}
		else
		{
			writeStream(loc);
		}
	}

	@Override
	void writeFolders() throws Exception
	{
		if (workbook.protection == null) return;

		if (workbook.getTitle() != null && workbook.getTitle().length() > 0)
		{
			addFolder("customUI/_rels/");
			addFolder("customUI/images/");
		}

		addFolder("xl/model/");
		addFile("xl/attachedToolbars.bin", "xl/attachedToolbars.bin");
	}

	@Override
	void finishContent() throws Exception
	{
		super.finishContent();
		packageInfo.setVersion(6);
	}
}
