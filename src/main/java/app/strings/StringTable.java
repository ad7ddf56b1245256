/*
 * Loads the string table once, when the class is first used, and hands entries out by number as
 * strings.
 */
package app.strings;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's string table: service address parts and method names, read by index from the settings
 * file StringTable.properties beside this class. An index with no entry gives null.
 */
public class StringTable {

    public static final Properties entries = new Properties();

    static {
        // A missing resource gives a null stream, so load throws, and the failure surfaces as an
        // IllegalStateException from class initialisation.
        try (InputStream in = StringTable.class.getResourceAsStream("StringTable.properties")) {
            entries.load(in);
        } catch (Exception ex) {
            throw new IllegalStateException("StringTable.properties cannot be read", ex);
        }
    }

    public static String get(int index) {
        return entries.getProperty(String.valueOf(index));
    }
}
