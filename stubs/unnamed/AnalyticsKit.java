// Stand-in for the analytics kit of the crash reporting and analytics service.
package unnamed;

public class AnalyticsKit {
}
