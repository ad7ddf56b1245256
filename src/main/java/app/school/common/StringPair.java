/*
 * A mutable pair of two strings, set by the constructor and open to reassignment.
 */
package app.school.common;

public class StringPair {

	public String first;
	public String second;
	
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
}
