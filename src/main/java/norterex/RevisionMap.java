/*
 * Keeps one sorted revision-to-commit map per file, each loaded from disk the first time its url
 * and ref are used. add and clear change only these cached maps. flush then writes every cached
 * map back to its file, or deletes the file when the map is empty.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

/**
 * The commits of SVN revisions, one text file per remote URL and ref with lines "revision commit";
 * changes are written by {@link #flush()}.
 */
public final class RevisionMap {
	private final File dir;
	/**
	 * Keyed by file, so a url and ref pair always reaches the same cached map; each TreeMap keeps
	 * revisions ascending.
	 */
	private final Map<File, TreeMap<Long, CommitId>> maps = new HashMap<>();

	public RevisionMap(final File dir) {
		this.dir = dir;
	}

	private File file(final String url, final String ref) {
		// URL-encoding turns the whole url into one directory name, while a ref containing slashes
		// becomes nested directories below it.
		return new File(new File(dir, URLEncoder.encode(url, StandardCharsets.UTF_8)), ref);
	}

	@SneakyThrows(IOException.class)
	private TreeMap<Long, CommitId> map(final String url, final String ref) {
		final File file = file(url, ref);
		TreeMap<Long, CommitId> map = maps.get(file);
		if (map == null) {
			map = new TreeMap<>();
			if (file.isFile()) {
				for (final String line : Files.readAllLines(file.toPath())) {
					// A blank line splits to one part and is skipped, like any line without
					// exactly two parts; a non-numeric revision makes parseLong throw.
					final String[] parts = line.trim().split("\\s+");
					if (parts.length == 2) {
						map.put(Long.parseLong(parts[0]), new CommitId(parts[1]));
					}
				}
			}
			// Cached even when no file exists, so later adds go into this map and flush creates
			// the file.
			maps.put(file, map);
		}
		return map;
	}

	/**
	 * The entries inside the range, the newest first, at most the range's limit of them.
	 */
	public List<RevisionEntry> getEntries(final String url, final String ref, final RevisionRange range) {
		final List<RevisionEntry> entries = new ArrayList<>();
		for (final Map.Entry<Long, CommitId> entry : map(url, ref).descendingMap().entrySet()) {
			// The limit counts only matching entries: with limit 1, range 0..5 and revisions 3 and
			// 7, revision 7 is passed over, 3 is added, and the next pass stops.
			if (range.getLimit() > 0 && entries.size() >= range.getLimit()) {
				break;
			}
			if (range.contains(entry.getKey())) {
				entries.add(new RevisionEntry(entry.getKey(), entry.getValue()));
			}
		}
		return entries;
	}

	public void add(final String url, final String ref, final long revision, final CommitId commit) {
		map(url, ref).put(revision, commit);
	}

	public void clear(final String url, final String ref) {
		map(url, ref).clear();
	}

	@SneakyThrows(IOException.class)
	public void flush() {
		for (final Map.Entry<File, TreeMap<Long, CommitId>> map : maps.entrySet()) {
			final File file = map.getKey();
			if (map.getValue().isEmpty()) {
				// An emptied map deletes its file, so clear followed by flush removes that ref's
				// file.
				Files.deleteIfExists(file.toPath());
				continue;
			}
			final StringBuilder text = new StringBuilder();
			// Ascending order, one "revision commit" line each, with the commit written through
			// its toString.
			map.getValue().forEach((revision, commit) -> text.append(revision).append(' ').append(commit).append('\n'));
			FileUtil.mkdirs(file.getParentFile());
			Files.writeString(file.toPath(), text);
		}
	}
}
