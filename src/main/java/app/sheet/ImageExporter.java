/*
 * Writes the workbook's pictures out during export, either as parts of a packaged output or as
 * entries in the owner's archive. exportImages walks the picture table in index order and skips
 * entries without data or not used by the sheets being exported. It names each kept image with a
 * running three-digit counter and records its path in the owner's image-path map, keyed by picture
 * index. Relation ids returned by the archive go into a second map, created only for unpackaged
 * export. Shapes and data-table entries refer to pictures by one-based index, hence the imageIndex
 * + 1 comparisons.
 */
package app.sheet;

import java.util.HashMap;

import app.sheet.ByteBufferStream;
import app.sheet.UnitConverter;

class ImageExporter {
	
	private ExportContext owner;
	
	ImageExporter(ExportContext owner) {
		this.owner = owner;
	}

	private void writeImagePart(PartOutput output, String basePath, String partName, String contentType, byte[] data, String relationId) throws Exception {
		ExportContext.writePartHeader(output, basePath, partName, contentType, relationId);
		output.writeContent(UnitConverter.encode(data));
	}

	/**
	 * Only sheets marked selected are searched; the first shape or data-table entry pointing at
	 * the picture ends the search.
	 */
	private boolean isReferencedByShape(int imageIndex) {
		Sheet sheet;
		for (int sheetIndex = 0; sheetIndex < this.owner.sheets.size(); ++sheetIndex) {
			sheet = (Sheet) this.owner.sheets.get(sheetIndex);
			if (sheet.isSelected()) {
				if (sheet.peekShapes() != null) {
					int shapeCount = sheet.peekShapes().getCount();

					for (int k = 0; k < shapeCount; ++k) {
						if (sheet.getShapes().get(k).getImageIndex() == imageIndex + 1) {
							return true;
						}
					}
				}

				if (sheet.getPageSetup().getSubRecords() != null) {
					int pictureCount = sheet.getPageSetup().getSubRecords().getCount();

					for (int k = 0; k < pictureCount; ++k) {
						if (sheet.getDataTable().get(k).getImageIndex() == imageIndex + 1) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
	
	void exportImages(PartOutput output, String basePath, String partPrefix, String contentType, String relationId, boolean packaged) throws Exception {
		ShapeContext.ReferenceTable images = this.owner.workbook.getDrawingContext().getPictures();
		int count = images.getCount();
		// With no pictures the method returns without touching the owner's maps.
		if (count != 0) {
			this.owner.setImagePaths(new HashMap<>(count));
			if (!packaged) {
				this.owner.setImageRelations(new HashMap<>(count));
			}

			int fileIndex = 0;

			for (int imageIndex = 0; imageIndex < count; ++imageIndex) {
				PictureBase entry = images.getEntry(imageIndex);
				if (entry != null && entry.getPictureData() != null) {
					boolean referenced;
					// In single-sheet mode with exactly one sheet, a picture is kept only if a
					// non-hidden shape or a data-table entry of that sheet uses it; with more
					// sheets every picture with data is kept.
					if (this.owner.getOptions().isSingleSheetOnly()) {
						if (this.owner.sheets.size() == 1) {
							Sheet sheet = (Sheet) this.owner.sheets.get(0);
							boolean found = false;
							int shapeCount;
							if (sheet.peekShapes() != null) {
								shapeCount = sheet.peekShapes().getCount();

								for (int k = 0; k < shapeCount; ++k) {
									Shape shape = sheet.getShapes().get(k);
									if (shape.getImageIndex() == imageIndex + 1 && !shape.isHidden()) {
										found = true;
										break;
									}
								}
							}

							if (sheet.getPageSetup().getSubRecords() != null) {
								shapeCount = sheet.getPageSetup().getSubRecords().getCount();

								for (int k = 0; k < shapeCount; ++k) {
									if (sheet.getDataTable().get(k).getImageIndex() == imageIndex + 1) {
										found = true;
										break;
									}
								}
							}

							referenced = found;
						} else {
							referenced = true;
						}
						if (!referenced) {
							continue;
						}
					} else {
						referenced = this.isReferencedByShape(imageIndex);
						if (!referenced) {
							continue;
						}
					}

					byte[] data;
					if (entry.getPictureType() == 4) {
						// fileIndex rises only for kept pictures, so names run image000, image001
						// and so on without gaps; Locale.ROOT fixes the digit format regardless of
						// the default locale.
						String fileName = "image" + String.format(java.util.Locale.ROOT, "%03d", fileIndex++) + ".pict";
						this.owner.getImagePaths().put(imageIndex, this.owner.getImagePrefix(basePath) + fileName);
						// Links-only export without an output stream records the path but writes
						// nothing.
						if (this.owner.getOptions().isLinksOnly() && output == null) {
							continue;
						} else {
							// Data goes to the archive only when there is no output and the export
							// is unpackaged, and to a part only when there is an output and the
							// export is packaged; the other two pairings write nothing.
							if (output == null) {
								if (!packaged) {
									LabelInfo label = new LabelInfo();
									label.name = this.owner.imageDir + "/" + fileName;
									this.owner.archive.visitBegin(label);
									if (label.value != null) {
										this.owner.getImageRelations().put(imageIndex, label.value);
									}

									label.format.write(entry.getPictureData(), 0, entry.getPictureData().length);
									this.owner.archive.visitEnd(label);
								}
							} else if (packaged) {
								this.writeImagePart(output, basePath, partPrefix + fileName, contentType, entry.getPictureData(), relationId);
							}
						}
					} else {
						int type = entry.getPictureType();
						data = entry.getPictureData();
						// Type 6 data is run through the decoder; if it yields converted bytes,
						// those are written and the extension is looked up for type 66 instead.
						if (type == 6) {
							try {
								docx.render.ImageDecoder decoder = new docx.render.ImageDecoder();
								decoder.read(new ByteBufferStream(data));
								byte[] converted = decoder.getConverted();
								if (converted != null) {
									type = 66;
									data = converted;
								}
							} catch (Exception e) {
								// Not convertible: the original data is kept
							}
						}

						String extension = ImageTypes.typeToExtension(type);
						// Types the lookup cannot name fall back to a .jpg extension.
						if (extension == null) {
							extension = ".jpg";
						}

						String fileName = "image" + String.format(java.util.Locale.ROOT, "%03d", fileIndex++) + extension;
						this.owner.getImagePaths().put(imageIndex, this.owner.getImagePrefix(basePath) + fileName);
						if (!this.owner.getOptions().isLinksOnly() || output != null) {
							try {
								if (output == null) {
									// With the image filter enabled, only pictures whose original
									// type, before any conversion, matches the filter's type are
									// written to the archive.
									if (!packaged && (!this.owner.getOptions().getImageFilter().enabled || entry.getPictureType() == this.owner.getOptions().getImageFilter().getImageType())) {
										LabelInfo label = new LabelInfo();
										label.name = this.owner.imageDir + "/" + fileName;
										this.owner.archive.visitBegin(label);
										if (label.value != null) {
											this.owner.getImageRelations().put(imageIndex, label.value);
										}

										label.format.write(data, 0, data.length);
										this.owner.archive.visitEnd(label);
									}
								} else if (packaged) {
									this.writeImagePart(output, basePath, partPrefix + fileName, contentType, data, relationId);
								}
							} catch (Exception e) {
								// A failed write is tried once more
								if (output == null) {
									// A second failure is not caught here and propagates to the
									// caller.
									if (!packaged && (!this.owner.getOptions().getImageFilter().enabled || entry.getPictureType() == this.owner.getOptions().getImageFilter().getImageType())) {
										LabelInfo label = new LabelInfo();
										label.name = this.owner.imageDir + "/" + fileName;
										this.owner.archive.visitBegin(label);
										if (label.value != null) {
											this.owner.getImageRelations().put(imageIndex, label.value);
										}

										label.format.write(data, 0, data.length);
										this.owner.archive.visitEnd(label);
									}
								} else if (packaged) {
									this.writeImagePart(output, basePath, partPrefix + fileName, contentType, data, relationId);
								}
							}
						}
					}
				}
			}

		}
	}
	
}
