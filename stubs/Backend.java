// Stand-in for RaldaNor's sign-in, script-store and update servers, which cannot be had here.
// It serves one account, the profiles in stubs/profiles.json and the scripts in stubs/scripts/,
// compiled at start. Run from the project's root:
// java -cp target/raldanor.jar stubs/Backend.java PORT USER:PASSWORD LATEST_VERSION LATEST_JAR
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldanor.api.Script;
import com.raldanor.core.ServerProfile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import javax.tools.ToolProvider;

import x.CatalogEntry;
import x.LoginResult;

public class Backend {
    static final Gson GSON = new Gson();
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        String[] account = args[1].split(":", 2);
        List<ServerProfile> profiles = GSON.fromJson(Files.readString(Path.of("stubs/profiles.json")), new TypeToken<List<ServerProfile>>() {}.getType());
        Path classes = Files.createTempDirectory("raldanor-scripts");
        List<String> javac = new ArrayList<>(List.of("-d", classes.toString(), "-cp", System.getProperty("java.class.path")));
        try (Stream<Path> sources = Files.list(Path.of("stubs/scripts"))) {
            sources.map(Path::toString).filter(name -> name.endsWith(".java")).forEach(javac::add);
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("stubs/scripts do not compile");
        }
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        List<CatalogEntry> catalog = new ArrayList<>();
        try (JarOutputStream out = new JarOutputStream(jar); Stream<Path> files = Files.walk(classes);
                URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() })) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String name = classes.relativize(file).toString().replace('\\', '/');
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(file));
                Class<?> type = loader.loadClass(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                if (Script.class.isAssignableFrom(type)) {
                    Script script = (Script) type.getDeclaredConstructor().newInstance();
                    catalog.add(new CatalogEntry(script.manifest().resolvedFor(type), type.getName()));
                }
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/auth/login", exchange -> {
            Map<?, ?> body = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
            if (!account[0].equals(body.get("user")) || !account[1].equals(body.get("password"))) {
                send(exchange, 401, Map.of("error", "Wrong user or password"));
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            send(exchange, 200, new LoginResult(account[0], token, profiles));
        });
        server.createContext("/auth/logout", exchange -> {
            TOKENS.remove(token(exchange));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.createContext("/scripts", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (!TOKENS.contains(token(exchange))) {
                send(exchange, 401, Map.of("error", "Sign in first"));
            } else if (path.equals("/scripts")) {
                boolean known = profiles.stream().anyMatch(profile -> query.equals("profile=" + profile.id()));
                send(exchange, known ? 200 : 404, known ? catalog : Map.of("error", "Unknown profile"));
            } else if (catalog.stream().anyMatch(entry -> path.equals("/scripts/" + entry.manifest().id() + ".jar"))) {
                send(exchange, jar.toByteArray());
            } else {
                send(exchange, 404, Map.of("error", "Unknown script"));
            }
        });
        server.createContext("/client", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/client.jar")) {
                send(exchange, Files.readAllBytes(Path.of(args[3])));
            } else {
                send(exchange, 200, Map.of("version", args[2]));
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static String token(HttpExchange exchange) {
        return String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
    }

    static void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
