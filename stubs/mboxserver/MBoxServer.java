package mboxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent's MBox service (QQ community, ranking and score upload), which is a game
 * server and sign-in service that cannot be had here. A small HTTP server on 127.0.0.1 that keeps
 * the uploaded scores in memory and answers from them what com.tencent.mbox.MBoxClient asks:
 * cmd=rank (records "score|name#...", closed by the record count), cmd=upload (POST score=N,
 * answers the place it reached) and cmd=community (one page of places, a line each).
 * Not part of the game jar. Usage: java -cp target/classes mboxserver.MBoxServer [port]
 */
public final class MBoxServer {

    /** Scores, highest first; each entry is {score, name}. */
    private final List<Object[]> scores = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8680;
        new MBoxServer().start(port);
        System.out.println("MBox stand-in on http://127.0.0.1:" + port + "/mbox");
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port); returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String cmd = String.valueOf(query.get("cmd"));
        String answer;
        int status = 200;
        if (cmd.equals("rank")) {
            answer = rank();
        } else if (cmd.equals("upload")) {
            answer = upload(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } else if (cmd.equals("community")) {
            answer = community(Integer.parseInt(query.getOrDefault("page", "1")),
                    Integer.parseInt(query.getOrDefault("size", "10")));
        } else {
            status = 404;
            answer = "unknown cmd";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String rank() {
        StringBuilder sb = new StringBuilder();
        for (Object[] entry : scores) {
            sb.append(entry[0]).append('|').append(entry[1]).append('#');
        }
        return sb.append(scores.size()).toString();
    }

    private synchronized String upload(Map<String, String> form) {
        int score = Integer.parseInt(form.get("score"));
        String name = "QQ玩家" + (scores.size() + 1);
        int place = 0;
        while (place < scores.size() && (Integer) scores.get(place)[0] >= score) {
            place++;
        }
        scores.add(place, new Object[] {score, name});
        return name + "的积分" + score + "已上传，当前排名第" + (place + 1) + "名。";
    }

    private synchronized String community(int page, int size) {
        StringBuilder sb = new StringBuilder("积分排行 第" + page + "页\n");
        int first = (page - 1) * size;
        for (int i = first; i < scores.size() && i < first + size; i++) {
            sb.append(i + 1).append(". ").append(scores.get(i)[1]).append("  ").append(scores.get(i)[0]).append('\n');
        }
        if (scores.size() <= first) {
            sb.append("暂无排名\n");
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
