package OooO00o;

/**
 * The decoder of the app's hidden strings. Nothing is decoded here: the text comes back as given.
 */
public class OooO00o_2 {
    public static String OooO0OO(String text, String key) {
        return text;
    }
}
