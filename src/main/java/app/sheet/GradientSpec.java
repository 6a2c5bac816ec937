/*
 * Converts between a cell style's gradient type and variant codes and a gradient spec of stop
 * offsets, colors, a linear angle or path points. parse builds the stop arrays in a first switch
 * and then, in a second switch over the same type, sets either the angle or the path points; apply
 * reads the angle or path points back into a pair of codes passed to setGradient. sameAs compares
 * two specs field by field, arrays included.
 */
package app.sheet;

import app.sheet.StringCodec;

/**
 * Gradient definition of a fill style.
 */
class GradientSpec {


	// gradient parameters

	double x1, y1;
	double x2, y2;
	int angle;

	String type;
	double offsets[];
	ColorDefinition colors[];



	/**
	 * Parses a fill style definition and creates a gradient spec.
	 * @param style the fill style definitions.
	 * @return the gradient spec if the definitions describe one, otherwise null.
	 */
	static GradientSpec parse(WorkbookCellStyle style) {

		GradientSpec gradient;
		ColorDefinition fromColor, toColor;
		int type, angle;

		// get gradient
		fromColor = style.fromColor;
		toColor = style.toColor;
		// A style without a gradient yields null, so callers must check before calling apply or
		// reading fields.
		if (!style.hasGradient()) {
			return(null);
		}
		type = style.getGradientType();
		angle = style.getGradientVariant();
		gradient = new GradientSpec();
		// Types 0, 1, 4 and 5 are linear: variants 1 and 2 give a two-stop ramp, and variant 3 a
		// mirrored three-stop ramp of from, to, from at 0, 0.5 and 1; any other variant leaves
		// offsets and colors null. Types 2 and 3 are path gradients with two stops for every
		// variant.
		switch (type) {
		case 0:
		case 1:
			if (angle == 1 || angle == 2) {
				gradient.offsets = new double[2];
				gradient.offsets[0] = 0f;
				gradient.offsets[1] = 1f;
				gradient.colors = new ColorDefinition[2];
				gradient.colors[0] = fromColor;
				gradient.colors[1] = toColor;
			} else if (angle == 3) {
				gradient.offsets = new double[3];
				gradient.offsets[0] = 0f;
				gradient.offsets[1] = 0.5;
				gradient.offsets[2] = 1f;
				gradient.colors = new ColorDefinition[3];
				gradient.colors[0] = fromColor;
				gradient.colors[1] = toColor;
				gradient.colors[2] = fromColor;
			}
			break;
		case 2:
		case 3:
			gradient.type = "path";
			gradient.offsets = new double[2];
			gradient.offsets[0] = 0f;
			gradient.offsets[1] = 1f;
			gradient.colors = new ColorDefinition[2];
			gradient.colors[0] = fromColor;
			gradient.colors[1] = toColor;
			break;
		case 4:
		case 5:
			if (angle == 3) {
				gradient.offsets = new double[3];
				gradient.offsets[0] = 0f;
				gradient.offsets[1] = 0.5;
				gradient.offsets[2] = 1f;
				gradient.colors = new ColorDefinition[3];
				gradient.colors[0] = fromColor;
				gradient.colors[1] = toColor;
				gradient.colors[2] = fromColor;
			} else if (angle == 1 || angle == 2) {
				gradient.offsets = new double[2];
				gradient.offsets[0] = 0f;
				gradient.offsets[1] = 1f;
				gradient.colors = new ColorDefinition[2];
				gradient.colors[0] = fromColor;
				gradient.colors[1] = toColor;
			}
			break;
		}
		// Type 2 puts both path points at 0.5; type 3 moves the start (variant 2), the end
		// (variant 3) or both (variant 4) to 1,1 and otherwise leaves them at 0. For linear types
		// variant 2 adds 180 to the base angle, so type 0 variant 2 gives 315.
		switch (type) {
		case 2:
			gradient.x2 = gradient.y2 = 0.5d;
			gradient.x1 = gradient.y1 = 0.5d;
			break;
		case 3:
			if (angle == 2) {
				gradient.x1 = 1f; gradient.y1 = 1f;
			} else if (angle == 3) {
				gradient.x2 = 1f; gradient.y2 = 1f;
			} else if (angle == 4) {
				gradient.x2 = gradient.y2 = 1d;
				gradient.x1 = gradient.y1 = 1d;
			}
			break;
		case 0:
			if (angle == 1 || angle == 3) {
				gradient.angle = 135;
			} else if (angle == 2) {
				gradient.angle = 135 + 180;
			}
			break;
		case 1:
			if (angle == 1 || angle == 3) {
				gradient.angle = 45;
			} else if (angle == 2) {
				gradient.angle = 45 + 180;
			}
			break;
		case 4:
			if (angle == 1 || angle == 3) {
				gradient.angle = 90;
			} else if (angle == 2) {
				gradient.angle = 90 + 180;
			}
			break;
		case 5:
			if (angle == 1 || angle == 3) {
				gradient.angle = 0;
			} else if (angle == 2) {
				gradient.angle = 180;
			}
			break;
		}
		// set calculated gradient
		return(gradient);
	}


	/**
	 * Applies a gradient spec to a fill style definition.
	 * @param gradient the gradient spec.
	 * @param target the target fill style definitions.
	 */
	static void apply(GradientSpec gradient, WorkbookCellStyle target) {

		ColorDefinition fromColor, toColor;
		int from, to, angle;

		// check for an existing definition
		if (gradient.colors == null || gradient.colors.length == 0) {
			// parse leaves colors null for an unmatched variant, so such specs leave the target
			// untouched here.
			return;
		}
		// get two first colors only
		fromColor = gradient.colors[0];
		toColor = gradient.colors[1];
		// try to calculate gradient type
		from = 0;
		to = 2;
		// Path specs are decoded from x2: 1 gives from 3, to 4 if x1 is 1, else 3; 0.5 gives from
		// 2, to 0; 0 gives from 3, to 1 if x1 is 0, else the initial 2; any other x2 gives from 3,
		// to 0.
		if (gradient.type != null && "path".equals(gradient.type)) {
			if (gradient.x2 == 1) {
				from = 3;
				to = gradient.x1 == 1 ? 4 : 3;
			} else if (gradient.x2 == 0.5) {
				from = 2;
				to = 0;
			} else if (gradient.x2 == 0) {
				from = 3;
				if (gradient.x1 == 0) {
					to = 1;
				}
			} else {
				from = 3;
				to = 0;
			}
		} else {
			// it is a linear gradient
			angle = gradient.angle;
			// check type of fill
			switch (angle) {
			case 315: {
				from = 0;
				to = 2;
				break;
			}
			case 270: {
				from = 4;
				to = 2;
				break;
			}
			case 225: {
				from = 1;
				to = 2;
				break;
			}
			case 180: {
				from = 5;
				to = 2;
				break;
			}
			case 135: {
				from = 0;
				to = 1;
				if (gradient.colors.length == 3) {
					to = 3;
				}
				break;
			}
			case 90: {
				from = 4;
				to = 1;
				if (gradient.colors.length == 3) {
					to = 3;
				}
				break;
			}
			case 45: {
				from = 1;
				to = 1;
				if (gradient.colors.length == 3) {
					to = 3;
				}
				break;
			}
			case 0: {
				from = 5;
				to = 1;
				if (gradient.colors.length == 3) {
					to = 3;
				}
				break;
			}
			default: {
				from = 4;
				to = 0;
				break;
			}
			}
		}
		target.setGradient(fromColor, toColor, from, to);
		target.setGradientEnabled(true);
	}


	/**
	 * Checks whether two gradient specs are equal or not.
	 * @param a the first gradient spec.
	 * @param b the second gradient spec.
	 * @return true if the specs are equal, otherwise false.
	 */
	static boolean sameAs(GradientSpec a, GradientSpec b) {

		// check nulls
		if (a == null && b == null) {
			return(true);
		} else if (a  == null || b == null) {
			return(false);
		}
		// Coordinates use exact double comparison, so values differing only by rounding count as
		// different.
		if (a.x1 != b.x1) {
			return(false);
		}
		if (a.y1 != b.y1) {
			return(false);
		}
		if (a.x2 != b.x2) {
			return(false);
		}
		if (a.y2 != b.y2) {
			return(false);
		}
		if (!StringCodec.equal(a.type, b.type)){
			return(false);
		}
		if (a.angle != b.angle) {
			return(false);
		}
		if (a.x1 != b.x1) {
			return(false);
		}
		// Arrays match when both are null, or when they have equal length and equal elements in
		// order.
		if (a.offsets!=null || b.offsets!=null) {
			if (a.offsets==null) {
				return(false);
			}
			if (b.offsets==null) {
				return(false);
			}
			if (a.offsets.length != b.offsets.length) {
				return(false);
			} else {
				for (int i = 0, len = a.offsets.length; i < len; i++) {
					if (a.offsets[i] != b.offsets[i]) {
						return(false);
					}
				}
			}
		}
		if (a.colors!=null || b.colors!=null) {
			if (a.colors==null) {
				return(false);
			}
			if (b.colors==null) {
				return(false);
			}
			if (a.colors.length != b.colors.length) {
				return(false);
			} else {
				for (int i = 0, len = a.colors.length; i < len; i++) {
					if (!a.colors[i].equals(b.colors[i])) {
						return(false);
					}
				}
			}
		}
		return(true);
	}
}
