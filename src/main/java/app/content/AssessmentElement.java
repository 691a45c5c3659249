package app.content;

import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;

import java.util.HashMap;
import java.util.Map;

/**
 * An embedded assessment item: its figure (or the figure's container), its paragraph, and the
 * assessments loaded for it by id.
 */
public class AssessmentElement extends Element2 {

    private Element2 figure;
    private Element2 paragraph;
    private ContainerElement2 container;
    private final Map<String, EmbeddedAssessmentData> assessments = new HashMap<>();
    private boolean assessmentsRemoved;

    private String note;
    private boolean loading;

    /**
     * The embedded assessment item's id (the figure caption's note).
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * True while the embedded assessment is being loaded.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setFigure(Element2 figure) {
        this.figure = figure;
    }

    public Element2 getFigure() {
        return figure;
    }

    public void setParagraph(Element2 paragraph) {
        this.paragraph = paragraph;
    }

    public Element2 getParagraph() {
        return paragraph;
    }

    public void setContainer(ContainerElement2 container) {
        this.container = container;
    }

    public ContainerElement2 getContainer() {
        return container;
    }

    public Map<String, EmbeddedAssessmentData> getAssessments() {
        return assessments;
    }

    public void setAssessmentsRemoved(boolean assessmentsRemoved) {
        this.assessmentsRemoved = assessmentsRemoved;
    }

    public boolean isAssessmentsRemoved() {
        return assessmentsRemoved;
    }

    @Override
    public int getTypeCode() {
        return 1037;
    }
}
