package app.puf.link;

/**
 * Marks a host of embedded assessment items that text rows inside an assessment report to.
 */
public interface AssessmentItemsListener {
}
