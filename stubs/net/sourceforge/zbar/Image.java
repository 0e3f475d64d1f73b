/*
 * Stand-in for ZBar's Image: a greyscale (Y800) frame, as ZbarBarcodeReader builds it from a
 * camera preview. The served ZBar classes need Android-only native libraries.
 */
package net.sourceforge.zbar;

public class Image {
	private final int width;
	private final int height;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	byte[] getData() {
		return data;
	}
}
