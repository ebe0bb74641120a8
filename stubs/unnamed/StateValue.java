// Stand-in for a Firebase Sessions state value (not served here): the state a settings lambda tests.
package unnamed;

/** A state; ErrorState marks a failed one. */
public class StateValue {
}
