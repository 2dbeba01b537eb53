package com.baidu.tuan.core.util.netmonitor.speed;

/**
 * To provide a more accurate estimate of the average in speed. The class
 * supports weighing of recent speeds more heavily than the older ones.
 * The decayRate (or weighing factor) indicates as to how much importance should be given to the most recent
 * observation.
 */
public class ExponentialGeometricAverage {

    /**
     * Averages in log space, so every measurement must be positive. For a rate of 0.05 the cutoff
     * is 20.
     */
    private double alpha;
    private final int cutoffCount;
    private int mCount;

    private double average = -1;
    private double previousAverage;

    public ExponentialGeometricAverage(double decayRate) {
        this.previousAverage = -1;

        this.alpha = decayRate;
        // With a zero rate the average never leaves the warm-up branch.
        if (decayRate == 0) {
            this.cutoffCount = Integer.MAX_VALUE;
        } else {
            this.cutoffCount = (int) Math.ceil(1 / decayRate);
        }
    }

    public void addMeasurement(double newValue) {
        previousAverage = average;

        double decayedOldAverage = 1 - alpha;
        // Until mCount exceeds cutoffCount, the old weight is (1-alpha)*n/(n+1), e.g. n=1 with
        // alpha 0.05 gives 0.475. This keeps the first sample from swamping early ones.
        if (mCount > cutoffCount) {
            average = Math.exp(decayedOldAverage * Math.log(average) + alpha * Math.log(newValue));
        } else if (mCount > 0) {
            double decay = decayedOldAverage * mCount / (mCount + 1.0);
            average = Math.exp(decay * Math.log(average) + (1 - decay) * Math.log(newValue));
        } else {
            average = newValue;
        }

        mCount++;
    }

    /**
     * Only one step can be undone, because previousAverage is reset to -1 afterwards.
     */
    public void undoMeasurement() {
        if (mCount > 0 && previousAverage != -1) {
            mCount--;
            average = previousAverage;
            previousAverage = -1;
        }
    }

    public double getAverage() {
        return average;
    }

    public void reset() {
        average = -1;
        mCount = 0;
    }
}
