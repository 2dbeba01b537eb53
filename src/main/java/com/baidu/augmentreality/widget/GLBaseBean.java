/*
 * Links a parsed BaseBean description to a rendered target: it copies position, scale, rotation,
 * lights and material attributes onto the target, and turns the bean's animation lists into up to
 * five queues keyed by the ANIM_ flags. initAnimation3DQueue builds the queues, and
 * operAnimationQueue then drives them. The pause, resume, click, shake and end handlers call it
 * after checking each queue's i() value. A finished start queue hands over to the repeat queue,
 * and a finished click queue calls e() on the start and repeat queues. It also keeps a six-step
 * capture history and a camera frustum array guarded by the instance lock.
 */
package com.baidu.augmentreality.widget;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.baidu.augmentreality.animation.PostureAnimation3D;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARMathUtil;
import com.baidu.augmentreality.util.Constants;

import java.util.List;

import rajawali.a.a_2;
import rajawali.a.b_2;
import rajawali.a.c;
import rajawali.a.f;
import rajawali.a.g;
import rajawali.a.h;
import rajawali.a.i;
import rajawali.a.k;
import rajawali.h.d;

/**
 * Subclasses supply the ITargetContainer members not defined here. setTargetAndContainer must run
 * before modifyAtAnimationStart, which uses mTarget without a null check.
 */
public abstract class GLBaseBean implements ITargetContainer {

	public static final String TAG = "GLBaseBean";
	/**
	 * Always false, because Constants.DEBUG_LOG is ANDed with the literal false whatever its
	 * value.
	 */
	public static final boolean DEBUG = Constants.DEBUG_LOG & false;

	public String mId;
	public BaseBean mBean;
	public rajawali.b_2 mTarget;

	/**
	 * Each flag is a single bit so flags can be ORed into a mask for stopAllAnimation; for example
	 * ANIM_START | ANIM_REPEAT is 0x09. ANIM_ALL sets every bit and so selects all five queues.
	 */
	public static final int ANIM_NONE = 0x00; /** 0000 0000 */
	public static final int ANIM_START = 0x01; /** 0000 0001 */
	public static final int ANIM_END = 0x04; /** 0000 0100 */
	public static final int ANIM_REPEAT = 0x08; /** 0000 1000 */
	public static final int ANIM_CLICK = 0x10; /** 0001 0000 */
	public static final int ANIM_SHAKE = 0x20; /** 0010 0000 */
	public static final int ANIM_ALL = 0xFF; /** 1111 1111 */

	/**
	 * Operation codes for operAnimationQueue, each of which maps there to one call on the chosen
	 * queue.
	 */
	public static final int START = 1;
	public static final int STOP = 2;
	public static final int PAUSE = 3;
	public static final int RESUME = 4;
	public static final int RESET = 5;
	public static final int RESTART = 6;

	public c mQueueStart;
	public c mQueueEnd;
	public c mQueueRepeat;
	public c mQueueClick;
	public c mQueueShake;

	public b_2 mQueueStartListener;
	public b_2 mQueueEndListener;
	public b_2 mQueueRepeatListener;
	public b_2 mQueueClickListener;
	public b_2 mQueueShakeListener;

	/**
	 * Set by pauseAnimation to the queue it paused so that resumeAnimation resumes that same
	 * queue; null when nothing is remembered.
	 */
	public c mCurrentAnimationQueue = null;

	public GLBaseBean() {

	}

	/**
	 * bean must be non-null because its down-sample flag is read at once; render and scene are not
	 * stored by this class.
	 */
	public GLBaseBean(String id, BaseBean bean, RajawaliRendererExt render, RajawaliScene scene) {
		mId = id;
		mBean = bean;
		rajawali.b.c.a(bean.ismIsNeedDownSample());
	}

	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setBean(BaseBean bean) {
		mBean = bean;
	}

	public BaseBean getBean() {
		return mBean;
	}

	/**
	 * Shift register of capture results, with the newest result in bit 0.
	 */
	public int mBoundingContainerRet = 0;

	/**
	 * Bit tested by getCaptureRet; as bit 5 it reflects the sixth most recent call.
	 */
	public static final int BOUNDING_CONTAINER_RET_INDEX = 0x05;

	@Override
	public void setCaptureRet(boolean captured) {
		if (captured) {
			// A capture shifts the history left and sets bit 0.
			mBoundingContainerRet = (mBoundingContainerRet << 1) | 0x01;
		} else {
			// ANDing with 0 clears the whole register, so one miss erases every earlier capture.
			mBoundingContainerRet = (mBoundingContainerRet << 1) & 0x00;
		}
	}

	@Override
	public boolean getCaptureRet() {
		// True only after six captured calls in a row: six trues give 0b111111 = 63 with bit 5
		// set, five give 31 with it clear, and any false resets the register to 0. Bits shifted
		// past bit 31 are dropped, which leaves bit 5 unaffected.
		return ((mBoundingContainerRet & (0x01 << BOUNDING_CONTAINER_RET_INDEX)) != 0);
	}

	private float[] mCameraFrustumParam = new float[6];

	/**
	 * Stores the caller's array reference itself, so later writes to that array show up here.
	 */
	public synchronized void setCameraFrustumParam(float[] param) {
		mCameraFrustumParam = param;
	}

	public synchronized float[] getCameraFrustumParam() {
		if (mCameraFrustumParam == null) {
			return null;
		} else {
			// Hands out a copy so callers cannot change the stored array; the result is null after
			// releaseRes or after a null was set.
			float[] param = new float[mCameraFrustumParam.length];
			System.arraycopy(mCameraFrustumParam, 0, param, 0, mCameraFrustumParam.length);
			return param;
		}
	}

	public void releaseRes() {
		mBean = null;
		mTarget = null;
		// The array is cleared under the same lock as its getter and setter, while the other two
		// fields are not.
		synchronized (this) {
			mCameraFrustumParam = null;
		}
	}

	@Override
	@Deprecated
	public void playTarget() {

	}

	/**
	 * START calls a() only when i() is not 1, so a queue already in that state is not started
	 * again. STOP maps to f(), PAUSE to d(), RESUME to e(), RESET to g() and RESTART to h().
	 */
	public void operAnimationQueue(int type, int opera) {
		c queue = getAnimation3DQueue(type);
		if (queue != null) {
			if (opera == START) {
				if (queue.i() != 1) {
					queue.a();
				}
			} else if (opera == STOP) {
				queue.f();
			} else if (opera == PAUSE) {
				queue.d();
			} else if (opera == RESUME) {
				queue.e();
			} else if (opera == RESET) {
				queue.g();
			} else if (opera == RESTART) {
				queue.h();
			}
		} else {
			// With no start queue, any operation on ANIM_START, STOP included, starts the repeat
			// queue instead, so a bean with no start list begins with its repeat list.
			if (type == ANIM_START) {
				operAnimationQueue(ANIM_REPEAT, START);
			}
		}
	}

	/**
	 * Checks queues in the fixed order start, repeat, click, shake, end, and pauses only the first
	 * whose i() is 1, remembering it for resumeAnimation.
	 */
	public void pauseAnimation() {
		if (mQueueStart != null && mQueueStart.i() == 1) {
			mCurrentAnimationQueue = mQueueStart;
			mCurrentAnimationQueue.d();
		} else if (mQueueRepeat != null && mQueueRepeat.i() == 1) {
			mCurrentAnimationQueue = mQueueRepeat;
			mCurrentAnimationQueue.d();
		} else if (mQueueClick != null && mQueueClick.i() == 1) {
			mCurrentAnimationQueue = mQueueClick;
			mCurrentAnimationQueue.d();
		} else if (mQueueShake != null && mQueueShake.i() == 1) {
			mCurrentAnimationQueue = mQueueShake;
			mCurrentAnimationQueue.d();
		} else if (mQueueEnd != null && mQueueEnd.i() == 1) {
			mCurrentAnimationQueue = mQueueEnd;
			mCurrentAnimationQueue.d();
		}
	}

	public void resumeAnimation() {
		// Resumes only when the remembered queue's i() is 2, then forgets it, so a second call
		// does nothing.
		if (mCurrentAnimationQueue != null && mCurrentAnimationQueue.i() == 2) {
			mCurrentAnimationQueue.e();
			mCurrentAnimationQueue = null;
		}
	}

	/* 点击后播放, 点击动画停止后动画恢复的情况 */
	public void onClickAnimationType() {
		// A click plays only when the start queue is absent or has i() 3, and neither the end nor
		// the shake queue has i() 1. A repeat queue with i() 0 or 2 blocks the click, while one
		// with i() 1 gets d(), matched by the e() the click listener calls when the click ends.
		if ((mQueueStart == null || mQueueStart.i() == 3) && (mQueueEnd == null || mQueueEnd.i() != 1) && (mQueueShake == null || mQueueShake.i() != 1)) {
			if (mQueueRepeat != null) {
				if (mQueueRepeat.i() == 0 || mQueueRepeat.i() == 2) {
					return;
				} else if (mQueueRepeat.i() == 1) {
					mQueueRepeat.d();
				}
			}
			operAnimationQueue(ANIM_CLICK, START);
		}
	}

	public boolean onShakeAnimationType(b_2 listener) {
		boolean ret = false;
		// Same gate as for clicks, except that the click queue replaces the shake queue among
		// those that must not have i() 1.
		if ((mQueueStart == null || mQueueStart.i() == 3) && (mQueueEnd == null || mQueueEnd.i() != 1) && (mQueueClick == null || mQueueClick.i() != 1)) {
			if (mQueueRepeat != null) {
				if (mQueueRepeat.i() == 0 || mQueueRepeat.i() == 2) {
					return ret;
				} else if (mQueueRepeat.i() == 1) {
					mQueueRepeat.d();
				}
			}
			// Returns true only when a shake queue exists and its c() is true; the caller's
			// listener is added before the start. If no shake starts, false is returned even
			// though a repeat queue with i() 1 has already had d() called above.
			if (mQueueShake != null && mQueueShake.c()) {
				mQueueShake.a(listener);
				operAnimationQueue(ANIM_SHAKE, START);
				ret = true;
			}
		}
		return ret;
	}

	public boolean onEndAnimationType(b_2 listener) {
		boolean ret = true;
		// Stops every other queue before the end queue, whether or not an end queue exists; false
		// means no end queue was started.
		stopAllAnimation(ANIM_START | ANIM_REPEAT | ANIM_CLICK | ANIM_SHAKE);
		if (mQueueEnd != null && mQueueEnd.c()) {
			mQueueEnd.a(listener);
			operAnimationQueue(ANIM_END, START);
		} else {
			ret = false;
		}
		return ret;
	}

	public void stopAllAnimation(int which) {
		// Order matters: ANIM_START is handled before ANIM_REPEAT, so when no start queue exists,
		// the repeat queue started by operAnimationQueue's fallback is stopped again if the mask
		// includes ANIM_REPEAT.
		if ((which & ANIM_START) == ANIM_START) {
			operAnimationQueue(ANIM_START, STOP);
		}
		if ((which & ANIM_END) == ANIM_END) {
			operAnimationQueue(ANIM_END, STOP);
		}
		if ((which & ANIM_REPEAT) == ANIM_REPEAT) {
			operAnimationQueue(ANIM_REPEAT, STOP);
		}
		if ((which & ANIM_CLICK) == ANIM_CLICK) {
			operAnimationQueue(ANIM_CLICK, STOP);
		}
		if ((which & ANIM_SHAKE) == ANIM_SHAKE) {
			operAnimationQueue(ANIM_SHAKE, STOP);
		}
	}

	/**
	 * Returns null for a type with no queue and for any value that is not exactly one flag, such
	 * as a combined mask or ANIM_ALL.
	 */
	public c getAnimation3DQueue(int type) {
		c queue = null;
		switch (type) {
			case ANIM_START :
				queue = mQueueStart;
				break;
			case ANIM_END :
				queue = mQueueEnd;
				break;
			case ANIM_REPEAT :
				queue = mQueueRepeat;
				break;
			case ANIM_CLICK :
				queue = mQueueClick;
				break;
			case ANIM_SHAKE :
				queue = mQueueShake;
				break;
			default :
				break;
		}
		return queue;
	}

	public void initAnimation3DQueue(rajawali.b_2 target) {
		try {
			// The thrown exception is caught below and only printed, so a null target leaves every
			// queue as it was.
			if (target == null) {
				ARLog.e("getAnimation3DQueue, the target is null...");
				throw new Exception("target is NULL!!!");
			}
			// A queue field is assigned only for a non-empty list; fields from an earlier call are
			// not cleared when their list is now empty.
			if (mBean == null || mBean.getAnimationSet() == null) {
				return;
			}
			BaseBean.GLAnimationSet animationSet = mBean.getAnimationSet();
			if (animationSet.getAnimListStart() != null && animationSet.getAnimListStart().size() > 0) {
				mQueueStart = createAnimation3DQueue(target, animationSet.getAnimListStart());
				// When the start queue ends, its listener starts the repeat queue.
				mQueueStartListener = new b_2() {

					@Override
					public void onAnimationEnd(a_2 animation) {
						operAnimationQueue(ANIM_REPEAT, START);
					}

					@Override
					public void onAnimationRepeat(a_2 animation) {
					}

					@Override
					public void onAnimationStart(a_2 animation) {
					}

					@Override
					public void onAnimationUpdate(a_2 animation, float interpolatedTime) {
					}
				};
				mQueueStart.a(mQueueStartListener);
			}
			if (animationSet.getAnimListEnd() != null && animationSet.getAnimListEnd().size() > 0) {
				mQueueEnd = createAnimation3DQueue(target, animationSet.getAnimListEnd());
			}
			if (animationSet.getAnimListRepeat() != null && animationSet.getAnimListRepeat().size() > 0) {
				mQueueRepeat = createAnimation3DQueue(target, animationSet.getAnimListRepeat());
				mQueueRepeatListener = new b_2() {

					@Override
					public void onAnimationEnd(a_2 animation) {
					}

					@Override
					public void onAnimationRepeat(a_2 animation) {
					}

					@Override
					public void onAnimationStart(a_2 animation) {
					}

					@Override
					public void onAnimationUpdate(a_2 animation, float interpolatedTime) {
					}

				};
				mQueueRepeat.a(mQueueRepeatListener);
			}
			if (animationSet.getAnimListClick() != null && animationSet.getAnimListClick().size() > 0) {
				mQueueClick = createAnimation3DQueue(target, animationSet.getAnimListClick());
				mQueueClickListener = new b_2() {

					@Override
					public void onAnimationEnd(a_2 animation) {
						// When a click finishes, each start or repeat queue whose i() is not 2
						// gets e(), pairing with the d() onClickAnimationType applied to the
						// repeat queue.
						if (mQueueStart != null && mQueueStart.i() != 2) {
							mQueueStart.e();
						}
						if (mQueueRepeat != null && mQueueRepeat.i() != 2) {
							mQueueRepeat.e();
						}
					}

					@Override
					public void onAnimationRepeat(a_2 animation) {
					}

					@Override
					public void onAnimationStart(a_2 animation) {
					}

					@Override
					public void onAnimationUpdate(a_2 animation, float interpolatedTime) {
					}

				};
				mQueueClick.a(mQueueClickListener);
			}
			if (animationSet.getAnimListShake() != null && animationSet.getAnimListShake().size() > 0) {
				mQueueShake = createAnimation3DQueue(target, animationSet.getAnimListShake());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initObject3DParams(rajawali.b_2 target) {
		BaseBean bean = mBean;
		if (target == null) {
			ARLog.e("initObject3DParams, the target is null...");
		} else if (bean == null) {
			ARLog.e("initObject3DParams, the mBean is null...");
		} else {
			// A missing position, scale or rotation leaves the target's current value in place.
			if (bean.getPosition() != null) {
				target.setPosition(new d(mBean.getPosition()));
			}
			if (bean.getScale() != null) {
				target.setScale(new d(mBean.getScale()));
			}
			if (bean.getRotation() != null) {
				target.setRotation(new d(mBean.getRotation()));
			}
			// Only a true flag is applied, so a false value in the bean never clears orientation
			// fixing already set on the target.
			if (bean.isOrientationFixed()) {
				target.setOrientationFixed(bean.isOrientationFixed());
			}
			// Visibility is applied every time, with no null check.
			target.setVisible(bean.isVisible());
		}
	}

	public void initObject3DLights(rajawali.b_2 target) {
		BaseBean bean = mBean;
		if (target == null) {
			ARLog.e("initObject3DLights, the target is null...");
		} else if (bean == null) {
			ARLog.e("initObject3DLights, the mBean is null...");
		} else {
			if (bean.getLigths() == null) {
				return;
			}
			for (BaseBean.GLLight glLight : bean.getLigths()) {
				rajawali.d.a_2 light = null;
				// Only DIRECTIONAL_LIGHT yields a light, built from the direction's x, y and z and
				// given the bean's power through a(); other types are skipped.
				switch (glLight.getType()) {
					case DIRECTIONAL_LIGHT :
						d direction = glLight.getDirection();
						light = new rajawali.d.b_2(direction.x, direction.y, direction.z);
						light.a(glLight.getPower());
						break;
					default :
						break;
				}
				if (light != null) {
					target.addLight(light);
				}
			}
		}
	}

	public void initObject3DAttribute(rajawali.b_2 target) {
		BaseBean bean = mBean;
		if (target == null) {
			ARLog.e("initObject3DParams, the target is null...");
		} else if (bean == null) {
			ARLog.e("initObject3DParams, the mBean is null...");
		} else {
			BaseBean.GLAttribute attr = bean.getAttribute();
			if (attr == null) {
				return;
			}
			// BACK turns double-siding off and back-siding on. DOUBLE sets only double-sided and
			// leaves back-sided as it was. Every other value clears both.
			switch (attr.getSided()) {
				case BACK :
					target.setDoubleSided(false);
					target.setBackSided(true);
					break;
				case DOUBLE :
					target.setDoubleSided(true);
					break;
				default :
					target.setDoubleSided(false);
					target.setBackSided(false);
					break;
			}
			target.setTransparent(attr.isTransparent());
			target.setBlendFunc(attr.getBlendSFactor(), attr.getBlendDFactor());
			// The local-light flag is applied only when the material is a rajawali.g.a_2; other
			// materials do not receive it.
			if (target.getMaterial() instanceof rajawali.g.a_2) {
				ARLog.e("attr.getUseLocalLight()" + attr.getUseLocalLight());
				((rajawali.g.a_2) target.getMaterial()).b(attr.getUseLocalLight());
			}
		}
	}

	@Deprecated
	public c createAnimation3DQueue(rajawali.b_2 target, List<BaseBean.GLAnimation> animations) {
		// Builds animations in list order and adds each one to a new queue. An entry whose type
		// matches no case produces no animation and is dropped, so the queue can be shorter than
		// the list, or even empty.
		c queue = new c();
		for (int i = 0; i < animations.size(); i++) {
			BaseBean.GLAnimation anim = animations.get(i);
			a_2 animation = null;
			switch (anim.getType()) {
				case TRANSLATE :
					d fromTranslate = ARMathUtil.getFromNum(anim.getFromPosition());
					// The target's current position is passed in together with the bean's end
					// value, so the target's state when the queue is built is an input here.
					d toTranslate = ARMathUtil.getToNum(target.getPosition(), anim.getToPosition());

					animation = new k(fromTranslate, toTranslate);
					break;
				case ROTATE :
					d axis = anim.getAxis();
					axis.normalize();
					d fromRotate = ARMathUtil.getFromNum(anim.getFromRotate());
					d toRotate = ARMathUtil.getToNum(target.getRotation(), anim.getToRotate());
					// Only the x component of the from and to values is used as the angle. A
					// missing end gives 0, and a missing start selects the constructor that takes
					// no start angle.
					if (fromRotate == null) {
						animation = new f(axis, toRotate == null ? 0 : toRotate.x);
					} else {
						animation = new f(axis, fromRotate.x, toRotate == null ? 0 : toRotate.x);
					}
					break;
				case SCALE :
					d fromScale = ARMathUtil.getFromNum(anim.getFromScale());
					d toScale = ARMathUtil.getToNum(target.getScale(), anim.getToScale());

					animation = new i(fromScale, toScale);
					break;
				case POSTURE :
					animation = new PostureAnimation3D(ARMathUtil.getFromNum(anim.getFromPosition()), ARMathUtil.getToNum(target.getPosition(), anim.getToPosition()), ARMathUtil.getFromNum(anim.getFromScale()), ARMathUtil.getToNum(target.getScale(), anim.getToScale()), ARMathUtil.getFromNum(anim.getFromRotate()), ARMathUtil.getToNum(target.getRotation(), anim.getToRotate()));
					break;
				case ROTATE_AROUND :
					// The axis argument is always d.a_2.Z.
					animation = new g(anim.getCenter(), d.a_2.Z, anim.getDistance(), anim.getDirection());
					break;
				case ROTATION :
					animation = new h(anim.getRotate());
					break;
			}
			if (animation != null) {
				animation.setTransformable3D(target);
				animation.setDuration(anim.getDuration());
				animation.setStart(anim.getStart());
				animation.setLength(anim.getLength());
				animation.setDelay(anim.getDelay());
				animation.setRepeatCount(anim.getRepeatCount());
				// The bean's repeat mode is translated by AttrData.AnimationPlayType before being
				// set.
				animation.setRepeatMode(AttrData.AnimationPlayType.getAnimationRepeatMode(anim.getRepeatMode()));
				animation.setUpdateRate(anim.getUpdateRate());
				// The interpolator may be null, when the bean gives none or a type with no case.
				Interpolator interpolator = createAnimationInterpolator(anim.getInterpolator());
				animation.setInterpolator(interpolator);
				queue.a(animation);
			}
		}
		return queue;
	}

	/**
	 * Returns null for a null argument or a type outside the nine cases. ACCELERATE and DECELERATE
	 * take the factor, the anticipate and overshoot kinds take the tension, and CYCLE takes the
	 * cycle count.
	 */
	public Interpolator createAnimationInterpolator(BaseBean.GLInterpolator glInterpolator) {
		Interpolator interpolator = null;
		if (glInterpolator != null) {
			switch (glInterpolator.getType()) {
				case LINEAR :
					interpolator = new LinearInterpolator();
					break;
				case ACCELERATE_DECELERATE :
					interpolator = new AccelerateDecelerateInterpolator();
					break;
				case ACCELERATE :
					interpolator = new AccelerateInterpolator(glInterpolator.getFactor());
					break;
				case ANTICIPATE :
					interpolator = new AnticipateInterpolator(glInterpolator.getTension());
					break;
				case ANTICIPATE_OVERSHOOT :
					interpolator = new AnticipateOvershootInterpolator(glInterpolator.getTension());
					break;
				case BOUNCE :
					interpolator = new BounceInterpolator();
					break;
				case CYCLE :
					interpolator = new CycleInterpolator(glInterpolator.getCycles());
					break;
				case DECELERATE :
					interpolator = new DecelerateInterpolator(glInterpolator.getFactor());
					break;
				case OVERSHOOT :
					interpolator = new OvershootInterpolator(glInterpolator.getTension());
					break;
			}
		}
		return interpolator;
	}

	@Override
	public void setTargetAndContainer(rajawali.b_2 target) {
		// Links both ways so the target can reach this container; a null target throws
		// NullPointerException on the next line.
		mTarget = target;
		mTarget.setmContainer(this);
	}

	@Override
	public rajawali.b_2 getTarget() {
		return mTarget;
	}

	/**
	 * Sets the target's position from the a() value of the queue's first animation, only when that
	 * animation is a k; a missing or empty queue leaves the target alone.
	 */
	public void modifyAtAnimationStart(int type) {
		c queue = getAnimation3DQueue(type);
		if (queue == null) {
			return;
		}

		List<a_2> animations = queue.b();
		if (animations == null || animations.size() <= 0) {
			return;
		}

		/* 以首个动画定义的起始位置作为目标的初始位置 */
		a_2 animation = animations.get(0);
		/* 只有平移动画目前要设置初始值 */
		if (animation instanceof k) {
			d start = ((k) animation).a();
			if (start != null) {
				mTarget.setPosition(start);
			}
		}
	}

	@Override
	public void onRemoved() {

	}

}
