// Stand-in for a payment SDK (not a real one): the service PayDemoActivity and RechargeActivity pay through.
// It answers unpaid; only tests replace payer.
package paystub;

public class PayService {

    public interface Payer {
        boolean pay(String orderNo, String money);
    }

    public static Payer payer = new Payer() {
        @Override
        public boolean pay(String orderNo, String money) {
            return false;
        }
    };

    public static boolean pay(String orderNo, String money) {
        return payer.pay(orderNo, money);
    }
}
