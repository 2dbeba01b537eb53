/* Stand-in for the 3D engine rajawali (see rajawali.h.d and g.a_2): a lit (diffuse) material. */
package rajawali.g;

public class f extends a_2 {
}
