/*
 * Callback reporting a clicked restaurant row and its details.
 */
package the.pixel.factory.app.CoinsTransaction.Model;

public interface TransactionInterface {
   void onClickRestaurant(int position,int rest_id, String restaurant_name, String date, String expiry_date, int coins_gained);
}
