package the.pixel.factory.app.TOD;

/**
 * One note (a term of an offer) from the TOD_DETAILS list.
 */
public class TodNoteModel {
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
