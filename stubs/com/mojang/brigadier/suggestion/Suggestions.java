// Stand-in for Brigadier, written from what statusmod calls; not the real library.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * The completions offered for the word being typed, in alphabetical order.
 */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        // Sorted case-sensitively here; Brigadier sorts ignoring case.
        this.list = list.stream().sorted().toList();
    }

    public List<String> getList() {
        return list;
    }
}
