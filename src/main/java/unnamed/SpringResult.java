package unnamed;

/** Value and velocity of a spring after one step. */
public class SpringResult {
    public float value;
    public float velocity;
}
