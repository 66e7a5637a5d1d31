package textindex;

import java.util.HashMap;

/**
 * A character tree of words, each word ending in a node that holds its value.
 */
public class WordTree {
    final HashMap<Character, WordTree> children = new HashMap<>();
    Integer value;

    public void add(String word, int value) {
        WordTree node = this;
        for (int i = 0; i < word.length(); i++) {
            WordTree next = node.children.get(word.charAt(i));
            if (next == null) {
                next = new WordTree();
                node.children.put(word.charAt(i), next);
            }
            node = next;
        }
        node.value = value;
    }
}
