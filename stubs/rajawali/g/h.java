/* Stand-in for the 3D engine rajawali (see rajawali.h.d and g.a_2): an unlit material. */
package rajawali.g;

public class h extends a_2 {
}
