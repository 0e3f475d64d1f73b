/*
 * Stand-in for ZBar's Config, holding only the names ZbarBarcodeReader uses. The served
 * ZBar classes (me.dm7.barcodescanner:zbar) load Android-only native libraries and cannot
 * run on a JVM; this stand-in's ImageScanner decodes with ZXing, which has no scan density.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 1;
	public static final int Y_DENSITY = 2;
}
