/* Stand-in for the 3D engine rajawali (see rajawali.h.d): hears which object the colour picker found. */
package rajawali.l;

import rajawali.b_2;

public interface e {
    void onObjectPicked(b_2 object);

    void onNoneObjectPicked();
}
