package the.pixel.factory.app.OnlinePayment;

import android.content.Context;

import java.util.List;

import the.pixel.factory.app.OnlinePayment.Model.WalletModel;

/**
 * Wallet tiles for the payment grid, drawn as the bank tiles are. A tap hands the wallet's id,
 * which the payment screen sends as the wallet code, to Walletinterface.
 */
public class WalletAdapter extends BankingAdapter {

    public WalletAdapter(Context context, List<WalletModel> actorsLists, Walletinterface walletinterface) {
        super(context, actorsLists, walletinterface::OnclickWalletInterface);
    }
}
