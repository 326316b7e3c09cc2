/*
 * Callback for a friend row click, giving position, id and remove flag.
 */
package the.pixel.factory.app.CoinsTransaction.Interface;

public interface FriendsInterface {
    void onClickFriend(int position,String friendsid, boolean remove);
}
