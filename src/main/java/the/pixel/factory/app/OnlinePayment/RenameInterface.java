/*
 * Callback the rename sheet uses to report a rename. Its shown caller passes only true.
 */
package the.pixel.factory.app.OnlinePayment;

public interface RenameInterface {
    void onRenameDismiss(boolean success);
}
