/*
 * Stand-in for the agent service at Constants.URL_RNPINT, which can't be had here. It serves, under
 * /internal/v1, the calls that the app makes: sign-in, operators, recharge, recharge history and
 * balance request. Agents, operators, recharges and requests live in memory; every answer is worked
 * out from the request and that state. A recharge takes its amount off the agent's balance and earns
 * a commission of 2% of the amount. Errors reply in the shape models.Error reads.
 *
 * Run alone: java stubs/AgentService.java (listens on 127.0.0.1:8989). The app reaches it with the
 * JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=8989.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads each call's parameters from a JSON body, a form body or the URL query, chosen by
 * Content-Type, then routes by path. Login checks only email, password and domain, while every
 * other call must carry a matching key, agent_id and domain. handle is synchronized, so calls run
 * one at a time over the shared in-memory lists and maps. Every reply, errors included, goes out
 * with status 200 and a JSON body. Each start() builds a new instance, so a restarted server
 * begins again from the two seeded agents.
 */
public class AgentService implements HttpHandler {

    static final String DOMAIN = "www.client.example";
    static final double COMMISSION_RATE = 0.02;
    private static final Pattern LOGIN = Pattern.compile("/agent/([^/]+)/login");
    private static final Pattern BALANCE_REQUEST = Pattern.compile("/agent/([^/]+)/request/balance");
    private static final Pattern JSON_PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    static class Agent {
        final int id;
        final String email, password, key, firstName;
        double balance;

        Agent(int id, String email, String password, String key, String firstName, double balance) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.key = key;
            this.firstName = firstName;
            this.balance = balance;
        }
    }

    private final List<Agent> agents = new ArrayList<>();
    // rech_type -> operator code -> operator name
    private final Map<String, Map<Integer, String>> operators = new LinkedHashMap<>();
    // Per agent id, each recharge as a JSON object, oldest first
    private final Map<Integer, List<String>> recharges = new HashMap<>();
    private final List<Map<String, String>> balanceRequests = new ArrayList<>();

    public AgentService() {
        agents.add(new Agent(1, "asha@agents.example", "asha-pass", "4f9c2e71", "Asha", 5000));
        agents.add(new Agent(2, "ravi@agents.example", "ravi-pass", "b83d0a5e", "Ravi", 800));
        addOperators("mobile", 11, "Nova Mobile", 12, "Kite Mobile");
        addOperators("dth", 21, "Star Dish", 22, "Sky Dish");
        addOperators("data", 31, "Nova Data", 32, "Kite Data");
    }

    private void addOperators(String type, int code1, String name1, int code2, String name2) {
        Map<Integer, String> list = new LinkedHashMap<>();
        list.put(code1, name1);
        list.put(code2, name2);
        operators.put(type, list);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/internal/v1", new AgentService());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(8989);
        System.out.println("Agent service stand-in on 127.0.0.1:8989");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/internal/v1".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = contentType.startsWith("application/json") && !body.isEmpty() ? json(body)
                : form(contentType.startsWith("application/x-www-form-urlencoded") ? body : exchange.getRequestURI().getRawQuery());

        String reply;
        Matcher login = LOGIN.matcher(path);
        Matcher balanceRequest = BALANCE_REQUEST.matcher(path);
        if (balanceRequest.matches()) {
            params.put("agent_id", balanceRequest.group(1));
        }
        if (login.matches()) {
            reply = login(login.group(1), params);
        } else {
            Agent agent = authorise(params);
            if (agent == null) {
                reply = error("401", "Invalid key or domain");
            } else if (path.equals("/operators")) {
                reply = operators();
            } else if (path.equals("/recharge")) {
                reply = exchange.getRequestMethod().equals("POST") ? recharge(agent, params) : history(agent);
            } else if (balanceRequest.matches()) {
                reply = requestBalance(agent, params);
            } else {
                reply = error("404", "Unknown call " + path);
            }
        }

        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String login(String email, Map<String, String> params) {
        for (Agent agent : agents) {
            if (agent.email.equals(email) && agent.password.equals(params.get("password")) && DOMAIN.equals(params.get("domain"))) {
                return "{\"agent\":{\"agent_id\":" + agent.id + ",\"key\":" + quote(agent.key)
                        + ",\"agent_first_name\":" + quote(agent.firstName) + ",\"email\":" + quote(agent.email)
                        + ",\"balance\":" + agent.balance + "}}";
            }
        }
        return error("401", "Wrong email or password");
    }

    // The agent whose key, id and domain the call carries, or null
    private Agent authorise(Map<String, String> params) {
        for (Agent agent : agents) {
            if (agent.key.equals(params.get("key")) && String.valueOf(agent.id).equals(params.get("agent_id"))
                    && DOMAIN.equals(params.get("domain"))) {
                return agent;
            }
        }
        return null;
    }

    private String operators() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Map<Integer, String>> type : operators.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(type.getKey())).append(":[");
            String separator = "";
            for (Map.Entry<Integer, String> operator : type.getValue().entrySet()) {
                sb.append(separator).append("{\"operator_code\":").append(operator.getKey())
                        .append(",\"operator_name\":").append(quote(operator.getValue())).append("}");
                separator = ",";
            }
            sb.append("]");
        }
        return sb.append("}").toString();
    }

    private String recharge(Agent agent, Map<String, String> params) {
        String type = params.get("rech_type");
        Map<Integer, String> typeOperators = operators.get(type);
        String number = params.get("number");
        double amount;
        int operatorCode;
        try {
            amount = Double.parseDouble(params.get("amount"));
            operatorCode = Integer.parseInt(params.get("operator_code"));
        } catch (RuntimeException e) {
            return error("400", "Amount and operator_code must be numbers");
        }
        if (typeOperators == null || !typeOperators.containsKey(operatorCode)) {
            return error("400", "Operator " + operatorCode + " does not serve " + type);
        }
        if (number == null || number.isEmpty() || amount <= 0) {
            return error("400", "A number and a positive amount are needed");
        }
        if (amount > agent.balance) {
            return error("402", "Insufficient balance");
        }
        agent.balance -= amount;
        double commission = amount * COMMISSION_RATE;
        recharges.computeIfAbsent(agent.id, id -> new ArrayList<>()).add("{\"number\":" + quote(number)
                + ",\"operator_name\":" + quote(typeOperators.get(operatorCode)) + ",\"rech_type\":" + quote(type)
                + ",\"amount\":" + amount + ",\"time\":" + quote(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "}");
        return "{\"api_status\":true,\"commission\":" + commission + ",\"balance\":" + agent.balance + "}";
    }

    private String history(Agent agent) {
        List<String> rows = new ArrayList<>(recharges.getOrDefault(agent.id, new ArrayList<>()));
        java.util.Collections.reverse(rows);
        return "{\"recharges\":[" + String.join(",", rows) + "]}";
    }

    private String requestBalance(Agent agent, Map<String, String> params) {
        double amount;
        try {
            amount = Double.parseDouble(params.get("request_amount"));
        } catch (RuntimeException e) {
            return error("400", "request_amount must be a number");
        }
        balanceRequests.add(params);
        return "{\"message\":" + quote(String.format("Request #%d of %.2f by %s recorded for %s",
                balanceRequests.size(), amount, params.get("payment_mode"), agent.firstName)) + "}";
    }

    private static String error(String code, String message) {
        return "{\"errorCode\":" + quote(code) + ",\"errorMessage\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // A flat JSON object, as the app's recharge body is
    private static Map<String, String> json(String body) {
        Map<String, String> params = new HashMap<>();
        Matcher m = JSON_PAIR.matcher(body);
        while (m.find()) {
            params.put(m.group(1), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
        }
        return params;
    }

    private static Map<String, String> form(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
