package net.talraro.listtestpro.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 限定容量的LRU缓存：超出容量时丢弃最久未读写的项；get会记下所读的键。
 * Serializable, so a whole cache can travel in an intent extra.
 */
public class MemoryCache<K, V> implements Serializable {

	private final int capacity;
	private final LinkedHashMap<K, V> map;
	private K lastGetKey;

	public MemoryCache(int capacity) {
		this.capacity = capacity;
		this.map = new LinkedHashMap<K, V>(capacity, 0.75f, true);
	}

	public synchronized V get(K key) {
		lastGetKey = key;
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
		if (map.size() > capacity) {
			map.remove(map.keySet().iterator().next());
		}
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized void Clear() {
		map.clear();
	}

	public synchronized K getLastGetKey() {
		return lastGetKey;
	}

	/**
	 * 当前内容的副本，按最久未用到最近使用排列
	 */
	public synchronized Map<K, V> snapshot() {
		return new LinkedHashMap<K, V>(map);
	}
}
