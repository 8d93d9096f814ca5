// Stand-in for the app's server (com.synenix.car): a small working replacement, JDK only, for running
// the app here. It serves under its root what the app calls (the paths in com.synenix.data.Constants):
// the data changes for each SysId, their confirmation, all data, the newest app version and its package.
//
// java stubs/CarServer.java PORT CHANGES_FILE VERSION APK_FILE
//
// CHANGES_FILE holds one change a line, its fields separated by tabs; the line number is its tb_data_id.
// It is read again on each request, so lines can be added while the server runs:
//   update<TAB>tb_name<TAB>key_value<TAB>show_order_date<TAB>col_name_values (the row as a JSON object)
//   delete<TAB>tb_name<TAB>key_value
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarServer {
    private static Path changesFile;
    private static final Map<String, Integer> confirmed = new HashMap<>();

    public static void main(String[] args) throws IOException {
        changesFile = Path.of(args[1]);
        String version = args[2];
        Path apkFile = Path.of(args[3]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/android/API/GetData.ashx", exchange -> {
            int done = confirmed.getOrDefault(query(exchange).get("SysId"), 0);
            List<String[]> changes = readChanges();
            send(exchange, 200, table(changes.subList(Math.min(done, changes.size()), changes.size())).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/android/API/ResetGetData.ashx", exchange -> {
            Map<String, String> query = query(exchange);
            confirmed.put(query.get("SysId"), Integer.parseInt(query.get("TbDataId")));
            send(exchange, 200, new byte[0]);
        });
        server.createContext("/android/API/GetAllData.ashx", exchange -> {
            Map<String, String[]> rows = new LinkedHashMap<>();
            for (String[] change : readChanges()) {
                rows.remove(change[2] + "\t" + change[3]);
                if (change[1].equals("update")) {
                    rows.put(change[2] + "\t" + change[3], change);
                }
            }
            send(exchange, 200, table(new ArrayList<>(rows.values())).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/android/API/CC/GetAppVersionNumber.ashx",
                exchange -> send(exchange, 200, version.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/android/API/CC/GetAppFile.ashx", exchange -> {
            if (Files.exists(apkFile)) {
                send(exchange, 200, Files.readAllBytes(apkFile));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("CarServer: " + "http://127.0.0.1:" + args[0] + "/");
    }

    /** Each change as {tb_data_id, action_code, tb_name, key_value, show_order_date, col_name_values}. */
    private static synchronized List<String[]> readChanges() throws IOException {
        List<String[]> changes = new ArrayList<>();
        for (String line : Files.readAllLines(changesFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                String[] fields = line.split("\t", 5);
                String[] change = new String[6];
                change[0] = String.valueOf(changes.size() + 1);
                System.arraycopy(fields, 0, change, 1, fields.length);
                changes.add(change);
            }
        }
        return changes;
    }

    private static String table(List<String[]> changes) {
        StringBuilder sb = new StringBuilder("{\"Table\":[");
        for (String[] change : changes) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                    .append("{\"tb_data_id\":").append(change[0])
                    .append(",\"action_code\":").append(quote(change[1]))
                    .append(",\"tb_name\":").append(quote(change[2]))
                    .append(",\"key_value\":").append(quote(change[3]))
                    .append(",\"show_order_date\":").append(quote(change[4]))
                    .append(",\"col_name_values\":").append(quote(change[5])).append('}');
        }
        return sb.append("]}").toString();
    }

    private static String quote(String text) {
        if (text == null) {
            return "\"\"";
        }
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
