/*
 * Part of the stub API server (see StubServer): the wallet's bills and withdrawals, and the
 * lesson records. Lessons and their income come from the students' side, seeded in stubs/seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

class WalletActions {

    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        server.on("teacher/myBills", r -> {
            Teacher teacher = r.teacher();
            JsonObject page = page(teacher.bills, r.param("pageNo"));
            if (page != null) {
                page.addProperty("totalAmount", teacher.balance);
            }
            return page;
        });
        server.on("teacher/withdrawApp", r -> {
            Teacher teacher = r.teacher();
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.param("drawAmount"));
            } catch (NumberFormatException e) {
                throw new StubServer.Refused("请输入正确的金额");
            }
            BigDecimal balance = new BigDecimal(teacher.balance);
            if (amount.signum() <= 0) {
                throw new StubServer.Refused("提现金额须大于0");
            }
            if (amount.compareTo(balance) > 0) {
                throw new StubServer.Refused("提现金额超出余额");
            }
            teacher.balance = balance.subtract(amount).stripTrailingZeros().toPlainString();
            JsonObject bill = new JsonObject();
            bill.addProperty("billType", "2");
            bill.addProperty("billAmount", amount.stripTrailingZeros().toPlainString());
            bill.addProperty("billDesc", "提现");
            bill.addProperty("createTime", System.currentTimeMillis());
            teacher.bills.add(0, bill);
            return null;
        });
        server.on("teacher/lessonRecord", r -> page(r.teacher().lessons, r.param("pageNo")));
    }

    /** Page pageNo (from 1) of the rows; no data at all when there are no rows. */
    private static JsonObject page(List<JsonObject> rows, String pageNo) {
        if (rows.isEmpty()) {
            return null;
        }
        int current = Integer.parseInt(pageNo);
        int total = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * PAGE_SIZE; i < Math.min(current * PAGE_SIZE, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("currpage", String.valueOf(current));
        page.addProperty("totalpage", String.valueOf(total));
        page.addProperty("hasnext", current < total);
        page.addProperty("nextpage", String.valueOf(current < total ? current + 1 : current));
        page.add("resultList", list);
        return page;
    }
}
