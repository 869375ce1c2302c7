// Stand-in for the gold price API server, which can't be had here. It listens on 127.0.0.1 and
// answers the API's path with the JSON array of {"city", "gold_price"} that the app reads, made
// from a prices file: one city and its price a line, the price last ("Surat 31500"). The file is
// read again for every request. Start it with the README's command: PriceApiServer PORT FILE.
package priceapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PriceApiServer {

    public static final String PATH = "/currencyexchangeapi/goldapi.php";

    public static HttpServer start(int port, final Path prices) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String line : Files.readAllLines(prices, StandardCharsets.UTF_8)) {
                    line = line.trim();
                    int split = line.lastIndexOf(' ');
                    if (split > 0) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("city", line.substring(0, split).trim());
                        row.put("gold_price", line.substring(split + 1));
                        rows.add(row);
                    }
                }
                byte[] body = new Gson().toJson(rows).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Price API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }
}
