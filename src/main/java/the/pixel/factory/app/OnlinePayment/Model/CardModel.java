/*
 * Mutable holder for one saved card: its id, holder name, number, expiry, nickname and type, plus
 * a selected flag. Every value except the flag is a String, and the setters store whatever they
 * are given, so null or empty values pass through unchanged.
 */
package the.pixel.factory.app.OnlinePayment.Model;

public class CardModel {
    String card_id;
    String holder_name;
    String card_number;
    String expiry;
    String nickname;
    String card_type;
    /**
     * Starts false unless the full constructor sets it.
     */
    boolean selected;

    /**
     * Leaves every String null and selected false, so the object is filled through the setters.
     */
    public CardModel() {
    }

    /**
     * Stores each argument as given, with no checks.
     */
    public CardModel(String card_id, String holder_name, String card_number, String expiry, String nickname, String card_type, boolean selected) {
        this.card_id = card_id;
        this.holder_name = holder_name;
        this.card_number = card_number;
        this.expiry = expiry;
        this.nickname = nickname;
        this.card_type = card_type;
        this.selected = selected;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
