/* Stand-in for the 3D engine rajawali (see rajawali.h.d): the listener of an animation (a_2). */
package rajawali.a;

public interface b_2 {
    void onAnimationEnd(a_2 animation);

    void onAnimationRepeat(a_2 animation);

    void onAnimationStart(a_2 animation);

    void onAnimationUpdate(a_2 animation, float interpolatedTime);
}
