/*
 * Maps animation progress to an elastic ease-out curve that overshoots 1 and settles onto it with
 * shrinking oscillation. Neither constructor keeps any state; one has the signature used when an
 * interpolator is inflated from XML.
 */
package com.baidu.cyvoto.view.ptr.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class ElasticEaseOutInterpolator implements Interpolator 
{
    
    public ElasticEaseOutInterpolator(Context context, AttributeSet attrs) 
    {
    }
    
    public ElasticEaseOutInterpolator() 
    {
    }

    
    @Override
    public float getInterpolation(float input) 
    {
        float linear = input;
        float s = 0.3f;
        
        // At input 1 the formula gives about 1.0005, not exactly 1, so the end points are returned
        // directly to land on 0 and 1.
        if (linear != 0.0f) 
        {
            if (linear != 1.0f) 
            {
                return (float) (Math.sin(2 * Math.PI / s * (linear - s / 4)) * Math.pow(2, -10 * linear) + 1);
            } 
            else 
            {
                return 1.0f;
            }
        } 
        else 
        {
            return 0.0f;
        }
    }
    
}
