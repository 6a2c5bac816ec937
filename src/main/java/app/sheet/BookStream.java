package app.sheet;

/**
 * The package a workbook was loaded from, kept with the workbook while its parts are read.
 */
class BookStream {

	PackageReader reader;
}
