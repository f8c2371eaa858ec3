package unnamed;

/** A report that the sender sends. */
public class ReportPayload {
}
