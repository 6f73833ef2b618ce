/*
 * Small string helpers. concat writes a null part as the text "null", and builder throws on a null
 * start.
 */
package unnamed;

public class StringHelper {

    /** Joins the three parts in order. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** A builder that starts with the given text. */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
