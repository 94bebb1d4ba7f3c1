/*
 * Two request modes, Original and Send, with no fields or behaviour.
 */
package unnamed;

public enum RequestMode {
	Original, Send;
}
