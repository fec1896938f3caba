// Stands in for RxHttp's CookieStore: cookies kept in memory and, when persistent, in a file.
package rxhttp.wrapper.cookie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class CookieStore implements CookieJar {
    private final File file;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public CookieStore(File file) {
        this.file = file;
        // Each line: the cookie's domain, a tab, then the cookie as a Set-Cookie value.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\t", 2);
                Cookie cookie = parts.length == 2 ? Cookie.parse(HttpUrl.get("http://" + parts[0] + "/"), parts[1]) : null;
                if (cookie != null) cookies.put(key(cookie), cookie);
            }
        } catch (IOException | IllegalArgumentException ignored) {
            // No stored cookies yet.
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) cookies.put(key(cookie), cookie);
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            for (Cookie cookie : cookies.values()) {
                if (cookie.persistent()) writer.println(cookie.domain() + "\t" + cookie);
            }
        } catch (IOException ignored) {
            // The file is only a copy; the cookies stay in memory.
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            if (cookie.expiresAt() > now && cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
