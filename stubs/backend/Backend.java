// Stand-in for the provider's servers, which can't be had here: otp.example, selfcare.example and
// portal.example (port 443), billing.example and service.example (port 9091), pointed at this machine
// by stubs/hosts. It serves the nine endpoints that the app calls over HTTPS, every reply one line of
// JSON, from the plain data file given first; the OTPs it "sends" (the SMS gateway's stand-in), the
// tokens and the WiFi requests are appended to files in the folder given second. Its certificate, made
// at each start by the JDK's keytool, is kept there as backend.p12 (password "backend"): the tests'
// JVM trusts it as its trust store.
// Run: java stubs/backend/Backend.java stubs/backend/customers.txt target/backend   (port 443 needs root)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    static final List<String[]> data = new ArrayList<>();
    static final Map<String, String> otps = new HashMap<>();    // customer id -> last OTP sent, until it is used
    static final Map<String, Integer> sent = new HashMap<>();   // customer id and month -> OTPs sent
    static final SecureRandom random = new SecureRandom();
    static int otpLimit;
    static Path state;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                data.add(line.split("\\|"));
            }
        }
        otpLimit = Integer.parseInt(find("otp_limit", 0, "otp_limit")[1]);
        state = Files.createDirectories(Path.of(args[1]));
        HttpsConfigurator tls = new HttpsConfigurator(tls(state.resolve("backend.p12")));
        for (int port : new int[] {443, 9091}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
            server.setHttpsConfigurator(tls);
            server.createContext("/", Backend::handle);
            server.start();
        }
        System.out.println("Backend stand-in serving HTTPS on ports 443 and 9091");
        // it stops with the program that started it (the build, or the shell)
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
    }

    // A new self-signed certificate for the provider's hosts, and the TLS context that serves it
    static SSLContext tls(Path keystore) throws Exception {
        char[] password = "backend".toCharArray();
        Files.deleteIfExists(keystore);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", String.valueOf(password),
                "-alias", "backend", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=otp.example",
                "-ext", "SAN=dns:otp.example,dns:selfcare.example,dns:portal.example,dns:billing.example,dns:service.example")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        synchronized (Backend.class) {
            reply = answer(exchange.getRequestURI().getPath(), body);
        }
        byte[] out = ((reply == null ? "{\"error\":\"not found\"}" : reply) + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String answer(String path, String body) throws IOException {
        Map<String, String> form = form(body);
        switch (path) {
            case "/d/pass23.php":
                return requestOtp(form.get("id"), form.get("name"));
            case "/d/ls1.php":
                return checkOtp(form.get("id"), form.get("name"), form.get("otps"));
            case "/appnp/app_token.php":
                if (find("customer", 1, form.get("cust_id")) == null) {
                    return "{\"code\":\"0\"}";
                }
                append("tokens.txt", form.get("cust_id") + " " + form.get("token_id") + " " + form.get("type1"));
                return "{\"code\":\"1\"}";
            case "/appnp/wifi_extend1.php":
                if (find("customer", 1, form.get("id")) == null || form.getOrDefault("city", "").isEmpty()) {
                    return "{\"code\":0}";
                }
                append("wifi_requests.txt", form.get("id") + "|" + form.get("name") + "|" + form.get("city") + "|" + form.get("mob1"));
                return "{\"code\":1}";
            case "/AppWebService.war/restmobile/searchbill":
                return "{\"billsList\":[" + newest("bill", json(body, "billingAcntNum"), 3).stream()
                        .map(b -> "{\"billNumber\":" + q(b[2]) + ",\"billDateStr\":" + q(b[3])
                                + ",\"dueDateStr\":" + q(b[4]) + ",\"amount\":" + q(b[5]) + "}")
                        .collect(Collectors.joining(",")) + "]}";
            case "/AppWebService.war/restmobile/searchpayment":
                return "{\"paymentList\":[" + newest("payment", json(body, "billingAcntNumber"), 3).stream()
                        .map(p -> "{\"totalamount\":" + q(p[2]) + ",\"paymentdateStr\":" + q(p[3]) + "}")
                        .collect(Collectors.joining(",")) + "]}";
            case "/AppWebService.war/restmobile/MyPlans": {
                String[] plan = find("plan", 1, json(body, "serviceInstanceNumber"));
                return plan == null ? "[]" : "[{\"planName\":" + q(plan[2]) + ",\"dataLimit\":" + plan[3]
                        + ",\"bandwidth\":" + q(plan[4]) + "}]";
            }
            case "/AppWebService.war/restmobile/MyUsage": {
                String number = json(body, "serviceInstanceNumber");
                String[] plan = find("plan", 1, number);
                String[] usage = find("usage", 1, number);
                if (plan == null || usage == null) {
                    return "{\"usageList\":[]}";
                }
                long consumed = Long.parseLong(usage[2]);
                long available = Long.parseLong(plan[3]) - consumed;
                return "{\"usageList\":[{\"quotaAvailable\":" + available + ",\"quotaConsumed\":" + consumed + "}]}";
            }
            default:
                return null;
        }
    }

    // A new random OTP for a customer with that id and mobile, "sent" to the SMS outbox
    static String requestOtp(String id, String mobile) throws IOException {
        String[] customer = find("customer", 1, id);
        if (customer == null || !customer[2].equals(mobile)) {
            return "{\"code\":\"0\"}";
        }
        String month = id + " " + YearMonth.now();
        int count = sent.getOrDefault(month, 0);
        if (count >= otpLimit) {
            return "{\"code\":\"100\"}";
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(id, otp);
        sent.put(month, count + 1);
        append("outbox.txt", mobile + " " + otp);
        return "{\"code\":\"1\",\"code1\":" + q("OTP sent to " + mobile) + "}";
    }

    // The last OTP sent to that customer, good once
    static String checkOtp(String id, String mobile, String otp) {
        String[] customer = find("customer", 1, id);
        if (customer == null || !customer[2].equals(mobile) || otp == null || !otp.equals(otps.get(id))) {
            return "{\"codes\":\"0\"}";
        }
        otps.remove(id);
        return "{\"codes\":\"1\",\"code1s\":" + q(id) + ",\"code2s\":" + q(customer[3])
                + ",\"code3s\":" + q(customer[4]) + ",\"code4s\":" + q(customer[5]) + "}";
    }

    static String[] find(String kind, int field, String value) {
        for (String[] row : data) {
            if (row[0].equals(kind) && row[field].equals(value)) {
                return row;
            }
        }
        return null;
    }

    // The rows of that kind for an account, the newest date (at dateField) first
    static List<String[]> newest(String kind, String account, int dateField) {
        return data.stream().filter(r -> r[0].equals(kind) && r[1].equals(account))
                .sorted(Comparator.comparing((String[] r) -> r[dateField]).reversed())
                .collect(Collectors.toList());
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    static String json(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void append(String file, String line) throws IOException {
        Files.writeString(state.resolve(file), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
