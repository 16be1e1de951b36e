/*
 * Tracks one coordinate axis with a two-state Kalman filter: position and velocity, plus a
 * symmetric 2×2 covariance held as variance, covariance and velocityVariance. Callers alternate
 * predict, which advances the state by a time step and inflates the covariance, with correct,
 * which blends in a measurement weighted by its accuracy.
 */
package app.map;

// ═══════════════════════════════════════════════════════════════════
// AxisFilter — يعالج محوراً واحداً (X أو Y) بمصفوفة تغاير 2×2
// ═══════════════════════════════════════════════════════════════════
public final class AxisFilter {
    public double position;
    public double velocity;
    public double variance;
    public double covariance;
    public double velocityVariance;

    /**
     * Zero or negative steps change nothing. Every new covariance term is computed from the old
     * values before any is assigned.
     */
    public final void predict(double timeDelta, boolean isStationary) {
        if (timeDelta <= 0) return;

        if (isStationary) { // حصر حركي (متوقف)
            // Position is not advanced here, and velocity decays fast: for timeDelta 0.5 it is
            // multiplied by exp(-2), about 0.135.
            velocity = velocity * Math.exp(-timeDelta * 4.0);
            double newVariance  = timeDelta * timeDelta * velocityVariance
                    + 2.0 * timeDelta * covariance
                    + 0.025 * timeDelta
                    + variance;
            double newCovariance = covariance + timeDelta * velocityVariance;
            double newVelocityVariance = velocityVariance + 0.020 * timeDelta;
            variance = newVariance; covariance = newCovariance; velocityVariance = newVelocityVariance;
        } else { // حركة تعقبية
            // Velocity decays more slowly here, by exp(-0.325) ≈ 0.72 for timeDelta 0.5. The 2.2
            // terms add noise scaled by dt⁴/4, dt³/2 and dt².
            position += timeDelta * velocity;
            velocity *= Math.exp(-timeDelta * 0.65);
            double timeDeltaPow2 = timeDelta * timeDelta;
            double newVariance = timeDeltaPow2 * timeDeltaPow2 * 0.25 * 2.2
                    + (timeDeltaPow2 * velocityVariance + 2.0 * timeDelta * covariance)
                    + variance;
            double newCovariance = timeDeltaPow2 * timeDelta * 0.5 * 2.2
                    + timeDelta * velocityVariance + covariance;
            double newVelocityVariance = velocityVariance + timeDeltaPow2 * 2.2;
            variance = newVariance; covariance = newCovariance; velocityVariance = newVelocityVariance;
        }
    }

    public final void correct(double measurement, double accuracyMeters, boolean shouldStop) {
        // The 0.65 floor keeps the measurement variance above zero, so kP stays below one.
        double clampedAcc = Math.max(0.65, accuracyMeters);
        double measVar = clampedAcc * clampedAcc;

        double innovation = measurement - position;
        double innovVar   = variance + measVar;

        // For variance 4 and accuracy 3, innovVar is 13 and kP ≈ 0.31, so the position moves about
        // a third of the way to the measurement.
        double kP = variance   / innovVar;
        double kV = covariance / innovVar;

        position += kP * innovation;
        velocity  = shouldStop ? 0.0 : velocity + kV * innovation;

        double previousCovariance = covariance;
        double previousVelocityVariance = velocityVariance;
        double oneMinusKP = 1.0 - kP;

        // The floor keeps position variance from collapsing. While moving with measVar 9, the
        // floor is max(0.45, 1.98) = 1.98, and 0.69×4 ≈ 2.77 wins.
        variance       = Math.max(shouldStop ? Math.max(0.22, measVar * 0.12)
                        : Math.max(0.45, measVar * 0.22), oneMinusKP * variance);
        covariance     = shouldStop ? 0.0 : oneMinusKP * previousCovariance;
        // The velocity variance uses the pre-update covariance and never drops below 0.04.
        velocityVariance  = Math.max(0.04, previousVelocityVariance - kV * previousCovariance);
    }
}
