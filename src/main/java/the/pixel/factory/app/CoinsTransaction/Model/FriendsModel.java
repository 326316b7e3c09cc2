package the.pixel.factory.app.CoinsTransaction.Model;

/**
 * One person the user can send coins to: a registered friend from the server (pear_user true) or
 * a device contact. checked holds the row's selection in the multi-select list.
 */
public class FriendsModel {

    String user_id, user_fcm, user_phone, user_name;
    boolean pear_user, checked;

    public FriendsModel() {
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_fcm(String user_fcm) {
        this.user_fcm = user_fcm;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isPear_user() {
        return pear_user;
    }

    public void setPear_user(boolean pear_user) {
        this.pear_user = pear_user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
