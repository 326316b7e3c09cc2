package the.pixel.factory.app.CoinsTransaction;

import the.pixel.factory.app.Test.API;

/**
 * "Transfer" tab of the coin logs: coins sent to or received from one friend.
 */
public class TransferFragment extends EarnedFragment {

    @Override
    protected String url() {
        return API.TransferHistory;
    }
}
