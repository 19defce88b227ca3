package rm.aa.adremover;

/**
 * The decoder of the app's hidden strings. Nothing is decoded here: the text comes back as given.
 */
public class TextDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
