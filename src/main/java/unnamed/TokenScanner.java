/*
 * Splits a string into tokens separated by whitespace, with "=" always a token of its own and
 * double-quoted text returned without its quotes. hasMoreTokens skips whitespace before checking,
 * and nextToken first takes tokens from the tokens vector, last added first. a = "x\"y" gives a,
 * =, x"y.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

final class TokenScanner {
	private Vector tokens = new Vector();
	private int pos = 0;
	private String input;
	private int length;

	public TokenScanner(String input) {
		this.input = input;
		this.length = this.input.length();
	}

	private void skipWhitespace() {
		while ((this.pos < this.length)
				&& Character.isWhitespace(this.input.charAt(this.pos)))
			this.pos += 1;
	}

	public final boolean hasMoreTokens() {
		if (this.tokens.size() > 0) {
			return true;
		}
		skipWhitespace();
		return this.pos < this.length;
	}

	public final String nextToken() {
		int tokenSize = this.tokens.size();
		if (tokenSize > 0) {
			String token = (String) this.tokens.elementAt(tokenSize - 1);
			this.tokens.removeElementAt(tokenSize - 1);
			return token;
		}
		skipWhitespace();
		if (this.pos >= this.length) {
			throw new NoSuchElementException();
		}
		int start = this.pos;
		char ch = this.input.charAt(start);
		String text;
		// A backslash makes the next character literal; with any escape the inside is rebuilt
		// dropping each backslash. An unclosed quote falls through below and returns the rest
		// including the quote: "abc gives "abc.
		if (ch == '"') {
			this.pos += 1;
			// set once a backslash escape was seen inside the quotes
			boolean hasEscapes = false;
			while (this.pos < this.length) {
				ch = this.input.charAt(this.pos++);
				if (ch == '\\') {
					if (this.pos < this.length)
						this.pos += 1;
					hasEscapes = true;
				} else if (ch == '"') {
					if (hasEscapes) {
						StringBuffer sb = new StringBuffer();
						for (int i = start + 1; i < this.pos - 1; i++) {
							ch = this.input.charAt(i);
							if (ch == '\\')
								ch = this.input.charAt(++i);
							sb.append(ch);
						}
						return sb.toString();
					}
					text = this.input.substring(start + 1, this.pos - 1);
					return text;
				}
			}
		} else if ("=".indexOf(ch) >= 0)
			this.pos += 1;
		else {
			// A plain token stops at whitespace or "=", so a=b gives a, =, b.
			while ((this.pos < this.length)
					&& ("=".indexOf(this.input.charAt(this.pos)) < 0)
					&& !Character.isWhitespace(this.input.charAt(this.pos)))
				this.pos += 1;
		}
		text = this.input.substring(start, this.pos);
		return text;
	}
}
