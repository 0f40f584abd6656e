// Stand-in for the crash reporting kit of the crash reporting and analytics service.
package unnamed;

public class ReportingKit {
}
