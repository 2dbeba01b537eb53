/*
 * Generates random paths of points on a sphere whose radius is cameraAim, with z as the polar
 * axis. getVertexs counts each path in mPathToken and builds the list in randomVertexs. The first
 * two points are independent starts, and each later point is a random angular step from the point
 * before, whose angles are read back with decodeAngles. The first path after creation or destory()
 * starts from fixed directions near the z = 0 plane, and later paths start at random angles.
 * mPathToken lives in the shared singleton, so every caller advances the same count.
 */
package com.baidu.augmentreality.spirit.animation;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rajawali.h.d;

public class GLAnimPathGenerator {
    private static GLAnimPathGenerator mGenerator;
    /**
     * Incremented before each path is built, so it is 1 for the first path after a reset and the
     * fixed starts apply only then.
     */
    private int mPathToken;

    public static class Vertex3D extends d {
        public Vertex3D(float px, float py, float pz) {
            this.x = px;
            this.y = py;
            this.z = pz;
        }

        private float circleGirth() {
            return (float) (6.283185307179586d * getR());
        }

        /**
         * Returns {angle from +z, atan2(y, x)}. r is floored at 1, and the second value is kept
         * within [0, 2π) so that quadrants are told apart.
         */
        private float[] decodeAngles() {
            float r = getR();
            // At the origin this makes z/r equal 0 and the angle π/2, rather than dividing by
            // zero.
            r = Math.max(1.0f, r);
            float angle2 = (float) Math.acos((double) (this.z / r));
            float angle1 = (float) Math.atan2((double) this.y, (double) this.x);
            if (angle1 < 0.0f) {
                angle1 += (float) 6.283185307179586d;
            }
            return new float[]{angle2, angle1};
        }

        private float distanceAnd(Vertex3D path) {
            float lfAngle1;
            float lfAngle2;
            float rfAngle1;
            float rfAngle2;
            float[] lfAngles = decodeAngles();
            float[] rfAngles = path.decodeAngles();
            // Each polar angle is turned into its distance from the equator, |π/2 − θ|, and the
            // spherical law of cosines then gives an arc length on a sphere of this vertex's
            // radius.
            if (lfAngles[0] > 1.5707964f) {
                lfAngle1 = lfAngles[0] - 1.5707964f;
            } else {
                lfAngle1 = 1.5707964f - lfAngles[0];
            }
            lfAngle2 = lfAngles[1];
            if (rfAngles[0] > 1.5707964f) {
                rfAngle1 = rfAngles[0] - 1.5707964f;
            } else {
                rfAngle1 = 1.5707964f - rfAngles[0];
            }
            rfAngle2 = rfAngles[1];
            float r = getR();
            return (float) ((double) r * Math.acos((Math.sin((double) lfAngle1) * Math.sin((double) rfAngle1)) + ((Math.cos((double) lfAngle1) * Math.cos((double) rfAngle1)) * Math.cos((double) (lfAngle2 - rfAngle2)))));
        }

        private float getR() {
            return (float) Math.sqrt((Math.pow((double) this.x, 2.0d) + Math.pow((double) this.y, 2.0d)) + Math.pow((double) this.z, 2.0d));
        }
    }

    private GLAnimPathGenerator() {
    }

    public static synchronized GLAnimPathGenerator get() {
        if (mGenerator == null) {
            mGenerator = new GLAnimPathGenerator();
        }
        return mGenerator;
    }

    /**
     * The polar step is a signed value in (-10, 10) scaled by l1, and the azimuth step is scaled
     * by l2; randomVertexs passes π/n and 2π/n. For n = 20 the polar step reaches about ±π/2 and
     * the azimuth step about ±π. A result outside its range is redrawn uniformly over the allowed
     * range rather than clamped.
     */
    private com.baidu.augmentreality.spirit.animation.GLAnimPathGenerator.Vertex3D randomVertex(double r, double theta1, double theta2, double l1, double l2) {
        Random rPosNeg = new Random();
        double lValue1 = rPosNeg.nextDouble() * 10.0d;
        double lValue2 = rPosNeg.nextDouble() * 10.0d;
        boolean lPos1 = rPosNeg.nextBoolean();
        boolean lPos2 = rPosNeg.nextBoolean();
        if (!lPos2) {
            lValue2 = -lValue2;
        }
        lValue1 = l1 * (lPos1 ? lValue1 : -lValue1) + theta1;
        // Keeps the polar angle between π/4 and 3π/4, that is, within 45° of the z = 0 plane.
        if ((lValue1 < 0.7853981633974483d) || (lValue1 > 2.356194490192345d)) {
            lValue1 = rdmRange(0.7853981633974483d, 2.356194490192345d);
        }
        lValue2 = l2 * lValue2 + theta2;
        // Matches the [0, 2π) range that decodeAngles reports, so the previous point's azimuth is
        // a valid centre for the step.
        if ((lValue2 < 0.0d) || (lValue2 > 6.283185307179586d)) {
            lValue2 = rdmRange(0.0d, 6.283185307179586d);
        }
        // Spherical to Cartesian: x = r·sinθ·cosφ, y = r·sinθ·sinφ, z = r·cosθ.
        return new Vertex3D((float) ((Math.sin(lValue1) * r) * Math.cos(lValue2)), (float) (Math.sin(lValue2) * (Math.sin(lValue1) * r)), (float) (Math.cos(lValue1) * r));
    }

    // 生成点
    private com.baidu.augmentreality.spirit.animation.GLAnimPathGenerator.Vertex3D randomVertex(boolean consts, double r) {
        double theta = 1.5707963267948966d;
        double phi = 0.0d;
        int ramRes = 0;
        Random rRequieus = new Random();
        // theta 角度
        if (consts) {
            // Each of the four choices moves only one angle away from the point θ = π/2, φ = 0.
            ramRes = rRequieus.nextInt(4);
            if (ramRes == 0) {
                phi = 0.3141592700403172d;
            } else if (ramRes == 1) {
                theta = 0.9424778335276408d;
            } else if (ramRes == 2) {
                phi = -0.1570796350201586d;
            } else {
                theta = 1.8849556670552816d;
            }
        } else {
            theta = 3.141592653589793d * rRequieus.nextDouble();
            // phi 角度
            phi = 6.283185307179586d * rRequieus.nextDouble();
        }
        return new Vertex3D((float) ((Math.sin(theta) * r) * Math.cos(phi)), (float) (Math.sin(phi) * (Math.sin(theta) * r)), (float) (Math.cos(theta) * r));
    }

    private List<Vertex3D> randomVertexs(int pointNum, double cameraAim) {
        List<Vertex3D> vertexs = new ArrayList<>();
        // These are passed to randomVertex swapped into its l1 and l2, so π/pointNum scales the
        // polar step and 2π/pointNum scales the azimuth step.
        double l2 = 3.141592653589793d / ((double) pointNum);
        double l1 = 6.283185307179586d / ((double) pointNum);
        Vertex3D lfVertex = null;
        int i = 0;
        while (i < pointNum) {
            // Both i = 0 and i = 1 draw fresh starts, and chaining begins at i = 2 from the point
            // at i = 1.
            if (i < 2) {
                lfVertex = randomVertex(this.mPathToken < 2, cameraAim);
            } else {
                float[] lAngles = lfVertex.decodeAngles();
                lfVertex = randomVertex(cameraAim, (double) lAngles[0], (double) lAngles[1], l2, l1);
            }
            vertexs.add(lfVertex);
            i++;
        }
        return vertexs;
    }

    private double rdmRange(double start, double end) {
        double range = end - start;
        if (range < 0.0d) {
            // A reversed range yields 0 instead of a value outside the bounds.
            return 0.0d;
        }
        return (new Random().nextDouble() * range) + start;
    }

    public void destory() {
        this.mPathToken = 0;
    }

    public List<Vertex3D> getVertexs(int pointNum, double cameraAim) {
        List<Vertex3D> vertexs = null;
        // A zero count or zero radius returns null without advancing mPathToken. A negative count
        // advances it and returns an empty list.
        if (!(pointNum == 0 || cameraAim == 0.0d)) {
            this.mPathToken++;
            vertexs = randomVertexs(pointNum, cameraAim);
        }
        return vertexs;
    }

    /**
     * Passing null, such as a null result from getVertexs, throws NullPointerException at
     * vertexs.size().
     */
    public void printVertexs(List<Vertex3D> vertexs) {
        StringBuilder builder = new StringBuilder();
        builder.append("--------------------").append("/" + this.mPathToken + "/").append("\n");
        for (int i = 0; i < vertexs.size(); i++) {
            builder.append("<");
            builder.append(vertexs.get(i).x).append("/").append(vertexs.get(i).y).append("/").append(vertexs.get(i).z).append("/r:").append(vertexs.get(i).getR());
            builder.append(">");
        }
        builder.append("\n");
        builder.append("--------------------").append("\n");
        Log.d("DebugAR", builder.toString());
    }
}
