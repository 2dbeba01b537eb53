/* Stand-in for the 3D engine rajawali (see rajawali.h.d): what a render pass hands to the scene (nothing here). */
package rajawali.g;

public class b_2 {
}
