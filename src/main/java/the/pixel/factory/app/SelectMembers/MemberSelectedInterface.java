/*
 * Reports the result of the member picker: a count on submit, or none when the sheet closes
 * without a submit.
 */
package the.pixel.factory.app.SelectMembers;

public interface MemberSelectedInterface {
    void onMemberSelected(int numberofmembers);
    void nomemberselected();
}
