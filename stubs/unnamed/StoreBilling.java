// Stand-in for the app store's billing service. It always answers unpaid, unless a test's own
// call to setPaid makes it answer paid.
package unnamed;

public class StoreBilling {
    public static final int RESULT_USER_CANCELED = 1;
    private static boolean paid;

    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static Purchase buy(String sku, String type) throws ServiceException {
        if (!paid) {
            throw new ServiceException(RESULT_USER_CANCELED, "The purchase of " + sku + " was not paid.");
        }
        return new Purchase(sku, type);
    }
}
