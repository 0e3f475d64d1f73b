/*
 * Stand-in for ZBar's SymbolSet: the codes found by the last scan. The served ZBar classes
 * need Android-only native libraries.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols = new ArrayList<Symbol>();

	void add(Symbol symbol) {
		symbols.add(symbol);
	}

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
