/* Stand-in for the 3D engine rajawali (see rajawali.h.d): a two-component vector, a = x and b = y. */
package rajawali.h;

public class f {
    public float a;
    public float b;

    public f() {
    }

    public f(double a, double b) {
        this.a = (float) a;
        this.b = (float) b;
    }
}
