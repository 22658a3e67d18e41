// Stand-in for Paper (key-value storage): a book that keeps what is written in memory for this run.
package io.paperdb;

import java.util.HashMap;
import java.util.Map;

public class Paper {
    private static final Book BOOK = new Book();

    public static Book book() {
        return BOOK;
    }

    public static class Book {
        private final Map<String, Object> values = new HashMap<>();

        public synchronized <T> Book write(String key, T value) {
            values.put(key, value);
            return this;
        }
    }
}
