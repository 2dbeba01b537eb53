/*
 * Stand-in for the 3D engine rajawali (an obfuscated build of a renderer, not served): a three-component
 * vector (float x, y, z) with the vector operations that the AR code calls. a_2 names the three axes.
 */
package rajawali.h;

public class d {
    public enum a_2 {
        X, Y, Z
    }

    public float x;
    public float y;
    public float z;

    public d() {
    }

    public d(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public d(d other) {
        this(other.x, other.y, other.z);
    }

    public d setAll(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    public d setAllFrom(d other) {
        return setAll(other.x, other.y, other.z);
    }

    /** A new vector a + b. */
    public static d add(d a, d b) {
        return new d(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    /** A new vector a - b. */
    public static d subtract(d a, d b) {
        return new d(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public d add(d other) {
        return setAll(x + other.x, y + other.y, z + other.z);
    }

    public d add(double dx, double dy, double dz) {
        return setAll(x + dx, y + dy, z + dz);
    }

    public d subtract(d other) {
        return setAll(x - other.x, y - other.y, z - other.z);
    }

    public d multiply(double factor) {
        return setAll(x * factor, y * factor, z * factor);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Scales to unit length; answers the length it had. */
    public double normalize() {
        double length = length();
        if (length != 0 && length != 1) {
            multiply(1 / length);
        }
        return length;
    }

    public double dot(d other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public d cross(d other) {
        return setAll(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public float distanceTo(d other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** This vector becomes from + (to - from) * amount. */
    public d lerpSelf(d from, d to, double amount) {
        return setAll(from.x + (to.x - from.x) * amount, from.y + (to.y - from.y) * amount,
                from.z + (to.z - from.z) * amount);
    }

    public d clone() {
        return new d(this);
    }

    public boolean equals(Object o) {
        return o instanceof d && ((d) o).x == x && ((d) o).y == y && ((d) o).z == z;
    }

    public int hashCode() {
        return Float.hashCode(x) * 31 * 31 + Float.hashCode(y) * 31 + Float.hashCode(z);
    }

    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
