/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Reimbursement forms. The list, detail, audit, save and cost URLs are what the forms' web pages
 * read and post (a test plays those pages); the rest are the app's own calls: the image check,
 * submit/push, the status update (regenerate), revoke and the attachment remark.
 *
 * Seed "expense": {reimbursements [{id, applyReimbNo, typeName, titleName, reimbStatus, statusStr,
 * flag, pushStatus, dataSource, createTs, imageRequired, costs {name: amount}, images [{id, imgUrl,
 * imageThumbUrl, billId, hasError, hasWarn, isAbandoned, recognitionError, remark}], audit}]}.
 * The total is the sum of the costs. Statuses: 09 草稿, 0 审核中, 1 待提交, 2 待补充影像,
 * 3 审核通过, 4 预审通过, 5 已推送, 6 生成中. A form the page creates is also made known to the
 * upload side ("upload".reimbursements), so images can join it.
 */
public class ExpenseEndpoints implements EndpointGroup {
    private static final String[][] STATUS = {{"09", "草稿"}, {"0", "审核中"}, {"1", "待提交"}, {"2", "待补充影像"},
            {"3", "审核通过"}, {"4", "预审通过"}, {"5", "已推送"}, {"6", "生成中"}};

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("expense/page/list.json", this::list);
        server.register("expense/page/detail.json", call -> withForm(call.param("id"), this::detail));
        server.register("expense/page/audit.json", call -> withForm(call.param("id"), form -> Reply.ok(form.get("audit"))));
        server.register("expense/page/save.json", this::save);
        server.register("expense/page/cost.json", this::cost);
        server.register("expense/isUploadImage.json", this::isUploadImage);
        server.register("expense/submitReimb.json", this::submit);
        server.register("expense/updateReimbStatus.json", this::regenerate);
        server.register("expense/revokeReimbForm.json", this::revoke);
        server.register("expense/updateAttachmentRemark.json", this::remark);
    }

    /** ?searchKey=&day=: the forms whose number or type holds the key, made within the last day days. */
    private Reply list(Call call) throws Exception {
        String key = call.param("searchKey") == null ? "" : call.param("searchKey");
        String day = call.param("day");
        long since = day == null || day.isEmpty() ? Long.MIN_VALUE
                : System.currentTimeMillis() - Long.parseLong(day) * 86_400_000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonArray found = new JsonArray();
        synchronized (expense()) {
            for (JsonElement e : forms()) {
                JsonObject form = e.getAsJsonObject();
                if ((str(form, "applyReimbNo").contains(key) || str(form, "typeName").contains(key))
                        && format.parse(str(form, "createTs")).getTime() >= since) {
                    JsonObject item = form.deepCopy();
                    item.remove("images");
                    item.remove("costs");
                    item.addProperty("amount", total(form));
                    found.add(item);
                }
            }
        }
        return Reply.ok(found);
    }

    /** The data the detail page hands the app (MS_AppSelectBill): reimbId, amt, pushStatus, list. */
    private Reply detail(JsonObject form) {
        JsonObject info = new JsonObject();
        info.add("reimbId", form.get("id"));
        info.addProperty("amt", total(form));
        info.add("pushStatus", form.get("pushStatus"));
        info.add("list", form.get("images").deepCopy());
        return Reply.ok(info);
    }

    /**
     * JSON {id?, status "01" save | "02" submit, typeName?}: saves a draft or hands it in; without an
     * id a new form is made. Reply {reimbId, applyReimbNo}.
     */
    private Reply save(Call call) {
        JsonObject body = call.body();
        synchronized (expense()) {
            JsonObject form = form(str(body, "id"));
            if (form == null && body.has("id")) {
                return Reply.fail(404, "报销单不存在");
            }
            if (form == null) {
                int number = forms().size() + 1;
                form = new JsonObject();
                form.addProperty("id", String.format(Locale.US, "R%04d", 2000 + number));
                form.addProperty("applyReimbNo", "BX" + new SimpleDateFormat("yyyyMM", Locale.US).format(new Date())
                        + String.format(Locale.US, "%03d", 500 + number));
                form.addProperty("typeName", body.has("typeName") ? str(body, "typeName") : "日常报销");
                form.addProperty("flag", 1);
                form.addProperty("pushStatus", 0);
                form.addProperty("createTs", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                form.add("costs", new JsonObject());
                form.add("images", new JsonArray());
                forms().add(form);
                JsonObject known = new JsonObject();
                known.add("applyReimbNo", form.get("applyReimbNo"));
                server.data().getAsJsonObject("upload").getAsJsonArray("reimbursements").add(known);
            } else if (!"09".equals(str(form, "reimbStatus"))) {
                return Reply.fail(409, "报销单已提交");
            }
            setStatus(form, "02".equals(str(body, "status")) ? "0" : "09");
            JsonObject info = new JsonObject();
            info.add("reimbId", form.get("id"));
            info.add("applyReimbNo", form.get("applyReimbNo"));
            return Reply.ok(info);
        }
    }

    /** JSON {id, name, amt}: sets one cost line of the form; reply {totalAmt}. */
    private Reply cost(Call call) {
        JsonObject body = call.body();
        return withForm(str(body, "id"), form -> {
            form.getAsJsonObject("costs").addProperty(str(body, "name"), str(body, "amt"));
            JsonObject info = new JsonObject();
            info.addProperty("totalAmt", total(form));
            return Reply.ok(info);
        });
    }

    /**
     * Form {id, imgNum}: whether the form may be handed in with that many images. info {code,
     * message}: "1" yes; with no image "0" (the form needs images) or "2" (ask the user first).
     */
    private Reply isUploadImage(Call call) {
        int images = Integer.parseInt(call.param("imgNum"));
        return withForm(call.param("id"), form -> {
            JsonObject info = new JsonObject();
            if (images > 0) {
                info.addProperty("code", "1");
                info.addProperty("message", "影像已齐全");
            } else if (form.has("imageRequired") && form.get("imageRequired").getAsBoolean()) {
                info.addProperty("code", "0");
                info.addProperty("message", "该报销单需上传发票影像");
            } else {
                info.addProperty("code", "2");
                info.addProperty("message", "该报销单没有影像，是否继续提交？");
            }
            return Reply.ok(info);
        });
    }

    /** JSON {params {id, type "1" submit | "2" push, ...}, reimbId?}: the form goes to audit or is pushed. */
    private Reply submit(Call call) {
        JsonObject params = call.body().getAsJsonObject("params");
        String id = call.body().has("reimbId") ? str(call.body(), "reimbId") : str(params, "id");
        return withForm(id, form -> {
            if (!"1".equals(str(form, "reimbStatus")) && !"09".equals(str(form, "reimbStatus"))) {
                return Reply.fail(409, "当前状态不能提交");
            }
            setStatus(form, "2".equals(str(params, "type")) ? "5" : "0");
            return Reply.ok(null);
        });
    }

    /** JSON {params {id, ...}}: a form the system generated is generated again (status 生成中). */
    private Reply regenerate(Call call) {
        return withForm(str(call.body().getAsJsonObject("params"), "id"), form -> {
            if (!"ZEJ_AI".equals(str(form, "dataSource"))) {
                return Reply.fail(409, "该报销单不能重新生成");
            }
            setStatus(form, "6");
            return Reply.ok(null);
        });
    }

    /** JSON {reimbId}: SimpleResponse; a passed, pre-passed or pushed form goes back to 待提交. */
    private Reply revoke(Call call) {
        JsonObject reply = new JsonObject();
        synchronized (expense()) {
            JsonObject form = form(str(call.body(), "reimbId"));
            String status = form == null ? "" : str(form, "reimbStatus");
            boolean revocable = "3".equals(status) || "4".equals(status) || "5".equals(status);
            if (revocable) {
                setStatus(form, "1");
            }
            reply.addProperty("success", revocable);
            reply.addProperty("message", form == null ? "报销单不存在" : revocable ? "撤回成功" : "当前状态不能撤回");
        }
        return Reply.json(reply);
    }

    /** JSON {billAttachmentId, remark}: sets the remark of that attachment. */
    private Reply remark(Call call) {
        String id = str(call.body(), "billAttachmentId");
        String remark = str(call.body(), "remark");
        if (remark == null || remark.trim().isEmpty()) {
            return Reply.fail(400, "备注不能为空");
        }
        synchronized (expense()) {
            for (JsonElement f : forms()) {
                for (JsonElement image : f.getAsJsonObject().getAsJsonArray("images")) {
                    if (image.getAsJsonObject().get("id").getAsString().equals(id)) {
                        image.getAsJsonObject().addProperty("remark", remark);
                        return Reply.ok(null);
                    }
                }
            }
        }
        return Reply.fail(404, "附件不存在");
    }

    private interface FormAction {
        Reply apply(JsonObject form);
    }

    private Reply withForm(String id, FormAction action) {
        synchronized (expense()) {
            JsonObject form = form(id);
            return form == null ? Reply.fail(404, "报销单不存在") : action.apply(form);
        }
    }

    private JsonObject form(String id) {
        for (JsonElement e : forms()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void setStatus(JsonObject form, String status) {
        form.addProperty("reimbStatus", status);
        for (String[] s : STATUS) {
            if (s[0].equals(status)) {
                form.addProperty("statusStr", s[1]);
            }
        }
    }

    private static String total(JsonObject form) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Map.Entry<String, JsonElement> cost : form.getAsJsonObject("costs").entrySet()) {
            sum = sum.add(new BigDecimal(cost.getValue().getAsString()));
        }
        return sum.toPlainString();
    }

    private JsonObject expense() {
        return server.data().getAsJsonObject("expense");
    }

    private JsonArray forms() {
        return expense().getAsJsonArray("reimbursements");
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
