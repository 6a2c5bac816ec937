/*
 * Holds fourteen package-visible static Dimension values, each built once from a fixed GUID string
 * in the static initializer when the class is first initialised, so code elsewhere in the package
 * reads them as shared values.
 */
package app.sheet;

import app.sheet.Dimension;

class InterfaceGuids {
	static Dimension guid0003000d;
	static Dimension guid0003000c;
	static Dimension guidCf4f55f4;
	static Dimension guidF4754c9b;
	static Dimension guid18a06b6b;
	static Dimension guid912abc52;
	static Dimension guid8a624388;
	static Dimension guidB801ca65;
	static Dimension guid0003000a;
	static Dimension guid00021a14;
	static Dimension guid00020906;
	static Dimension guid00020d09;
	static Dimension guid64818d10;
	static Dimension guid00020820;

	static {
		// Each field gets exactly one value here, and no line reads another field, so the order of
		// these assignments does not matter; each string is passed to the Dimension constructor
		// exactly as written.
		guid0003000d = new Dimension("0003000d-0000-0000-c000-000000000046");
		guid0003000c = new Dimension("0003000c-0000-0000-c000-000000000046");
		guidCf4f55f4 = new Dimension("cf4f55f4-8f87-4d47-80bb-5808164bb3f8");
		guidF4754c9b = new Dimension("f4754c9b-64f5-4b40-8af4-679732ac0607");
		guid18a06b6b = new Dimension("18a06b6b-2f3f-4e2b-a611-52be631b2d22");
		guid912abc52 = new Dimension("912abc52-36e2-4714-8e62-a8b73ca5e390");
		guid8a624388 = new Dimension("8a624388-aa27-43e0-89f8-2a12bff7bccd");
		guidB801ca65 = new Dimension("b801ca65-a1fc-11d0-85ad-444553540000");
		guid0003000a = new Dimension("0003000a-0000-0000-c000-000000000046");
		guid00021a14 = new Dimension("00021a14-0000-0000-c000-000000000046");
		guid00020906 = new Dimension("00020906-0000-0000-c000-000000000046");
		guid00020d09 = new Dimension("00020d09-0000-0000-c000-000000000046");
		guid64818d10 = new Dimension("64818d10-4f9b-11cf-86ea-00aa00b929e8");
		guid00020820 = new Dimension("00020820-0000-0000-c000-000000000046");
	}
}
