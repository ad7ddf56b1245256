/*
 * A static slot for the school key, shared across the process and empty until it is loaded.
 */
package app.school.common;

public class SchoolKeyHolder {

	public static String schoolKey = "";
	
}
