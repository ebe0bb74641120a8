/*
 * Moves a damped spring on analytically rather than in small steps. update solves the oscillator
 * equation for the elapsed time from the current displacement and velocity, and picks the
 * over-damped, critically damped or under-damped solution from dampingRatio. Stiffness is taken as
 * the square of the natural frequency, as for unit mass. Every call returns the same SpringResult,
 * so a caller must read it before calling update again.
 */
package unnamed;

/**
 * A damped spring pulling a value toward finalPosition. A value is settled when it is within
 * valueThreshold of the final position and slower than velocityThreshold.
 */
public class SpringModel {
    public double finalPosition;
    public double valueThreshold;
    public double velocityThreshold;
    private final double naturalFrequency;
    private final double dampingRatio;
    private final SpringResult result = new SpringResult();

    public SpringModel(float finalPosition, float stiffness, float dampingRatio, float valueThreshold) {
        this.finalPosition = finalPosition;
        // With unit mass the natural frequency is the square root of the stiffness, so stiffness
        // 100 gives 10 rad/s.
        this.naturalFrequency = Math.sqrt(stiffness);
        this.dampingRatio = dampingRatio;
        // Kept as a magnitude; with 0.01 the velocity threshold set below becomes 0.625.
        this.valueThreshold = Math.abs(valueThreshold);
        // Per second, as the velocity is.
        this.velocityThreshold = this.valueThreshold * 62.5;
    }

    /** Moves the spring on by deltaMillis from value and velocity; the result object is reused. */
    public SpringResult update(float value, float velocity, long deltaMillis) {
        double deltaT = deltaMillis / 1000.0;
        double lastDisplacement = value - finalPosition;
        double naturalFrequency = this.naturalFrequency;
        double dampingRatio = this.dampingRatio;
        double displacement;
        double currentVelocity;
        // Over-damped: two real decay rates γ+ and γ−, with a and b fitted so that at deltaT 0 the
        // displacement equals lastDisplacement and the velocity equals velocity.
        if (dampingRatio > 1) {
            double root = naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
            double gammaPlus = -dampingRatio * naturalFrequency + root;
            double gammaMinus = -dampingRatio * naturalFrequency - root;
            double b = (velocity - gammaMinus * lastDisplacement) / (gammaPlus - gammaMinus);
            double a = lastDisplacement - b;
            displacement = a * Math.exp(gammaMinus * deltaT) + b * Math.exp(gammaPlus * deltaT);
            currentVelocity = a * gammaMinus * Math.exp(gammaMinus * deltaT) + b * gammaPlus * Math.exp(gammaPlus * deltaT);
        } else if (dampingRatio == 1) {
            // Only an exact 1 reaches this branch. With stiffness 100, value 1, target 0, velocity
            // 0 and 100 ms, b is 10 and decay is e^−1, giving displacement 0.736 and velocity
            // −3.68.
            double a = lastDisplacement;
            double b = velocity + naturalFrequency * lastDisplacement;
            double decay = Math.exp(-naturalFrequency * deltaT);
            displacement = (a + b * deltaT) * decay;
            currentVelocity = (b - naturalFrequency * (a + b * deltaT)) * decay;
        } else {
            // Under-damped: it oscillates at the damped frequency, with b chosen so the starting
            // velocity matches; a ratio of 0.5 with ω 10 gives 8.66 rad/s.
            double damped = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
            double a = lastDisplacement;
            double b = (velocity + dampingRatio * naturalFrequency * lastDisplacement) / damped;
            double decay = Math.exp(-dampingRatio * naturalFrequency * deltaT);
            double cos = Math.cos(damped * deltaT);
            double sin = Math.sin(damped * deltaT);
            displacement = decay * (a * cos + b * sin);
            currentVelocity = -dampingRatio * naturalFrequency * displacement + decay * damped * (b * cos - a * sin);
        }
        // The solution is worked in displacement from the target, so the target is added back.
        result.value = (float) (displacement + finalPosition);
        result.velocity = (float) currentVelocity;
        return result;
    }
}
