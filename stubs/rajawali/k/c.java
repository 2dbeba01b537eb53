/* Stand-in for the 3D engine rajawali (see rajawali.h.d): hears the renderer's measured frames per second. */
package rajawali.k;

public interface c {
    void a(double fps);
}
