/*
 * Caches content per path in a map of CacheEntry objects, creating an entry on first lookup,
 * listener registration or update. Every public method locks the cache instance, so map reads and
 * writes never overlap. update applies new content at once when there is no engine or the caller
 * is on the engine thread; otherwise it posts the change through the engine's handler.
 */
package app.cache;

import app.engine.core.runtime.EngineContext;

import java.util.HashMap;

public class ResourceCache {
	private HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
	private EngineContext engine;

	public ResourceCache(EngineContext engine) {
		this.engine = engine;
	}

	public synchronized String getContent(String url) {
		CacheEntry entry = entries.get(url);

		if (entry == null) {
			entry = new CacheEntry(engine, url);
			put(entry);

		}
		return entry.getContent();
	}

	public synchronized void clear() {
		entries.clear();
	}

	/**
	 * Keeps the first entry stored for a path, so a second entry with the same getPath() is
	 * ignored.
	 */
	public synchronized void put(CacheEntry entry) {
		if (entries.get(entry.getPath()) == null)
			entries.put(entry.getPath(), entry);
	}

	public synchronized void setListener(String path, Listener listener) {
		CacheEntry entry = entries.get(path);
		if (entry == null) {
			entry = new CacheEntry(engine, path);
			put(entry);
		}
		entry.setListener(listener);
	}

	public synchronized void update(final String path, final String content) {
		Runnable r = new Runnable() {
			public void run() {
				// A posted run happens after update has returned and released its lock, so the
				// lock is taken again here.
				synchronized (ResourceCache.this) {
					CacheEntry entry = entries.get(path);
					if(entry == null) {
						entry = new CacheEntry(engine, path);
						put(entry);
					}
					entry.setContent(content);
				}
			}
		};
		// Run directly on the engine thread, otherwise hand over to its handler
		if (engine == null || Thread.currentThread() == engine.thread)
			r.run();
		else
			engine.handler.post(r);

	}

	public synchronized CacheEntry getEntry(String path) {
		return entries.get(path);
	}
}
