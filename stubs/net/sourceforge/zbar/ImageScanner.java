/*
 * Stand-in for ZBar's ImageScanner. The served ZBar classes load Android-only native libraries
 * and cannot run on a JVM, so this one decodes the frame's luminance bytes with ZXing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/** ZXing has no scan density, so there is nothing to set. */
	public void setConfig(int symbology, int config, int value) {
	}

	/** Returns the number of codes found in the image, 0 when there is none. */
	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
				image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
		try {
			results.add(new Symbol(new MultiFormatReader()
					.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
			return 1;
		} catch (ReaderException e) {
			return 0;
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
