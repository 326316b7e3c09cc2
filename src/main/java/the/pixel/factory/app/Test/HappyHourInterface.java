/*
 * Declares two no-argument callbacks, Refresh and ReloadMenu, for implementers.
 */
package the.pixel.factory.app.Test;

public interface HappyHourInterface {

    void Refresh();

    void ReloadMenu();
}
