// Stand-in for Cloud Firestore's BloomFilter proto (compile-only).
package proto;

public class BloomFilter {
}
