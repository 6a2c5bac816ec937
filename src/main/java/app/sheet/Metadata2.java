/*
 * Holds descriptive text fields and two ArgbColor values, all null until set; scale starts at 1.0.
 */
package app.sheet;

class Metadata2
{
	double	scale = 1.0D;

	String	title;
	String	subtitle;
	String	author;
	String	publisher;
	String	isbn;
	String	language;
	String	series;
	String	edition;
	String	coverImage;
	ArgbColor	thumbnail;
	String	category;
	String	summary;
	String	note;
	ArgbColor	keywords;
	String	dateText;
	String	source;
	String	url;
}
