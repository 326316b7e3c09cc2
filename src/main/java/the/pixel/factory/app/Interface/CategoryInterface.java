package the.pixel.factory.app.Interface;

/**
 * Raised by CategoryAdapter when a row of the category card is tapped. position is the row's index
 * in the category list, which is also the index of its menu section.
 */
public interface CategoryInterface {
    void Scrolltoposition(int position);
}
