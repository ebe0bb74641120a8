/*
 * Holds one shared boolean flag, registered under its string id with a default of false.
 */
package unnamed;

public final class ExperimentFlags {
    public static final BooleanFlag experimentFlag = FlagRegistry.FLAGS.createFlag("45825363", false);
}
