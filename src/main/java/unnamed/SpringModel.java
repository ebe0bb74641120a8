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
        this.naturalFrequency = Math.sqrt(stiffness);
        this.dampingRatio = dampingRatio;
        this.valueThreshold = Math.abs(valueThreshold);
        // Per second, as the velocity is.
        this.velocityThreshold = this.valueThreshold * 62.5;
    }

    /** Moves the spring on by deltaMillis from value and velocity; the result object is reused. */
    public SpringResult update(float value, float velocity, long deltaMillis) {
        double t = deltaMillis / 1000.0;
        double x0 = value - finalPosition;
        double w = naturalFrequency;
        double z = dampingRatio;
        double x;
        double v;
        if (z > 1) {
            double root = w * Math.sqrt(z * z - 1);
            double gammaPlus = -z * w + root;
            double gammaMinus = -z * w - root;
            double b = (velocity - gammaMinus * x0) / (gammaPlus - gammaMinus);
            double a = x0 - b;
            x = a * Math.exp(gammaMinus * t) + b * Math.exp(gammaPlus * t);
            v = a * gammaMinus * Math.exp(gammaMinus * t) + b * gammaPlus * Math.exp(gammaPlus * t);
        } else if (z == 1) {
            double a = x0;
            double b = velocity + w * x0;
            double decay = Math.exp(-w * t);
            x = (a + b * t) * decay;
            v = (b - w * (a + b * t)) * decay;
        } else {
            double damped = w * Math.sqrt(1 - z * z);
            double a = x0;
            double b = (velocity + z * w * x0) / damped;
            double decay = Math.exp(-z * w * t);
            double cos = Math.cos(damped * t);
            double sin = Math.sin(damped * t);
            x = decay * (a * cos + b * sin);
            v = -z * w * x + decay * damped * (b * cos - a * sin);
        }
        result.value = (float) (x + finalPosition);
        result.velocity = (float) v;
        return result;
    }
}
