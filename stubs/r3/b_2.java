// Stand-in for the Google Mobile Ads SDK's initialization status.
package r3;

public class b_2 {
}
