/*
 * Stand-in for the app's cloud API (the hosts that api2.ApiConfig names), a server that can't be had.
 * It listens on 127.0.0.1, keeps what it is sent in a data folder (one JSON array per collection,
 * <data>/<collection>.json) and answers from it. A shop file (account, cashiers, products, ...) fills
 * the collections at start: each top-level key is a collection.
 *
 * Requests: parameters from the query string, a form body or a JSON object body. A path names its
 * collection and verb: the last segment is the verb, the one before it the collection
 * (auth/pad/customer/add/, pos/v1/stockFlow/queryStockFlowPages); plural names are made singular.
 * (Product/LoadAiImages reads the aiImages collection; shelvesStockTaking/queryStockTakingResultPage a shelf
 * task's counted products, the shelvesStockTakingResults items with its schemeTaskUid.)
 * Verbs: get/query/load/count/list/validate/pageQuery read (filtered by the parameters that items carry;
 * a keyword, the customer search, by the items' name, number or tel that hold it, or their uid),
 * del/delete/clear/remove delete, update/modify/confirm/complete/adjust/start/bind update the item
 * with the same uid (cancel too), all others add. A web order's actions (productOrder/receiveOrder,
 * deliveryOrder, checkoutOrder, cancelOrder) move the order with the orderNo to their state. Sign-in checks the account against the shop's data: the body
 * (or a content/signature parameter, or a signature header) is the JSON of the parameters
 * encrypted with the account's password as cn.valririo.www.util.CryptoUtil.encrypt does.
 * dailycashiersummaries/get computes the statement from the tickets kept (see dailySummary); a summary
 * verb (stockTaking/summaryTakingDataAsTakingItems) answers the items of the commits kept for the plan, each with
 * its product's kept stock as oldStock (the stock before the count) when it carries none.
 * promotionCoupon/validateCouponCode refuses a code that no kept coupon carries; batchValidateCouponCode
 * answers each of its codes with the kept coupon that carries it (canUse 1), or canUse 0 when none does.
 * stockTakingPlan/createPlan with a parentPlanUid keeps the new plan in that group plan's childrenPlans.
 * shelvesStockTaking/createStockTakingScheme keeps its scheme with a task for each shelf or category sent.
 * A stock flow sent (auth/pad/stockflows/in) is kept as the flow lists read it (items, createdDateTime, remarks,
 * createByCashierUid, orderNumber, operatorUserCompany, toUserCompany).
 * ticket/queryTicketDetails answers the one kept ticket with the ticketSn or ticketUid asked for.
 * userRegister/getAppDownLoadUrl answers the kept appDownLoadUrl items of the types asked, keyed by type;
 * face/identify answers as candidates the kept faces whose group_id is among the group_ids sent
 * (a multipart body's text fields are parameters).
 * ticket/queryTicketsBySellTicket answers the kept tickets whose sellTicketUid is the one asked for
 * (the refunds of that sale) as refundTickets.
 * version/get answers the newest version kept; version/queryLatestUserUpdateVersion the newest
 * kept that names its edition, else no result. user/get/info answers the account as kept.
 * A valid verb (couponUniversal/valid, a ticket's coupons before its reverse) answers result true
 * unless an item kept for the parameters (the ticket's sn) carries "valid": false.
 * Payment endpoints (and the group-buy and bargain coupon services, billing too) answer unpaid; the
 * third-party coupon service's cancel verbs (thirdPartyCoupon/cancelOrderCoupons ...) take no payment:
 * they answer success (cancelOrder a list of its order's status, cancelThirdCoupon a count of one) and
 * are kept in couponcancel. A cashier's handover (auth/pad/cashier/handover/)
 * is kept in handover. A customer recharge (auth/pad/customer/recharge/) is kept in customerrecharge and
 * raises the kept customer's money by its rechargeMoney and giftMoney. An appointment (pos/v1/appointment/...) is kept as the "appointment" it sends
 * (add, update) or the "condition" (complete, delete), added or merged by its uid.
 * An income/expense record (incomeExpenses/addRecord) is kept with an id and its type's content (from the
 * kept incomeExpenseStyles); incomeExpenses/delRecord removes the one whose id is the recordId sent.
 *
 * Answers: always HTTP 200, {"status":"success"|"error","errorCode":n,"message":..,"messages":[..],
 * "data":payload,"result":payload} with an object payload's fields also at the top; a read's data is
 * {"result":[items],"totalCount":n} (with the item's own fields when it finds one) and its result the items.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    private final File dir;
    private final Gson gson = new Gson();

    public ApiServer(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** Arguments: port, data folder, and optionally a shop file to load. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8080");
        File data = new File(args.length > 1 ? args[1] : "target/api-data");
        HttpServer server = start(port, data, args.length > 2 && !args[2].isEmpty() ? new File(args[2]) : null);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ data " + data);
    }

    public static HttpServer start(int port, File dataDir, File shopFile) throws IOException {
        ApiServer api = new ApiServer(dataDir);
        if (shopFile != null) {
            api.load(shopFile);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    /** Each top-level key of the shop file replaces that collection. */
    public synchronized void load(File shopFile) throws IOException {
        JsonObject shop = JsonParser.parseString(Files.readString(shopFile.toPath())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : shop.entrySet()) {
            JsonArray items = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray();
            if (!e.getValue().isJsonArray()) {
                items.add(e.getValue());
            }
            write(collectionName(e.getKey()), items);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject params = new JsonObject();
        addForm(params, ex.getRequestURI().getRawQuery());
        String trimmed = body.trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            addParts(params, body, type.substring(type.indexOf("boundary=") + 9));
            trimmed = "";
        }
        if (trimmed.startsWith("{")) {
            JsonParser.parseString(trimmed).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else if (trimmed.contains("=")) {
            addForm(params, trimmed);
        }
        String signature = ex.getRequestHeaders().getFirst("signature");
        if (signature != null && !params.has("signature")) {
            params.addProperty("signature", signature);
        }
        String path = ex.getRequestURI().getPath().toLowerCase().replaceAll("^/+|/+$", "");
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, params, trimmed.startsWith("{") || trimmed.contains("=") ? "" : trimmed);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, JsonObject params, String rawBody) throws IOException {
        String[] seg = path.split("/+");
        String verb = seg[seg.length - 1];
        String name = collectionName(verb.equals("loadaiimages") ? "aiImages" : verb.equals("querystocktakingresultpage") ? "shelvesStockTakingResults"
                : verb.equals("handover") ? verb : seg.length > 1 ? seg[seg.length - 2] : verb);
        if (path.endsWith("user/signin")) {
            return signIn(params, rawBody);
        }
        if (path.endsWith("cashier/signin")) {
            JsonObject cashier = find("cashier", "jobNumber", str(params, "cashierJobNumber"));
            if (cashier == null || !str(params, "cashierPassword").equals(str(cashier, "password"))) {
                return error(1033, "cashier job number or password is wrong");
            }
            return ok(cashier);
        }
        if (path.endsWith("user/get/info")) {
            JsonObject account = account(str(params, "account"));
            if (account == null) {
                return error(1032, "no such account");
            }
            return ok(account);
        }
        if (path.contains("thirdpartycoupon") && verb.startsWith("cancel")) {
            // Kept as released: the order's status, the coupons it released (one a request).
            params.addProperty("status", "success");
            params.addProperty("success", 1);
            JsonObject kept = append("couponcancel", params);
            if (verb.equals("cancelorder")) {
                JsonArray released = new JsonArray();
                released.add(kept);
                return ok(released);
            }
            return ok(kept);
        }
        if (path.toLowerCase().matches(".*(payment|payonline|prepay|grouppurchase|thirdpartycoupon|bargain|/pay(/|$)).*")) {
            append("payment", params);
            return error(0, "unpaid");
        }
        if (path.endsWith("version/get") || verb.contains("version")) {
            // version/get: the newest version kept, {} (none newer) without one; a user's latest
            // update (queryLatestUserUpdateVersion): the newest kept that names its edition, else none.
            JsonElement latest = path.endsWith("version/get") ? new JsonObject() : JsonNull.INSTANCE;
            for (JsonElement version : read("version")) {
                latest = path.endsWith("version/get") || version.getAsJsonObject().has("edition") ? version : latest;
            }
            return ok(latest);
        }
        if (verb.equals("getappdownloadurl")) {
            JsonObject byType = new JsonObject();
            for (JsonElement item : read("appdownloadurl")) {
                String kind = str(item.getAsJsonObject(), "type");
                if (!params.has("types") || params.get("types").toString().contains("\"" + kind + "\"")) {
                    byType.add(kind, item);
                }
            }
            return ok(byType);
        }
        if (path.endsWith("face/identify")) {
            JsonArray candidates = new JsonArray();
            for (JsonElement face : read("face")) {
                for (Map.Entry<String, JsonElement> p : params.entrySet()) {
                    if (p.getKey().startsWith("group_ids[") && p.getValue().getAsString().equals(str(face.getAsJsonObject(), "group_id"))) {
                        candidates.add(face);
                    }
                }
            }
            JsonObject found = new JsonObject();
            found.add("candidates", candidates);
            return ok(found);
        }
        if (name.equals("dailycashiersummary") && verb.equals("get")) {
            return ok(dailySummary(str(params, "startDate"), str(params, "endDate")));
        }
        if (verb.equals("queryticketdetails")) {
            for (JsonElement t : keptTickets()) {
                JsonObject ticket = t.getAsJsonObject();
                if (str(ticket, "sn").equals(str(params, "ticketSn")) || str(ticket, "uid").equals(str(params, "ticketUid"))) {
                    return ok(ticket);
                }
            }
            return error(1043, "no such ticket");
        }
        if (verb.equals("queryticketsbysellticket")) {
            JsonArray refunds = new JsonArray();
            for (JsonElement t : keptTickets()) {
                if (str(t.getAsJsonObject(), "sellTicketUid").equals(str(params, "sellTicketUid"))) {
                    refunds.add(t);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("refundTickets", refunds);
            return ok(answer);
        }
        if (name.equals("productorder") && verb.matches("(receive|delivery|checkout|cancel)order")) {
            return orderAction(verb, str(params, "orderNo"));
        }
        if (verb.equals("validatecouponcode") && find(name, "code", str(params, "code")) == null) {
            return error(1045, "no such coupon");
        }
        if (verb.equals("batchvalidatecouponcode")) {
            // One check a code: the kept coupon that carries it (as its code or custom code), else refused.
            JsonArray checks = new JsonArray();
            for (JsonElement code : params.getAsJsonArray("codes")) {
                JsonObject coupon = find(name, "code", code.getAsString());
                coupon = coupon != null ? coupon : find(name, "customCode", code.getAsString());
                JsonObject check = new JsonObject();
                check.add("code", code);
                check.addProperty("canUse", coupon == null ? 0 : 1);
                check.addProperty("validateErrorMsg", coupon == null ? "no such coupon" : null);
                check.add("sdkPromotionCoupon", coupon);
                checks.add(check);
            }
            return ok(checks);
        }
        if (verb.equals("createplan") && params.has("parentPlanUid")) {
            JsonArray plans = read(name);
            for (JsonElement p : plans) {
                JsonObject parent = p.getAsJsonObject();
                if (str(parent, "uid").equals(str(params, "parentPlanUid"))) {
                    JsonArray children = parent.has("childrenPlans") ? parent.getAsJsonArray("childrenPlans") : new JsonArray();
                    params.addProperty("uid", System.currentTimeMillis() * 1000 + children.size());
                    children.add(params);
                    parent.add("childrenPlans", children);
                    write(name, plans);
                    return ok(params);
                }
            }
            return error(1044, "no such plan");
        }
        if (verb.equals("createstocktakingscheme")) {
            // Kept as the scheme lists read it: its uid as schemeUid, waiting, with a task a shelf or category
            // sent, named (and a category's products counted) from the kept shelves, categories and products.
            JsonObject scheme = params.getAsJsonObject("scheme");
            scheme.add("schemeUid", scheme.get("uid"));
            scheme.addProperty("status", 0);
            scheme.add("productRangeRuleItems", new JsonArray());
            JsonArray tasks = params.getAsJsonArray("stockTakingSchemeTasks");
            JsonArray keptProducts = read("product");
            for (JsonElement t : tasks) {
                JsonObject task = t.getAsJsonObject();
                JsonObject shelf = find("stocktakingshelvessetting", "uid", str(task, "shelvesUid"));
                JsonObject category = find("category", "uid", str(task, "categoryUid"));
                int products = 0;
                for (JsonElement p : keptProducts) {
                    JsonElement in = p.getAsJsonObject().get("sdkCategory");
                    products += in != null && in.isJsonObject() && str(in.getAsJsonObject(), "uid").equals(str(task, "categoryUid")) ? 1 : 0;
                }
                task.add("shelvessettingUid", task.get("shelvesUid"));
                task.addProperty("shelvesName", shelf == null ? "" : str(shelf, "name"));
                task.addProperty("shelvesNumber", shelf == null ? "" : str(shelf, "number"));
                task.addProperty("categoryName", category == null ? "" : str(category, "name"));
                task.addProperty("categoryTotalProductNumber", products);
                task.addProperty("status", 0);
            }
            scheme.add("tasks", tasks);
            return ok(append(name, scheme));
        }
        if (name.equals("stockflow") && verb.equals("in")) {
            // A flow sent (auth/pad/stockflows/in) is kept as the flow lists read it: its items, time,
            // remark, cashier, number and the stores it goes from (the account's company) and to.
            JsonObject account = account(str(params, "account"));
            JsonElement to = params.get("toSdkUser");
            params.add("items", params.get("stockFlowsInItems"));
            params.addProperty("createdDateTime", now());
            params.add("remarks", params.get("remark"));
            params.add("createByCashierUid", params.get("cashierUid"));
            params.addProperty("orderNumber", str(params, "uid"));
            params.addProperty("operatorUserCompany", account == null ? "" : str(account, "company"));
            params.addProperty("toUserCompany", to != null && to.isJsonObject() ? str(to.getAsJsonObject(), "company") : "");
        }
        if (verb.startsWith("summary")) {
            JsonArray items = new JsonArray();
            for (JsonElement commit : read(name)) {
                if (matches(commit, params) && commit.getAsJsonObject().has("items")) {
                    items.addAll(commit.getAsJsonObject().getAsJsonArray("items"));
                }
            }
            for (JsonElement item : items) {
                JsonObject product = find("product", "uid", str(item.getAsJsonObject(), "productUid"));
                if (!item.getAsJsonObject().has("oldStock") && product != null && product.has("stock")) {
                    item.getAsJsonObject().add("oldStock", product.get("stock"));
                }
            }
            return ok(items);
        }
        if (verb.equals("valid")) {
            boolean valid = true;
            for (JsonElement item : read(name)) {
                valid &= !matches(item, params) || !"false".equals(str(item.getAsJsonObject(), "valid"));
            }
            return ok(new JsonPrimitive(valid));
        }
        if (name.equals("customer") && verb.equals("recharge")) {
            // Kept apart from the customers; the customer's balance grows by the money and the gift put in.
            JsonArray customers = read(name);
            for (JsonElement c : customers) {
                if (str(c.getAsJsonObject(), "uid").equals(str(params, "customerUid"))) {
                    c.getAsJsonObject().addProperty("money", num(c.getAsJsonObject(), "money").add(num(params, "rechargeMoney")).add(num(params, "giftMoney")));
                }
            }
            write(name, customers);
            return ok(append("customerrecharge", params));
        }
        if (name.equals("incomeexpense") && verb.equals("addrecord")) {
            // Kept as the record list reads it: an id (the recordId delRecord sends) and its type's content.
            int id = 0;
            for (JsonElement r : read(name)) {
                id = Math.max(id, r.getAsJsonObject().has("id") ? r.getAsJsonObject().get("id").getAsInt() : 0);
            }
            params.addProperty("id", id + 1);
            JsonObject style = find("incomeexpensestyle", "uid", str(params, "typeUid"));
            params.addProperty("typeContent", style == null ? "" : str(style, "content"));
        }
        if (name.equals("incomeexpense") && verb.equals("delrecord")) {
            // A void names its record by the id it was kept with; the delete below removes that one.
            JsonObject record = new JsonObject();
            record.add("id", params.get("recordId"));
            params = record;
        }
        if (verb.matches("(get|query|load|count|list|validate|pagequery).*")) {
            JsonArray found = new JsonArray();
            for (JsonElement item : read(name)) {
                if (matches(item, params) && holdsKeyword(item, str(params, "keyword"))) {
                    found.add(item);
                }
            }
            JsonObject page = new JsonObject();
            page.add("result", found);
            page.addProperty("totalCount", found.size());
            if (found.size() == 1 && found.get(0).isJsonObject()) {
                found.get(0).getAsJsonObject().entrySet().forEach(e -> {
                    if (!page.has(e.getKey())) {
                        page.add(e.getKey(), e.getValue());
                    }
                });
            }
            JsonObject answer = ok(page);
            answer.add("result", found);
            return answer;
        }
        if (name.equals("appointment") && !verb.startsWith("query")) {
            // An appointment comes wrapped in "appointment" (add, update) or named in "condition" (complete, delete).
            params = params.getAsJsonObject(params.has("appointment") ? "appointment" : "condition");
        }
        if (verb.matches("(del|delete|clear|remove).*")) {
            JsonArray kept = new JsonArray();
            for (JsonElement item : read(name)) {
                if (!matches(item, params) || !carriesAny(item, params)) {
                    kept.add(item);
                }
            }
            write(name, kept);
            return ok(params);
        }
        if ((verb.matches("(update|modify|confirm|complete|adjust|start|bind|cancel).*") || name.equals("appointment")) && params.has("uid")) {
            JsonObject item = find(name, "uid", str(params, "uid"));
            if (item != null) {
                JsonArray items = read(name);
                items.remove(item);
                params.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                items.add(item);
                write(name, items);
                return ok(item);
            }
        }
        return ok(append(name, params));
    }

    /**
     * Receiving moves a web order to 5, delivering to 2, checking out to 4 and cancelling to 3; the
     * answer carries the new state and isDirty 0. A cancelled (3) or checked-out (4) order takes no
     * action: the error carries its state and isDirty 1.
     */
    private JsonObject orderAction(String verb, String orderNo) throws IOException {
        JsonObject order = find("productorder", "orderNo", orderNo);
        if (order == null) {
            return error(1041, "no such order");
        }
        int state = order.has("state") ? order.get("state").getAsInt() : 0;
        JsonObject result = new JsonObject();
        if (state == 3 || state == 4) {
            result.addProperty("state", state);
            result.addProperty("isDirty", 1);
            JsonObject answer = error(1042, state == 3 ? "the order is cancelled" : "the order is checked out");
            answer.add("result", result);
            return answer;
        }
        int next = verb.startsWith("receive") ? 5 : verb.startsWith("delivery") ? 2 : verb.startsWith("checkout") ? 4 : 3;
        JsonArray orders = read("productorder");
        orders.remove(order);
        order.addProperty("state", next);
        orders.add(order);
        write("productorder", orders);
        result.addProperty("state", next);
        result.addProperty("isDirty", 0);
        return ok(result);
    }

    /**
     * A daily statement computed from the tickets kept (each ticket/add carries its "tickets"),
     * from startDate (else the end of the last statement kept, else the day's start) to endDate
     * (else now). Pay method 1 is cash, 3 bank card, 2 the customer card; others by code. A ticket
     * with refund 1 counts as a refund ticket (sellReturnTicketQuantity), the others as sales; their
     * ticketItems' quantities give the pieces sold (totalSellQuantity) and returned (totalRefundQutity),
     * the refunds' amounts the amount returned (sellReturnTicketTotalAmount), both as positive sums.
     * A refund's amounts (total, profit, payments) count against the day's sums, whatever their sign.
     */
    private JsonObject dailySummary(String start, String end) throws IOException {
        JsonArray kept = read("dailycashiersummary");
        if (start.isEmpty()) {
            start = kept.size() > 0 ? str(kept.get(kept.size() - 1).getAsJsonObject(), "endDate")
                    : java.time.LocalDate.now() + " 00:00:00";
        }
        if (end.isEmpty()) {
            end = now();
        }
        BigDecimal[] sum = new BigDecimal[10];
        java.util.Arrays.fill(sum, BigDecimal.ZERO);
        int count = 0, inStore = 0, people = 0, refunds = 0;
        Map<String, JsonObject> others = new java.util.LinkedHashMap<>(), byCodes = new java.util.LinkedHashMap<>();
        for (JsonElement t : keptTickets()) {
            JsonObject ticket = t.getAsJsonObject();
            String at = str(ticket, "datetime");
            if (at.compareTo(start) < 0 || at.compareTo(end) > 0) {
                continue;
            }
            count++;
            boolean refund = "1".equals(str(ticket, "refund"));
            java.util.function.UnaryOperator<BigDecimal> signed = v -> refund ? v.abs().negate() : v;
            BigDecimal amount = signed.apply(num(ticket, "totalAmount"));
            refunds += refund ? 1 : 0;
            for (JsonElement item : ticket.has("ticketItems") ? ticket.getAsJsonArray("ticketItems") : new JsonArray()) {
                BigDecimal pieces = num(item.getAsJsonObject(), "quantity");
                sum[refund ? 8 : 7] = sum[refund ? 8 : 7].add(refund ? pieces.abs() : pieces);
            }
            sum[9] = refund ? sum[9].add(amount.abs()) : sum[9];
            sum[0] = sum[0].add(amount);
            sum[1] = sum[1].add(signed.apply(num(ticket, "totalProfit")));
            if ("1".equals(str(ticket, "spendOutStore"))) {
                sum[2] = sum[2].add(amount);
            } else {
                inStore++;
                sum[3] = sum[3].add(amount);
                people += ticket.has("peopleNum") ? ticket.get("peopleNum").getAsInt() : 1;
            }
            for (JsonElement p : ticket.has("sdkTicketpayments") ? ticket.getAsJsonArray("sdkTicketpayments") : new JsonArray()) {
                JsonObject payment = p.getAsJsonObject();
                String code = str(payment, "payMethodCode");
                BigDecimal paid = signed.apply(num(payment, "amount"));
                JsonObject byCode = byCodes.computeIfAbsent(code, c -> new JsonObject());
                byCode.addProperty("payMethodCode", code);
                byCode.addProperty("sellAmount", num(byCode, "sellAmount").add(paid));
                byCode.addProperty("sellQuantity", num(byCode, "sellQuantity").add(BigDecimal.ONE));
                int i = code.equals("1") ? 4 : code.equals("3") ? 5 : code.equals("2") ? 6 : -1;
                if (i >= 0) {
                    sum[i] = sum[i].add(paid);
                    continue;
                }
                JsonObject other = others.computeIfAbsent(code, c -> new JsonObject());
                other.addProperty("payMethodCode", code);
                other.addProperty("payMethodName", str(payment, "payMethod"));
                other.addProperty("totalAmount", num(other, "totalAmount").add(paid));
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("startDate", start);
        summary.addProperty("endDate", end);
        summary.addProperty("totalAmount", sum[0]);
        summary.addProperty("totalQuantity", count);
        summary.addProperty("sellTicketQuantity", count - refunds);
        summary.addProperty("sellReturnTicketQuantity", refunds);
        summary.addProperty("totalSellQuantity", sum[7]);
        summary.addProperty("totalRefundQutity", sum[8]);
        summary.addProperty("sellReturnTicketTotalAmount", sum[9]);
        summary.addProperty("totalProfit", sum[1]);
        summary.addProperty("spendOutStoreTotalAmount", sum[2]);
        summary.addProperty("outStoreTicketCount", count - inStore);
        summary.addProperty("inStoreTicketCount", inStore);
        summary.addProperty("inStoreSpendTotalAmount", sum[3]);
        summary.addProperty("inStorePeopleCount", people);
        summary.addProperty("inStoreAverageSpend", inStore == 0 ? BigDecimal.ZERO : sum[3].divide(BigDecimal.valueOf(inStore), 2, java.math.RoundingMode.HALF_UP));
        summary.addProperty("totalAmountCash", sum[4]);
        summary.addProperty("totalAmountCard", sum[5]);
        summary.addProperty("totalAmountSavingCard", sum[6]);
        JsonArray otherList = new JsonArray();
        others.values().forEach(otherList::add);
        summary.add("customPaymethodTotalAmounts", otherList);
        JsonArray byCodeList = new JsonArray();
        byCodes.values().forEach(byCodeList::add);
        summary.add("paymethodSummary", byCodeList);
        for (String zero : new String[]{"totalAmountPassProduct", "totalRechargeMoney", "totalGiftMoney"}) {
            summary.addProperty(zero, 0);
        }
        return summary;
    }

    /** The tickets of every ticket upload kept (each carries its "tickets"). */
    private JsonArray keptTickets() throws IOException {
        JsonArray tickets = new JsonArray();
        for (JsonElement upload : read("ticket")) {
            if (upload.getAsJsonObject().has("tickets")) {
                tickets.addAll(upload.getAsJsonObject().getAsJsonArray("tickets"));
            }
        }
        return tickets;
    }

    private static BigDecimal num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private JsonObject signIn(JsonObject params, String rawBody) throws IOException {
        String name = str(params, "account");
        for (JsonElement e : read("account")) {
            JsonObject account = e.getAsJsonObject();
            if (!name.isEmpty() && !name.equals(str(account, "account"))) {
                continue;
            }
            String password = str(account, "password");
            for (String signed : new String[]{rawBody, str(params, "content"), str(params, "signature")}) {
                String json = decrypt(signed, password);
                if (json != null && json.trim().startsWith("{")
                        && str(account, "account").equals(str(JsonParser.parseString(json).getAsJsonObject(), "account"))) {
                    JsonObject token = new JsonObject();
                    token.addProperty("accessToken", UUID.randomUUID().toString());
                    token.addProperty("refreshToken", UUID.randomUUID().toString());
                    token.addProperty("accessTokenExpiresAt", String.valueOf(System.currentTimeMillis() + 86400000L));
                    token.add("userId", account.get("userId"));
                    append("token", token);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("token", gson.toJson(token));
                    answer.add("userId", account.get("userId"));
                    answer.add("isMaster", account.get("isMaster"));
                    answer.add("industry", account.get("industry"));
                    return ok(answer);
                }
            }
        }
        return error(1032, "account or password is wrong");
    }

    /** The reverse of CryptoUtil.encrypt: Base64 of AES/ECB/PKCS5Padding, key the MD5 of the password. */
    static String decrypt(String base64, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject account(String name) throws IOException {
        JsonArray accounts = read("account");
        if (name.isEmpty()) {
            return accounts.size() == 0 ? null : accounts.get(0).getAsJsonObject();
        }
        return find("account", "account", name);
    }

    /** An item matches when every parameter that it carries has the same value. */
    private static boolean matches(JsonElement item, JsonObject params) {
        if (!item.isJsonObject()) {
            return true;
        }
        for (Map.Entry<String, JsonElement> p : params.entrySet()) {
            JsonElement v = item.getAsJsonObject().get(p.getKey());
            if (v != null && !v.isJsonNull() && p.getValue().isJsonPrimitive()
                    && !v.getAsString().equals(p.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** A keyword (the customer search) is held by the item's name, number or phone, or is its uid. */
    private static boolean holdsKeyword(JsonElement item, String keyword) {
        if (keyword.isEmpty() || !item.isJsonObject()) {
            return true;
        }
        JsonObject o = item.getAsJsonObject();
        return str(o, "name").contains(keyword) || str(o, "number").contains(keyword) || str(o, "tel").contains(keyword) || str(o, "uid").equals(keyword);
    }

    /** Whether the item carries at least one of the parameters, so that a delete names it. */
    private static boolean carriesAny(JsonElement item, JsonObject params) {
        for (String key : params.keySet()) {
            if (item.isJsonObject() && item.getAsJsonObject().has(key)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String name, String key, String value) throws IOException {
        for (JsonElement e : read(name)) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject append(String name, JsonObject item) throws IOException {
        JsonArray items = read(name);
        if (!item.has("uid")) {
            item.addProperty("uid", System.currentTimeMillis() * 1000 + items.size());
        }
        items.add(item);
        write(name, items);
        return item;
    }

    private JsonArray read(String name) throws IOException {
        File f = new File(dir, name + ".json");
        return f.exists() ? JsonParser.parseString(Files.readString(f.toPath())).getAsJsonArray() : new JsonArray();
    }

    /** Written whole, then moved into place: a reader of the file never sees it half written. */
    private void write(String name, JsonArray items) throws IOException {
        Files.move(Files.writeString(new File(dir, name + ".json.tmp").toPath(), gson.toJson(items)),
                new File(dir, name + ".json").toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Lower case and singular: stockFlows -> stockflow, categories -> category. */
    /** The time now as the app reads it: yyyy-MM-dd HH:mm:ss. */
    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String collectionName(String s) {
        s = s.toLowerCase().replaceAll("[^a-z0-9_]", "");
        return s.endsWith("ies") ? s.substring(0, s.length() - 3) + "y" : s.endsWith("ss") ? s : s.replaceAll("s$", "");
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static void addForm(JsonObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The text fields of a multipart/form-data body (a file's bytes are not kept). */
    private static void addParts(JsonObject params, String body, String boundary) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find() && !part.substring(0, end).contains("filename=")) {
                params.addProperty(name.group(1), part.substring(end + 4).replaceAll("\r\n$", ""));
            }
        }
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        if (payload.isJsonObject()) {
            payload.getAsJsonObject().entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        }
        answer.addProperty("status", "success");
        answer.add("messages", new JsonArray());
        answer.add("data", payload);
        answer.add("result", payload);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("errorCode", code);
        answer.addProperty("message", message);
        JsonArray messages = new JsonArray();
        messages.add(message);
        answer.add("messages", messages);
        return answer;
    }
}
