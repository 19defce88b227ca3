// Stand-in for the Google Mobile Ads SDK's banner size; k is the standard banner.
package l3;

public class g_2 {
    public static final g_2 k = new g_2();
}
