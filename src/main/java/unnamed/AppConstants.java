/*
 * Holds a count limit and the bells subdirectory path fragment.
 */
package unnamed;

import java.io.File;

public final class AppConstants {
    public static int maxCount = 20;

    public static final String bellsDir = File.separator + "bells";
}
