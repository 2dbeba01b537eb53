/*
 * Produces values of type d, through their x, y and z fields, from the settings in a
 * BaseBean.GLComplexNumber3D: a fixed number, a random draw between two bounds, or, in getToNum,
 * an offset added to a base, each optionally clamped to limit values. getFromNum and getToNum
 * switch on the complex's type and combine getRandomNumber3D with clampNumber. A null complex or
 * type gives null.
 */
package com.baidu.augmentreality.util;

import com.baidu.augmentreality.bean.BaseBean;

import java.util.Random;

import rajawali.h.d;

public class ARMathUtil {
  /**
   * Shared generator for getRandomBoolean, getRandomFloat and getRandomNumber; getRandomNumber3D
   * uses Math.random instead.
   */
  private static Random mRandom = new Random();

  /**
   * @Title clampNumber
   * @Description 将number3D的数值限制在lowNumber到highNumber之间的范围
   */
  public static void clampNumber(d number3D, d lowNumber, d highNumber) {
    // Changes number3D in place, one axis at a time, lower bound first; when a low value exceeds
    // the high one, the high one wins. With low 0 and high 10, an x of -2 becomes 0 and 12 becomes
    // 10.
    if (number3D.x < lowNumber.x) {
      number3D.x = (float) (lowNumber.x);
    }
    if (number3D.x > highNumber.x) {
      number3D.x = (float) (highNumber.x);
    }
    if (number3D.y < lowNumber.y) {
      number3D.y = (float) (lowNumber.y);
    }
    if (number3D.y > highNumber.y) {
      number3D.y = (float) (highNumber.y);
    }
    if (number3D.z < lowNumber.z) {
      number3D.z = (float) (lowNumber.z);
    }
    if (number3D.z > highNumber.z) {
      number3D.z = (float) (highNumber.z);
    }
  }

  /**
   * @Description 根据complex类型返回相应的区间值
   */
  public static d getFromNum(BaseBean.GLComplexNumber3D complex) {
    // Types not listed below, such as the INCREASE ones, leave ret null.
    d ret = null;
    if (complex == null || complex.getType() == null) {
      return ret;
    }
    switch (complex.getType()) {
      case ABSOLUTE:
        ret = complex.getNumber();
        break;
      case ABSOLUTE_LIMIT:
        // The clamp is applied to a new d built from the number, not to the object getNumber
        // returned.
        ret = new d(complex.getNumber());
        clampNumber(ret, complex.getLowLimitNum(), complex.getHighLimitNum());
        break;
      case RANDOM:
        ret = getRandomNumber3D(complex.isRandomEqual(), complex.getLowRandomNum(),
            complex.getHighRandomNum());
        break;
      case RANDOM_LIMIT:
        ret = getRandomNumber3D(complex.isRandomEqual(), complex.getLowRandomNum(),
            complex.getHighRandomNum());
        clampNumber(ret, complex.getLowLimitNum(), complex.getHighLimitNum());
        break;
      default:
        break;
    }
    return ret;
  }

  public static boolean getRandomBoolean() {
    return mRandom.nextBoolean();
  }

  public static float getRandomFloat(float start, float end) {
    // Uniform in [start, end): start 2, end 6 and a draw of 0.25 give 3.
    return mRandom.nextFloat() * (end - start) + start;
  }

  public static d getRandomNumber(d start, d end) {
    d randomNumber = new d();
    randomNumber.lerpSelf(start, end, mRandom.nextFloat());
    return randomNumber;
  }

  /**
   * @Description 获取一个随机区间值
   * @param isRandomEqual
   *          xyz是否保持等比例变换
   * @param lowRandomNum
   *          3d数的下限范围
   * @param highRandomNum
   *          3d数的上限范围
   */
  public static d getRandomNumber3D(boolean isRandomEqual, d lowRandomNum,
      d highRandomNum) {
    // Either bound null gives null.
    if (lowRandomNum == null || highRandomNum == null) {
      return null;
    }
    d ret = null;
    if (isRandomEqual) {
      // One draw from the x range is reused for y and z, so the y and z bounds are ignored; x
      // bounds 1 and 3 with a draw of 0.5 give 2 on every axis.
      float r_x = (float) (lowRandomNum.x == highRandomNum.x ? lowRandomNum.x : Math.random()
          * (highRandomNum.x - lowRandomNum.x) + lowRandomNum.x);
      float r_y = r_x;
      float r_z = r_x;
      ret = new d(r_x, r_y, r_z);
    } else {
      // Each axis is drawn on its own; when an axis's bounds are equal, that value is used without
      // a draw.
      float r_x = (float) (lowRandomNum.x == highRandomNum.x ? lowRandomNum.x : Math.random()
          * (highRandomNum.x - lowRandomNum.x) + lowRandomNum.x);
      float r_y = (float) (lowRandomNum.y == highRandomNum.y ? lowRandomNum.y : Math.random()
          * (highRandomNum.y - lowRandomNum.y) + lowRandomNum.y);
      float r_z = (float) (lowRandomNum.z == highRandomNum.z ? lowRandomNum.z : Math.random()
          * (highRandomNum.z - lowRandomNum.z) + lowRandomNum.z);
      ret = new d(r_x, r_y, r_z);
    }
    return ret;
  }

  /**
   * Like getFromNum, plus INCREASE types that add to base axis by axis, so base must be non-null
   * for them; base (1, 2, 3) with number (0.5, 0, -1) gives (1.5, 2, 2).
   */
  public static d getToNum(d base, BaseBean.GLComplexNumber3D complex) {
    d ret = null;
    if (complex == null || complex.getType() == null) {
      return ret;
    }
    switch (complex.getType()) {
      case ABSOLUTE:
        ret = complex.getNumber();
        break;
      case ABSOLUTE_LIMIT:
        ret = complex.getNumber();
        ret = new d(ret);
        clampNumber(ret, complex.getLowLimitNum(), complex.getHighLimitNum());
        break;
      case RANDOM:
        ret = getRandomNumber3D(complex.isRandomEqual(), complex.getLowRandomNum(),
            complex.getHighRandomNum());
        break;
      case RANDOM_LIMIT:
        ret = getRandomNumber3D(complex.isRandomEqual(), complex.getLowRandomNum(),
            complex.getHighRandomNum());
        clampNumber(ret, complex.getLowLimitNum(), complex.getHighLimitNum());
        break;
      case INCREASE:
        ret = complex.getNumber();
        ret = new d(ret.x + base.x, ret.y + base.y, ret.z + base.z);
        break;
      case INCREASE_LIMIT:
        ret = complex.getNumber();
        ret = new d(ret.x + base.x, ret.y + base.y, ret.z + base.z);
        clampNumber(ret, complex.getLowLimitNum(), complex.getHighLimitNum());
        break;
      case INCREASE_RANDOM:
        // A random offset drawn as in the RANDOM case, then added to base.
        d inc_random = getRandomNumber3D(complex.isRandomEqual(), complex.getLowRandomNum(),
            complex.getHighRandomNum());
        ret =
            new d(inc_random.x + base.x, inc_random.y + base.y, inc_random.z + base.z);
        break;
      case INCREASE_RANDOM_LIMIT:
        inc_random = getRandomNumber3D(complex.isRandomEqual(), complex.getLowRandomNum(),
            complex.getHighRandomNum());
        ret =
            new d(inc_random.x + base.x, inc_random.y + base.y, inc_random.z + base.z);
        clampNumber(ret, complex.getLowLimitNum(), complex.getHighLimitNum());
        break;
      default:
        break;
    }
    return ret;
  }
}
