/*
 * Intersects a ray with an axis-aligned box given by a minimum and a maximum corner, using the
 * slab method. For each axis it computes the ray parameters where the ray enters and leaves that
 * axis's pair of planes, then narrows the overall interval and stops as soon as it becomes empty.
 * The result is the parameter of the nearest hit in front of the origin, or 0 when there is none.
 */
package com.baidu.augmentreality.util;

import rajawali.h.d;

public class ARRayBoxUtil {

  /**
   * bounds[0] is the minimum corner and bounds[1] the maximum corner, stored as the references
   * passed in.
   */
  private d[] bounds = new d[2];

  /**
   * 
   * @param min
   *          最小点
   * @param max
   *          最大点
   */
  public ARRayBoxUtil(d min, d max) {
    this.bounds[0] = min;
    this.bounds[1] = max;
  }

  /**
   * Returns the hit parameter in units of ray.dir, so it is a distance only for a unit dir; 0 also
   * means a miss or a failure. Example: origin (-3, -3, -3), dir (1, 1, 1) and a box from -1 to 1
   * give 2 to 4 on every axis, so the result is 2.
   */
  public float intersect(Ray ray) {
    float tmin = 0;
    try {
      float tmax = 0, tymin = 0, tymax = 0, tzmin = 0, tzmax = 0;
      tmin = (bounds[0].x - ray.orig.x) / ray.dir.x;
      tmax = (bounds[1].x - ray.orig.x) / ray.dir.x;

      if (tmin > tmax) {
        float tmp = tmax;
        tmax = tmin;
        tmin = tmp;
      }

      tymin = (bounds[0].y - ray.orig.y) / ray.dir.y;
      tymax = (bounds[1].y - ray.orig.y) / ray.dir.y;

      if (tymin > tymax) {
        float tmp = tymax;
        tymax = tymin;
        tymin = tmp;
      }

      // The x and y intervals do not overlap, so the ray passes beside the box.
      if ((tmin > tymax) || (tymin > tmax))
        return 0;

      if (tymin > tmin)
        tmin = tymin;

      if (tymax < tmax)
        tmax = tymax;

      tzmin = (bounds[0].z - ray.orig.z) / ray.dir.z;
      tzmax = (bounds[1].z - ray.orig.z) / ray.dir.z;

      if (tzmin > tzmax) {
        float tmp = tzmax;
        tzmax = tzmin;
        tzmin = tmp;
      }

      if ((tmin > tzmax) || (tzmin > tmax))
        return 0;

      if (tzmin > tmin)
        tmin = tzmin;

      if (tzmax < tmax)
        tmax = tzmax;

      // 射线起点在盒内时取出射点的距离
      if (tmin < 0)
        tmin = tmax;
      // Both the entry and exit points lie behind the origin, so the box is behind the ray.
      if (tmin < 0)
        return 0;
    } catch (Exception e) {
      return 0;
    }
    return tmin;
  }

  public static final class Ray {

    private d orig, dir;

    public Ray(d orig, d dir) {
      this.orig = orig;
      this.dir = dir;
    }

  }

}
