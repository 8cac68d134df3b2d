/* Server stand-in (test and start JVM only, not part of the app): the app server's endpoints,
   answered on loopback from the data in seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The upload side: the OSS configuration (which also hands out the STS credentials: the app's
 * STSGetter reads the same URL), the OSS object store itself, the BPO packet.json that makes a
 * packet of stored objects, and joinPack.json that joins a packet's bills to a pack.
 *
 * The OSS store answers HTTPS on its own loopback port as "localhost:port", a domain bound to the
 * bucket: the SDK sends such a (CNAME) endpoint PUT /key, signing /bucket/key (the SDK refuses
 * https with an IP endpoint). Its certificate is made at run time; the test host trusts it through
 * certificate(). A PUT must carry a valid signature made with credentials this server handed out.
 *
 * Seed "upload": {customer {customerName, customerId, source, unionId, companyId, companyName,
 * recordFlag}, bucket, reimbursements [{applyReimbNo}]}. State added: credentials {accessKeyId:
 * {accessKeySecret, securityToken}}, objects {"bucket/key": {size, md5, puts}}, packets
 * [{packetId, packetCode, autoFlow, bills [{billCode, key, reimbId, scanner}]}], joined [{barcode,
 * packetId, applyReimbNo, billPackId, fileName, fileExt}].
 */
public class UploadEndpoints implements EndpointGroup {
    private static KeyPair key;
    private static X509Certificate certificate;

    private StandInServer server;
    private HttpsServer oss;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.register("upload/oss/config.json", this::config);
        server.register("upload/bpo/packet.json", this::packet);
        server.register("upload/joinPack.json", this::joinPack);
    }

    /** The OSS store's certificate (self-signed, for StandInServer.HOST), made on first use. */
    public static synchronized X509Certificate certificate() throws Exception {
        if (certificate == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            key = generator.generateKeyPair();
            X500Name name = new X500Name("CN=" + StandInServer.HOST);
            long now = System.currentTimeMillis();
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
            tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
            tbs.setIssuer(name);
            tbs.setSubject(name);
            tbs.setStartDate(new Time(new Date(now - 86_400_000L)));
            tbs.setEndDate(new Time(new Date(now + 365 * 86_400_000L)));
            tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
            tbs.setSignature(algorithm);
            tbs.setExtensions(new Extensions(new Extension(Extension.subjectAlternativeName, false,
                    new DEROctetString(new GeneralNames(new GeneralName(GeneralName.dNSName, StandInServer.HOST))))));
            TBSCertificate body = tbs.generateTBSCertificate();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key.getPrivate());
            signature.update(body.getEncoded());
            byte[] der = new DERSequence(new ASN1Encodable[]{body, algorithm, new DERBitString(signature.sign())}).getEncoded();
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        }
        return certificate;
    }

    /** GET: the customer, the OSS target and a new set of STS credentials (valid one hour). */
    private Reply config(Call call) throws Exception {
        JsonObject upload = upload();
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        credentials.addProperty("securityToken", UUID.randomUUID().toString().replace("-", ""));
        String accessKeyId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject target = new JsonObject();
        target.addProperty("callbackUrl", server.baseUrl() + "upload/bpo/callback.json");
        target.addProperty("ossServer", ossHost());
        target.addProperty("bucket", upload.get("bucket").getAsString());
        JsonObject info = upload.getAsJsonObject("customer").deepCopy();
        for (Map.Entry<String, JsonElement> e : target.entrySet()) {
            info.add(e.getKey(), e.getValue());
        }
        JsonObject responseVO = target.deepCopy();
        responseVO.addProperty("accessKeyId", accessKeyId);
        for (Map.Entry<String, JsonElement> e : credentials.entrySet()) {
            responseVO.add(e.getKey(), e.getValue());
        }
        responseVO.addProperty("expiration", iso.format(new Date(System.currentTimeMillis() + 3_600_000L)));
        info.add("responseVO", responseVO);
        synchronized (upload) {
            child(upload, "credentials").add(accessKeyId, credentials);
        }
        return Reply.ok(info);
    }

    /** "localhost:port": the OSS store, a host name bound to the bucket (the SDK treats it as a CNAME). */
    private synchronized String ossHost() throws Exception {
        if (oss == null) {
            certificate();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            char[] password = "standin".toCharArray();
            store.setKeyEntry("oss", key.getPrivate(), password, new Certificate[]{certificate});
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            oss = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            oss.setHttpsConfigurator(new HttpsConfigurator(ssl));
            oss.createContext("/", this::ossRequest);
            oss.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-oss");
                t.setDaemon(true);
                return t;
            }));
            oss.start();
        }
        return StandInServer.HOST + ":" + oss.getAddress().getPort();
    }

    /** PUT /key (this host is the bucket's domain), signed "OSS accessKeyId:signature" with an STS token: stores the object. */
    private void ossRequest(HttpExchange exchange) throws IOException {
        int status;
        String error = null;
        byte[] content = read(exchange.getRequestBody());
        // The query string is dropped, and only the path becomes the signed resource. OSS also
        // includes sub-resources such as ?acl in the string it signs.
        String key = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String md5 = null;
        JsonObject upload = upload();
        synchronized (upload) {
            String bucket = upload.get("bucket").getAsString();
            // Only PUT is handled, and any other method gets 405 MethodNotAllowed. Real OSS also
            // serves GET, HEAD and DELETE on objects, so the imageUrl and thumbnailUrl that
            // packet() hands out cannot be fetched from this stub, and no x-oss-process resizing
            // is done.
            if (!"PUT".equals(exchange.getRequestMethod()) || key.isEmpty()) {
                status = 405;
                error = "MethodNotAllowed";
            } else if (!signedByIssuedCredentials(exchange, "/" + bucket + "/" + key, upload)) {
                status = 403;
                error = "SignatureDoesNotMatch";
            } else {
                // A Content-MD5 header sent with the PUT is only signed, never compared with the
                // digest of the body. OSS answers InvalidDigest when the two differ.
                md5 = md5(content);
                JsonObject objects = child(upload, "objects");
                String name = bucket + "/" + key;
                // Only the size, the MD5 and a count of PUTs are kept; the uploaded bytes are
                // thrown away. OSS stores the object content.
                JsonObject object = new JsonObject();
                object.addProperty("size", content.length);
                object.addProperty("md5", md5);
                object.addProperty("puts", objects.has(name) ? objects.getAsJsonObject(name).get("puts").getAsInt() + 1 : 1);
                objects.add(name, object);
                status = 200;
            }
        }
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        // The error body has the layout of an OSS error, but the Message simply repeats the Code
        // and the HostId is fixed. OSS sends a readable message and its own host name.
        byte[] body = error == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error
                + "</Code><Message>" + error + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        if (md5 != null) {
            exchange.getResponseHeaders().set("ETag", "\"" + md5.toUpperCase(Locale.US) + "\"");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The OSS header signature: HMAC-SHA1 over verb, Content-MD5, Content-Type, Date, x-oss-* headers and resource. */
    private static boolean signedByIssuedCredentials(HttpExchange exchange, String resource, JsonObject upload) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OSS ") || authorization.indexOf(':') < 0) {
            return false;
        }
        String accessKeyId = authorization.substring(4, authorization.lastIndexOf(':'));
        JsonObject credentials = child(upload, "credentials").getAsJsonObject(accessKeyId);
        // The expiration set in config() is never checked, so a handed-out token stays valid for
        // as long as this server runs. OSS refuses a request once the STS token has expired.
        if (credentials == null || !credentials.get("securityToken").getAsString()
                .equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return false;
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, h.getValue().get(0).trim());
            }
        }
        // The Date header is signed as sent but never compared with the clock. OSS rejects a
        // request whose Date is too far from its own time (RequestTimeTooSkewed).
        StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            text.append(value == null ? "" : value).append('\n');
        }
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
            text.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        text.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.get("accessKeySecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            return authorization.endsWith(":" + expected);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * POST JSON keySection {customerId, companyId, unionId, recordFlag, autoFlow?, keys [{key, data}]}:
     * a new numbered packet with one bill per key; every key must name a stored object.
     * Reply (not LzyResponse): {packetId, packetCode, keyBillMap {key: {billCode, imageUrl, thumbnailUrl}}}.
     */
    private Reply packet(Call call) throws Exception {
        JsonObject section = call.body();
        JsonObject upload = upload();
        synchronized (upload) {
            String bucket = upload.get("bucket").getAsString();
            JsonArray packets = array(upload, "packets");
            int number = packets.size() + 1;
            JsonObject packet = new JsonObject();
            packet.addProperty("packetId", String.format(Locale.US, "P%05d", number));
            packet.addProperty("packetCode", String.format(Locale.US, "PK%s%05d",
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), number));
            packet.addProperty("customerId", str(section, "customerId"));
            packet.addProperty("autoFlow", section.has("autoFlow") && section.get("autoFlow").getAsBoolean());
            JsonArray bills = new JsonArray();
            JsonObject keyBillMap = new JsonObject();
            for (JsonElement e : section.has("keys") ? section.getAsJsonArray("keys") : new JsonArray()) {
                String objectKey = str(e.getAsJsonObject(), "key");
                if (!child(upload, "objects").has(bucket + "/" + objectKey)) {
                    return Reply.status(404, "no object " + objectKey);
                }
                JsonObject data = e.getAsJsonObject().getAsJsonObject("data");
                JsonObject bill = new JsonObject();
                bill.addProperty("billCode", String.format(Locale.US, "BL%05d%02d", number, bills.size() + 1));
                bill.addProperty("key", objectKey);
                bill.addProperty("reimbId", data == null ? null : str(data, "reimbId"));
                bill.addProperty("scanner", data == null ? null : str(data, "Scaneruser"));
                bills.add(bill);
                String url = "https://" + ossHost() + "/" + objectKey;
                JsonObject entry = new JsonObject();
                entry.addProperty("billCode", bill.get("billCode").getAsString());
                entry.addProperty("imageUrl", url);
                entry.addProperty("thumbnailUrl", url + "?x-oss-process=image/resize,w_200");
                keyBillMap.add(objectKey, entry);
            }
            if (bills.size() == 0) {
                return Reply.status(400, "no keys");
            }
            packet.add("bills", bills);
            packets.add(packet);
            JsonObject reply = new JsonObject();
            reply.add("packetId", packet.get("packetId"));
            reply.add("packetCode", packet.get("packetCode"));
            reply.add("keyBillMap", keyBillMap);
            return Reply.json(reply);
        }
    }

    /**
     * POST JSON {params {applyReimbNo, attachmentList [{packetId, packetCode, barcode, imageUrl,
     * imageThumbUrl, billPackId, fileName, fileExt} or {id} of a folder bill]}}: joins each bill to the pack (the reimbursement
     * form applyReimbNo when given, else the user's invoice folder, or the envelope billPackId).
     */
    private Reply joinPack(Call call) {
        JsonObject params = call.body().getAsJsonObject("params");
        if (params == null || !params.has("attachmentList")) {
            return Reply.fail(400, "缺少附件");
        }
        String applyReimbNo = str(params, "applyReimbNo");
        JsonObject upload = upload();
        synchronized (upload) {
            if (applyReimbNo != null && !applyReimbNo.isEmpty() && !hasReimbursement(upload, applyReimbNo)) {
                return Reply.fail(404, "报账单不存在");
            }
            JsonArray joins = new JsonArray();
            for (JsonElement e : params.getAsJsonArray("attachmentList")) {
                JsonObject attachment = e.getAsJsonObject();
                if (attachment.has("id") ? !inFolder(str(attachment, "id"))
                        : !hasBill(upload, str(attachment, "packetId"), str(attachment, "barcode"))) {
                    return Reply.fail(404, "票据不存在");
                }
                JsonObject join = new JsonObject();
                for (String name : new String[]{"id", "barcode", "packetId", "billPackId", "fileName", "fileExt"}) {
                    join.addProperty(name, str(attachment, name));
                }
                join.addProperty("applyReimbNo", applyReimbNo);
                joins.add(join);
            }
            array(upload, "joined").addAll(joins);
            JsonObject info = new JsonObject();
            info.addProperty("count", joins.size());
            return Reply.ok(info);
        }
    }

    private static boolean hasReimbursement(JsonObject upload, String applyReimbNo) {
        for (JsonElement e : array(upload, "reimbursements")) {
            if (applyReimbNo.equals(str(e.getAsJsonObject(), "applyReimbNo"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasBill(JsonObject upload, String packetId, String barcode) {
        for (JsonElement p : array(upload, "packets")) {
            if (p.getAsJsonObject().get("packetId").getAsString().equals(packetId)) {
                for (JsonElement b : p.getAsJsonObject().getAsJsonArray("bills")) {
                    if (b.getAsJsonObject().get("billCode").getAsString().equals(barcode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A bill of the invoice folder that is on no reimbursement yet. */
    private boolean inFolder(String billId) {
        JsonObject bill = InvoiceFolderEndpoints.bill(server.data().getAsJsonObject("invoiceFolder"), billId);
        return bill != null && bill.get("reimbId").getAsString().isEmpty();
    }

    private JsonObject upload() {
        return server.data().getAsJsonObject("upload");
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String md5(byte[] content) {
        StringBuilder s = new StringBuilder();
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(content);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (byte b : digest) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
