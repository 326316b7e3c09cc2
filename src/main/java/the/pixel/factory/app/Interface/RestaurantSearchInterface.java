package the.pixel.factory.app.Interface;

/**
 * Told by the restaurant adapters' name filter whether a non-empty query matched anything. Both
 * calls come from the filter's worker thread.
 */
public interface RestaurantSearchInterface {
    void Nodata();

    void SearchData();
}
