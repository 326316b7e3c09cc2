package the.pixel.factory.app.OnlinePayment.Model;

/** A wallet tile carries what a bank tile does: name, availability, id, logo. */
public class WalletModel extends BankingModel {
}
