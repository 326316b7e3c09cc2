/*
 * Single-method callback: implementers handle a click through onClick, which takes no arguments.
 */
package the.pixel.factory.app.Updates;

public interface UpdateInterface {
    void onClick();
}
