package app.adblock;

import java.util.HashMap;

/**
 * Domain names stored back to front, one node per character, so that a host matches when it is a
 * listed domain or any subdomain of one.
 */
public final class DomainTrie {
    final HashMap<Character, DomainTrie> children = new HashMap<>();
    boolean terminal;

    public void add(String domain) {
        DomainTrie node = this;
        for (int i = domain.length() - 1; i >= 0; i--) {
            char c = Character.toLowerCase(domain.charAt(i));
            DomainTrie next = node.children.get(c);
            if (next == null) {
                next = new DomainTrie();
                node.children.put(c, next);
            }
            node = next;
        }
        node.terminal = true;
    }

    /**
     * Walks host backwards from index end. "ads.example.com" matches a listed "example.com", but
     * "badexample.com" does not: a listed name must end at a dot or at the start of the host.
     */
    public boolean matches(String host, int end) {
        DomainTrie node = this;
        for (int i = end; i >= 0; i--) {
            node = node.children.get(Character.toLowerCase(host.charAt(i)));
            if (node == null) {
                return false;
            }
            if (node.terminal && (i == 0 || host.charAt(i - 1) == '.')) {
                return true;
            }
        }
        return false;
    }
}
