/*
 * Lets a pager adapter ask the sheet hosting it to close.
 */
package the.pixel.factory.app.Test;

public interface CloseAr {
    void close();
}
