// Local replacement for the music catalogue behind the 7digital API, the ROK Lambda functions,
// MusicGraph and Wikipedia, for running the app here: artists, releases and tracks read from
// stubs/data/catalogue.json, with the lookups and the 7digital-shaped JSON objects the local
// servers answer with. Album duration and track count, decades and image URLs are computed.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Catalogue {

    static final class Artist {
        int id;
        String name;
        String sortName;
        String genre;
        int[] similar;
        String bio;
    }

    static final class Release {
        int id;
        int artistId;
        String title;
        String version;
        String type;
        String barcode;
        int year;
        String releaseDate;
        String label;
    }

    static final class Track {
        int id;
        int releaseId;
        int number;
        int discNumber;
        String title;
        String version;
        int duration;
        String isrc;
        boolean explicitContent;
        double popularity;
        boolean streamable;
        String audio;
    }

    private static final class Data {
        List<Artist> artists;
        List<Release> releases;
        List<Track> tracks;
    }

    /** Most popular first; ties by ID so answers stay stable. */
    static final Comparator<Track> BY_POPULARITY = new Comparator<Track>() {
        @Override
        public int compare(Track a, Track b) {
            int c = Double.compare(b.popularity, a.popularity);
            return c != 0 ? c : Integer.compare(a.id, b.id);
        }
    };

    private final Map<Integer, Artist> artists = new LinkedHashMap<>();
    private final Map<Integer, Release> releases = new LinkedHashMap<>();
    private final Map<Integer, Track> tracks = new LinkedHashMap<>();

    static Catalogue load(File file) throws IOException {
        Data data;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            data = new Gson().fromJson(reader, Data.class);
        }
        Catalogue catalogue = new Catalogue();
        for (Artist a : data.artists) {
            catalogue.artists.put(a.id, a);
        }
        for (Release r : data.releases) {
            catalogue.releases.put(r.id, r);
        }
        for (Track t : data.tracks) {
            catalogue.tracks.put(t.id, t);
        }
        return catalogue;
    }

    Artist artist(int id) {
        return artists.get(id);
    }

    Release release(int id) {
        return releases.get(id);
    }

    Track track(int id) {
        return tracks.get(id);
    }

    List<Artist> artists() {
        return new ArrayList<>(artists.values());
    }

    List<Release> releases() {
        return new ArrayList<>(releases.values());
    }

    List<Track> tracks() {
        return new ArrayList<>(tracks.values());
    }

    Artist artistOf(Release r) {
        return artists.get(r.artistId);
    }

    Artist artistOf(Track t) {
        return artistOf(releases.get(t.releaseId));
    }

    /** The artist's releases, newest first. */
    List<Release> releasesOf(int artistId) {
        return select(releases.values(), r -> r.artistId == artistId,
                Comparator.comparingInt((Release r) -> r.year).reversed().thenComparingInt(r -> r.id));
    }

    /** The release's tracks in disc and track order. */
    List<Track> tracksOf(int releaseId) {
        return select(tracks.values(), t -> t.releaseId == releaseId,
                Comparator.comparingInt((Track t) -> t.discNumber).thenComparingInt(t -> t.number));
    }

    /** All tracks of the artist, most popular first. */
    List<Track> tracksOfArtist(int artistId) {
        return select(tracks.values(), t -> releases.get(t.releaseId).artistId == artistId, BY_POPULARITY);
    }

    /** The items that pass the test, sorted (stably) by order. */
    private static <T> List<T> select(Collection<T> all, Predicate<T> test, Comparator<? super T> order) {
        List<T> result = new ArrayList<>();
        for (T item : all) {
            if (test.test(item)) {
                result.add(item);
            }
        }
        Collections.sort(result, order);
        return result;
    }

    List<Artist> similarTo(Artist a) {
        List<Artist> result = new ArrayList<>();
        if (a.similar != null) {
            for (int id : a.similar) {
                Artist s = artists.get(id);
                if (s != null) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    int duration(Release r) {
        int total = 0;
        for (Track t : tracksOf(r.id)) {
            total += t.duration;
        }
        return total;
    }

    static String decade(int year) {
        return (year / 10 * 10) + "s";
    }

    static boolean contains(String text, String query) {
        return text != null && text.toLowerCase().contains(query.toLowerCase());
    }

    // --- Image URLs: served by LocalServers under /images/ ---------------------------------------

    static String artistImage(Artist a, int size) {
        return LocalServers.getBaseUrl() + "/images/artist_" + a.id + "_" + size + ".png";
    }

    static String releaseImage(Release r, int size) {
        return LocalServers.getBaseUrl() + "/images/release_" + r.id + "_" + size + ".png";
    }

    // --- 7digital-shaped objects ------------------------------------------------------------------

    JsonObject artistRef(Artist a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("appearsAs", a.name);
        return o;
    }

    JsonObject artistJson(Artist a, int imageSize) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("sortName", a.sortName);
        o.addProperty("appearsAs", a.name);
        o.addProperty("image", artistImage(a, imageSize));
        // The url is always an empty string here, whereas 7digital's artist objects carry a link
        // to the artist's page.
        o.addProperty("url", "");
        return o;
    }

    JsonObject releaseJson(Release r, int imageSize) {
        Artist a = artistOf(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("title", r.title);
        o.addProperty("version", r.version);
        o.addProperty("type", r.type);
        o.addProperty("barcode", r.barcode);
        // 7digital sends the year as text; the driver reads it with getInt, which accepts both.
        o.addProperty("year", String.valueOf(r.year));
        o.addProperty("explicitContent", hasExplicit(r));
        o.add("artist", artistRef(a));
        o.addProperty("image", releaseImage(r, imageSize));
        o.addProperty("label", r.label);
        o.addProperty("releaseDate", r.releaseDate + "T00:00:00Z");
        o.addProperty("duration", duration(r));
        o.addProperty("trackCount", tracksOf(r.id).size());
        return o;
    }

    private boolean hasExplicit(Release r) {
        for (Track t : tracksOf(r.id)) {
            if (t.explicitContent) {
                return true;
            }
        }
        return false;
    }

    JsonObject trackJson(Track t, int imageSize) {
        Release r = releases.get(t.releaseId);
        Artist a = artistOf(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("version", t.version);
        o.add("artist", artistRef(a));
        o.addProperty("trackNumber", t.number);
        o.addProperty("number", t.number);
        o.addProperty("discNumber", t.discNumber);
        o.addProperty("duration", t.duration);
        o.addProperty("explicitContent", t.explicitContent);
        o.addProperty("isrc", t.isrc);
        o.addProperty("type", "audio");
        o.addProperty("popularity", t.popularity);
        JsonObject release = new JsonObject();
        release.addProperty("id", r.id);
        release.addProperty("title", r.title);
        release.addProperty("version", r.version);
        release.addProperty("type", r.type);
        release.add("artist", artistRef(a));
        release.addProperty("image", releaseImage(r, imageSize));
        o.add("release", release);
        JsonObject download = new JsonObject();
        download.addProperty("releaseDate", r.releaseDate + "T00:00:00Z");
        o.add("download", download);
        // Playability: an object when the track may be streamed on subscription, null otherwise.
        JsonElement streaming = JsonNull.INSTANCE;
        if (t.streamable) {
            JsonObject s = new JsonObject();
            s.addProperty("releaseDate", r.releaseDate + "T00:00:00Z");
            streaming = s;
        }
        o.add("subscriptionStreaming", streaming);
        return o;
    }
}
