/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a rotation quaternion, a = w, b = x, c = y,
 * d_3 = z. a(matrix) takes the rotation of a column-major 4x4 matrix, b(matrix) writes it into one,
 * a(t, from, to, shortest) interpolates spherically, h() is the identity.
 */
package rajawali.h;

public class c {
    public double a = 1;
    public double b;
    public double c;
    public double d_3;

    public c() {
    }

    public c(double w, double x, double y, double z) {
        a = w;
        b = x;
        c = y;
        d_3 = z;
    }

    public static c h() {
        return new c();
    }

    /** This becomes the rotation by yaw about y, then pitch about z, then roll about x (degrees). */
    public c a(double yaw, double pitch, double roll) {
        double y = Math.toRadians(yaw) / 2, p = Math.toRadians(pitch) / 2, r = Math.toRadians(roll) / 2;
        double cy = Math.cos(y), sy = Math.sin(y), cp = Math.cos(p), sp = Math.sin(p), cr = Math.cos(r), sr = Math.sin(r);
        // qY * qZ * qX
        a = cy * cp * cr - sy * sp * sr;
        b = cy * cp * sr + sy * sp * cr;
        c = sy * cp * cr + cy * sp * sr;
        d_3 = cy * sp * cr - sy * cp * sr;
        return this;
    }

    public c a(float[] m) {
        double trace = m[0] + m[5] + m[10];
        if (trace > 0) {
            double s = Math.sqrt(trace + 1) * 2;
            a = s / 4;
            b = (m[6] - m[9]) / s;
            c = (m[8] - m[2]) / s;
            d_3 = (m[1] - m[4]) / s;
        } else if (m[0] > m[5] && m[0] > m[10]) {
            double s = Math.sqrt(1 + m[0] - m[5] - m[10]) * 2;
            a = (m[6] - m[9]) / s;
            b = s / 4;
            c = (m[4] + m[1]) / s;
            d_3 = (m[8] + m[2]) / s;
        } else if (m[5] > m[10]) {
            double s = Math.sqrt(1 + m[5] - m[0] - m[10]) * 2;
            a = (m[8] - m[2]) / s;
            b = (m[4] + m[1]) / s;
            c = s / 4;
            d_3 = (m[9] + m[6]) / s;
        } else {
            double s = Math.sqrt(1 + m[10] - m[0] - m[5]) * 2;
            a = (m[1] - m[4]) / s;
            b = (m[8] + m[2]) / s;
            c = (m[9] + m[6]) / s;
            d_3 = s / 4;
        }
        return this;
    }

    /** Writes the rotation into the upper 3x3 of a column-major 4x4 matrix. */
    public float[] b(float[] m) {
        double xx = b * b, yy = c * c, zz = d_3 * d_3;
        double xy = b * c, xz = b * d_3, yz = c * d_3;
        double wx = a * b, wy = a * c, wz = a * d_3;
        m[0] = (float) (1 - 2 * (yy + zz));
        m[1] = (float) (2 * (xy + wz));
        m[2] = (float) (2 * (xz - wy));
        m[4] = (float) (2 * (xy - wz));
        m[5] = (float) (1 - 2 * (xx + zz));
        m[6] = (float) (2 * (yz + wx));
        m[8] = (float) (2 * (xz + wy));
        m[9] = (float) (2 * (yz - wx));
        m[10] = (float) (1 - 2 * (xx + yy));
        return m;
    }

    public static c a(float t, c from, c to, boolean shortestPath) {
        double dot = from.a * to.a + from.b * to.b + from.c * to.c + from.d_3 * to.d_3;
        double sign = 1;
        if (shortestPath && dot < 0) {
            dot = -dot;
            sign = -1;
        }
        double k0;
        double k1;
        if (dot > 0.9995) {
            k0 = 1 - t;
            k1 = t;
        } else {
            double theta = Math.acos(Math.min(1, dot));
            double sin = Math.sin(theta);
            k0 = Math.sin((1 - t) * theta) / sin;
            k1 = Math.sin(t * theta) / sin;
        }
        k1 *= sign;
        c q = new c(k0 * from.a + k1 * to.a, k0 * from.b + k1 * to.b, k0 * from.c + k1 * to.c,
                k0 * from.d_3 + k1 * to.d_3);
        double n = Math.sqrt(q.a * q.a + q.b * q.b + q.c * q.c + q.d_3 * q.d_3);
        if (n > 0) {
            q.a /= n;
            q.b /= n;
            q.c /= n;
            q.d_3 /= n;
        }
        return q;
    }
}
