/*
 * Chained hash table keyed by ints, int arrays or byte ranges, whose bucket array grows through
 * the PRIME_SIZES steps. Each put calls grow first, masks the hash to a non-negative int and
 * pushes a new node onto the head of its bucket chain, linked through owner. Lookups walk that
 * chain from the head, compare the stored hash, then compare the full key. The kind chosen at
 * construction fixes the node class and picks the hash used by getBytes and putBytesInt, so a
 * table must be read with the same key style it was filled with.
 */
package app.hashtable;

import iteration.HashTableIterator;

import lookup.CheckedListener;

import java.util.Iterator;

import unicode.casefold.CodeEntry;

import errors.CapacityException;

public final class PrimeHashTable implements Iterable {

	// Bucket counts, one per power of two; the trailing 0 ends the list.
	public static final int[] PRIME_SIZES = new int[] { 
		11, 19, 37, 67, 131, 283, 521, 1033, 2053, 4099, 8219, 16427, 32771, 65581, 131101, 262147, 524309, 1048583, 2097169, 4194319, 8388617, 16777259, 33554467, 67108879, 134217757, 268435459, 536870923, 1073741909, 0 };
	
	public static final int INITIAL_CAPACITY = PRIME_SIZES[0];

	/**
	 * Fixed at construction: 0 selects ByteNode and the signed-byte hash, 1 selects BytesNode, 2
	 * selects IntNode and anything else selects EmptyNode; every value other than 0 uses the table
	 * hash in getBytes and putBytesInt.
	 */
	public final int kind;
	public Node nodeFactory;

	/**
	 * Counts nodes added; putIntKey, putInts and putBytes add one even when the key is already
	 * present, while a replacement in putBytesInt leaves it unchanged.
	 */
	public int size;

	public Node[] buckets;

	public PrimeHashTable(int kind) {
		this.kind = kind;
		this.buckets = new Node[INITIAL_CAPACITY];
		this.initNodeFactory();
	}

	public final void initNodeFactory() {
		switch (this.kind) {
		case 0:
			this.nodeFactory = new ByteNode();
			return;
		case 1:
			this.nodeFactory = new BytesNode();
			return;
		case 2:
			this.nodeFactory = new IntNode();
			return;
		default:
			this.nodeFactory = new EmptyNode();
			return;
		}
	}

	/**
	 * Takes the first step whose power of two, starting at 8, exceeds capacity: capacity 20 checks
	 * 8, 16, then 32 and takes PRIME_SIZES[2] = 37, and any capacity below 8 gives 11. A capacity
	 * of 2^30 or more finds no step and throws CapacityException.
	 */
	public PrimeHashTable(int capacity, int kind) {
		this.kind = kind;
		int test = 8;
		for (int i = 0; i < PRIME_SIZES.length; i++) {
			if (test > capacity) {
				this.buckets = new Node[PRIME_SIZES[i]];
				this.initNodeFactory();
				return;
			}
			test <<= 1;
		}
		throw new CapacityException("run out of polynomials");
	}

	public void putIntKey(int key, CodeEntry value) {
		grow();
		// Clearing the sign bit keeps the modulo non-negative, so keys that differ only in that
		// bit share one entry. No duplicate check is made, and a repeated key shadows the older
		// node because get returns the first match from the head.
		key &= 0x7FFFFFFF;
		int modulo = key % this.buckets.length;
		buckets[modulo] = new EmptyNode(key, buckets[modulo], value, this.nodeFactory);
		this.size++;
	}

	public Object get(int key) {
		key &= 0x7FFFFFFF;
		EmptyNode n = (EmptyNode) buckets[key % this.buckets.length];
		while (true) {
			if (n == null)
				return null;
			if (n.key == key)
				return n.value;
			n = (EmptyNode) n.owner;
		}
	}

	@Override
	public final Iterator iterator() {
		return new HashTableIterator(this);
	}

	public static int hashBytes(int offset, byte[] data, int end) {
		int hash = 0;
		while (offset < end) {
			// Shifting left by 16 and by 6 and then subtracting hash multiplies by 65599, and each
			// byte is added sign-extended. For {1, 2}: 1, then 2 + 65599 = 65601, and the return
			// gives 65601 + 2050 = 67651.
			hash = data[offset++] + ((hash << 16) + (hash << 6) - hash);
		}
		return hash + (hash >> 5);
	}	
	
	public static int hashBytesTable(int offset, byte[] data, int end) {
		int hash = 0;
		while (offset < end)
			hash = CheckedListener.BYTE_TABLE[data[offset++] & 0xFF] + ((hash << 16) + (hash << 6) - hash);
		return hash + (hash >> 5);
	}

	public void putBytes(byte[] key, Object value) {
		int end = key.length;
		grow();
		int hash = hashBytesTable(0, key, end) & 0x7FFFFFFF;
		int modulo = hash % buckets.length;
		// Always builds a BytesNode with the table hash, which matches the lookup in the default
		// branch of getBytes.
		buckets[modulo] = new BytesNode(hash, buckets[modulo], value, key, end, this.nodeFactory);
		this.size++;
	}

	/**
	 * Sums the elements, so order is ignored: {1, 2} and {2, 1} both hash to 3, an empty array
	 * hashes to 0, and overflow wraps. getInts resolves these collisions by comparing every
	 * element.
	 */
	public static int hashInts(int[] data) {
		switch (data.length) {
		case 1:
			return data[0];
		case 2:
			return data[0] + data[1];
		case 3:
			return data[0] + data[1] + data[2];
		case 4:
			return data[0] + data[1] + data[2] + data[3];
		}
		int h = 0;
		for (int i = 0; i < data.length; ++i)
			h += data[i];
		return h;
	}

	public Object getInts(int... key) {
		int hash = hashInts(key) & 0x7FFFFFFF;
		IntNode cur = (IntNode) buckets[hash % buckets.length];
		for (;;) {
			if (cur == null)
				return null;
			if (cur.key == hash) {
				// The same array instance is an immediate hit; otherwise the lengths must match
				// before elements are compared, with lengths 1 to 4 unrolled.
				if (cur.ints == key)
					return cur.value;
				if (cur.ints.length == key.length) {
					switch (key.length) {
						//@formatter:off
						case 1:
							if (cur.ints[0] == key[0])
								return cur.value;							
							break;							
						case 2:
							if (cur.ints[0] == key[0])
							if (cur.ints[1] == key[1])
								return cur.value;							
							break;							
						case 3:
							if (cur.ints[0] == key[0])
							if (cur.ints[1] == key[1])
							if (cur.ints[2] == key[2])
								return cur.value;							
							break;							
						case 4:
							if (cur.ints[0] == key[0])
							if (cur.ints[1] == key[1])
							if (cur.ints[2] == key[2])
							if (cur.ints[3] == key[3])
								return cur.value;							
							break;							
						default:
							// Stops at the first differing element; reaching key.length means
							// every element matched.
							int i = 0;
							while (i < key.length && cur.ints[i] == key[i])
								i++;
							if (i == key.length)
								return cur.value;
							break;
						//@formatter:on
					}
				}
			}
			cur = (IntNode) cur.owner;
		}
	}

	public void putInts(int[] key, CodeEntry value) {
		grow();
		int hash = hashInts(key) & 0x7FFFFFFF;
		int modulo = hash % buckets.length;
		// As in putIntKey, an existing key is not replaced, and a later put shadows the earlier
		// one in getInts.
		buckets[modulo] = new IntNode(hash, buckets[modulo], value, key, this.nodeFactory);
		this.size++;
	}

	public Object getBytes(int offset, byte[] data, int end) {
		switch (this.kind) {
		case 0: {
			// Kind 0 tables are searched with the signed-byte hash and ByteNode chains, other
			// kinds with the table hash and BytesNode chains; matchesRange is then given the same
			// offset, data and end.
			int hash = hashBytes(offset, data, end) & 0x7FFFFFFF;
			ByteNode cur = (ByteNode) buckets[hash % buckets.length];
			for (;;) {
				if (cur == null)
					return null;
				if (cur.key == hash)
					if (cur.matchesRange(offset, data, end))
						return cur.value;
				cur = (ByteNode) cur.owner;
			}
		}
		default: {
			int hash = hashBytesTable(offset, data, end) & 0x7FFFFFFF;
			BytesNode cur = (BytesNode) buckets[hash % buckets.length];
			for (;;) {
				if (cur == null)
					return null;
				if (cur.key == hash)
					if (cur.matchesRange(offset, data, end))
						return cur.value;
				cur = (BytesNode) cur.owner;
			}
		}
		}
	}

	public void putBytesInt(byte[] key, Integer value) {
		switch (this.kind) {
		case 0: {
			int keyLength = key.length;
			// grow runs before the search, so even a call that only replaces a value can rehash
			// when size equals the bucket count.
			grow();
			int hash = hashBytes(0, key, keyLength) & 0x7FFFFFFF;
			int modulo = hash % buckets.length;
			ByteNode node = (ByteNode) buckets[modulo];
			for (;;) {
				if (node == null) {
					// node is null at this point, so the new node links to the current bucket
					// head.
					buckets[modulo] = new ByteNode(hash, buckets[modulo], value, key, 0, keyLength, this.nodeFactory);
					this.size++;
					return;
				}
				if (node.key == hash) {
					// A matching key has its value overwritten in place, and size stays the same.
					if (node.matchesRange(0, key, keyLength)) {
						node.value = value;
						return;
					}
				}
				node = (ByteNode) node.owner;
			}
		}
		default:
			int keyLength = key.length;
			grow();
			int hash = hashBytesTable(0, key, keyLength) & 0x7FFFFFFF;
			int modulo = hash % buckets.length;
			BytesNode node = (BytesNode) buckets[modulo];
			for (;;) {
				if (node == null) {
					buckets[modulo] = new BytesNode(hash, buckets[modulo], value, key, keyLength, this.nodeFactory);
					this.size++;
					return;
				}
				if (node.key == hash) {
					if (node.matchesRange(0, key, keyLength)) {
						node.value = value;
						return;
					}
				}
				node = (BytesNode) node.owner;
			}
		}
	}

	// Rehashes into the next prime size once there are as many entries as buckets.
	public final void grow() {
		// For 11 buckets the loop checks 8 > 12, then 16 > 12, and takes 19; for 19 it reaches 32
		// > 20 and takes 37, so each growth moves one step. At the last step no power exceeds the
		// length, and the table keeps its size.
		if (this.size == this.buckets.length) {
			int test = 8;
			for (int i = 0; i < PRIME_SIZES.length; i++) {
				if (test > this.buckets.length + 1) {
					int[] cs = PRIME_SIZES;
					int newLen = cs[i];
					Node[] oldBuckets = this.buckets;
					this.buckets = new Node[newLen];
					for (int j = 0; j < oldBuckets.length; ++j) {
						Node temp = oldBuckets[j];
						oldBuckets[j] = null;
						while (temp != null) {
							Node next = temp.owner;
							// Stored keys were masked non-negative, so the index is valid. Nodes
							// are reused, and nodes landing in the same new bucket end up in
							// reverse order because each is pushed onto the head.
							int modulo = temp.key % newLen;
							temp.owner = this.buckets[modulo];
							this.buckets[modulo] = temp;
							temp = next;
						}
					}
					return;
				}
				test <<= 1;
			}
		}
	}

}
