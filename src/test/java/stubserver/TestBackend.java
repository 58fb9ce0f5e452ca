package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The tests' hold on the one backend of the JVM: starts it, reads a WeChat payment's amount, and moves a material order on where no app path
 * can while the payment stand-ins answer unpaid. Test code only.
 */
public final class TestBackend {
    private static StubServer server;

    public static int start() throws IOException {
        server = new StubServer();
        return server.start(0);
    }

    /** The amount, in fen, of the last payment order placed through WeChat. */
    public static int lastPaymentFee() {
        return server.data.payments.get(server.data.payments.size() - 1).get("total_fee").getAsInt();
    }

    /** The buyer has paid the order; its shop has yet to take it. */
    public static void paid(int orderId) {
        synchronized (server.data) {
            MallOrderRoutes.action(RoutesBase.find(server.data.shopOrders, "id", orderId, "订单不存在"), MallOrderRoutes.PAID);
        }
    }

    /** The buyer has paid the order and its shop has taken it. */
    public static void paidAndTaken(int orderId) {
        synchronized (server.data) {
            JsonObject order = RoutesBase.find(server.data.shopOrders, "id", orderId, "订单不存在");
            MallOrderRoutes.action(order, MallOrderRoutes.PAID);
            MallOrderRoutes.action(order, MallOrderRoutes.TAKEN);
        }
    }
}
