/*
 * Stand-in for Amethyst's MathUtils, written from its callers.
 */
package wtf.casper.amethyst.core.utils;

public final class MathUtils {

    private MathUtils() {
    }

    public static boolean validateInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
