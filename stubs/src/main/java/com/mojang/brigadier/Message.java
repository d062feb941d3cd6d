// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier;

/**
 * Text of an error or a requirement's refusal.
 */
public interface Message {
    String getString();
}
