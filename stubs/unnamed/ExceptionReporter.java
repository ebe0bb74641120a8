// Stand-in for Crashlytics' core (not served here): hands non-fatal exceptions to its controller.
package unnamed;

public class ExceptionReporter {
    public final CrashReportController controller;

    public ExceptionReporter(CrashReportController controller) {
        this.controller = controller;
    }
}
