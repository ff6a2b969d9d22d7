/*
 * Checks MemoryCache as a fixed-size least-recently-used map with a capacity of 3: reads refresh
 * entries, the last key asked for is kept, snapshot gives a separate copy, and Clear empties it.
 */
package net.talraro.listtestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.ArrayList;

import net.talraro.listtestpro.common.MemoryCache;

import org.junit.Test;

public class MemoryCacheTest {

	@Test
	public void evictsTheLeastRecentlyUsedAndRemembersTheLastKeyRead() {
		MemoryCache<Integer, String> cache = new MemoryCache<Integer, String>(3);
		cache.put(0, "all");
		cache.put(1, "title");
		cache.put(2, "pub date");
		// Reading 0 makes it the most recent, so adding 3 evicts 1, the oldest entry.
		assertEquals("all", cache.get(0));
		cache.put(3, "first author");
		assertEquals(3, cache.size());
		assertNull(cache.get(1));
		// The last key read is recorded even when the read misses.
		assertEquals(Integer.valueOf(1), cache.getLastGetKey());
		// Snapshot keys run from least to most recently used, 2, 0, 3; clearing the snapshot
		// leaves the cache holding three entries.
		assertEquals(Arrays.asList(2, 0, 3), new ArrayList<Integer>(cache.snapshot().keySet()));
		cache.snapshot().clear();
		assertEquals(3, cache.size());
		cache.Clear();
		assertEquals(0, cache.size());
	}
}
