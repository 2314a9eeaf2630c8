/*
 * Lists the editor's steps, each with a label string.
 */
package app.sticker.ui;

public enum EditorStep {
    SOURCE(""),
    TRIM("trecho"),
    FRAME("enquadrar"),
    REVIEW("revisar");

    public final String label;

    EditorStep(String label) {
        this.label = label;
    }
}
