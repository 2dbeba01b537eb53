/*
 * Moves a transformable's position, scale and rotation from their from values to their to values
 * as interpolatedTime runs. For each property it computes from plus (to minus from) times
 * interpolatedTime with d's subtract, multiply and add, then sets the result on the transformable.
 * Each difference is worked out on the first frame and cached. setTransformable3D fills any from
 * value left null with the transformable's current state, so it must run before the first frame
 * for those values to exist.
 */
package com.baidu.augmentreality.animation;

import rajawali.a.a_2;
import rajawali.h.d;

public class PostureAnimation3D extends a_2 {

    protected d mFromPosition;
    protected d mToPosition;
    protected d mFromRotation;
    protected d mToRotation;
    protected d mFromScale;
    protected d mToScale;

    protected d mDiffPosition;
    protected d mDiffRotation;
    protected d mDiffScale;

    /**
     * Scratch values are reused on every frame, so after the first frame applyTransformation
     * creates no new d objects.
     */
    protected d mMultipliedScale = new d(), mAddedScale = new d(),
            mMultipliedPosition = new d(), mAddedPosition = new d(),
            mMultipliedRotation = new d(), mAddedRotation = new d();

    public PostureAnimation3D(d fromPosition, d toPosition,
                                  d fromScale, d toScale,
                                  d fromRotation, d toRotation) {
        super();
        mToScale = toScale;
        mFromScale = fromScale;
        mFromPosition = fromPosition;
        mToPosition = toPosition;
        mFromRotation = fromRotation;
        mToRotation = toRotation;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        super.applyTransformation(interpolatedTime);

        // Cached on the first frame; changing mFromPosition or mToPosition later has no effect
        // while mDiffPosition is non-null.
        if (mDiffPosition == null)
            mDiffPosition = d.subtract(mToPosition, mFromPosition);

        mMultipliedPosition.setAllFrom(mDiffPosition);
        // Example: from 0, to 10 and interpolatedTime 0.3 give a scaled difference of 3, so the
        // position becomes 0 + 3 = 3.
        mMultipliedPosition.multiply(interpolatedTime);
        mAddedPosition.setAllFrom(mFromPosition);
        mAddedPosition.add(mMultipliedPosition);
        mTransformable3D.setPosition(mAddedPosition);

        if (mDiffScale == null)
            mDiffScale = d.subtract(mToScale, mFromScale);

        mMultipliedScale.setAllFrom(mDiffScale);
        mMultipliedScale.multiply(interpolatedTime);
        mAddedScale.setAllFrom(mFromScale);
        mAddedScale.add(mMultipliedScale);
        mTransformable3D.setScale(mAddedScale);

        if (mDiffRotation == null)
            mDiffRotation = d.subtract(mToRotation, mFromRotation);

        mMultipliedRotation.setAllFrom(mDiffRotation);
        mMultipliedRotation.multiply(interpolatedTime);
        mAddedRotation.setAllFrom(mFromRotation);
        mAddedRotation.add(mMultipliedRotation);
        mTransformable3D.setRotation(mAddedRotation);
    }

    @Override
    public void setTransformable3D(rajawali.a_2 transformable3D) {
        super.setTransformable3D(transformable3D);
        // Only from values that are still null are filled, so values given to the constructor take
        // precedence over the transformable's current state.
        if (mFromScale == null)
            mFromScale = new d(transformable3D.getScale());
        if (mFromPosition == null)
            mFromPosition = new d(transformable3D.getPosition());
        if (mFromRotation == null)
            mFromRotation = new d(mTransformable3D.getRotation());
    }
}
