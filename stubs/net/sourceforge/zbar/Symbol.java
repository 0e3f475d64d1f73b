/*
 * Stand-in for ZBar's Symbol: the text of one decoded code. The served ZBar classes need
 * Android-only native libraries.
 */
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
