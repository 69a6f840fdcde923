/*
 * Combines positive samples into one running value in log space, so each update multiplies a power
 * of the old value by a power of the new sample. getValue returns -1 before the first sample and
 * after reset.
 */
package com.tencent.common.d.timeout;

// Exponentially weighted geometric mean of positive samples. Until enough samples
// have been seen, the weight of the history grows with the sample count.
class ExponentialSmoother {
    private final double alpha;
    private final int warmupCount;
    private double value = -1.0d;
    private long sampleCount = 0;

    public ExponentialSmoother(double decayFactor) {
        this.alpha = decayFactor;
        if (decayFactor == 0.0d) {
            this.warmupCount = Integer.MAX_VALUE;
        } else {
            // With a factor of 0.2 this is 5, so the fixed weight applies once more than 5 samples
            // have been taken. A zero factor keeps the warm-up branch forever.
            this.warmupCount = (int) Math.ceil(1.0d / decayFactor);
        }
    }

    protected void addSample(double sample) {
        if (!(sample <= 0.0d)) {
            double oneMinusAlpha = 1.0d - this.alpha;
            if (this.sampleCount > ((long) this.warmupCount)) {
                this.value = Math.exp((Math.log(this.value) * oneMinusAlpha) + (Math.log(sample) * this.alpha));
            } else if (this.sampleCount > 0) {
                // During warm-up the old value's weight is n(1-alpha)/(n+1). With alpha 0.2, a
                // value of 1000 and a second sample of 4000, a2 is 0.4 and the result is about
                // 2297.
                double a2 = (((double) this.sampleCount) * oneMinusAlpha) / ((double) (this.sampleCount + 1));
                this.value = Math.exp((Math.log(this.value) * a2) + (Math.log(sample) * (1.0d - a2)));
            } else {
                this.value = sample;
            }
            this.sampleCount++;
        }
    }

    protected double getValue() {
        return this.value;
    }

    protected void reset() {
        this.value = -1.0d;
        this.sampleCount = 0;
    }
}
