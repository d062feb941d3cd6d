/*
 * A chat view whose header is assembled from separately added prefix and suffix components.
 */
package ru.oblavan.core.chat;

public interface IConstantChatView extends IChatView {

    void addPrefix(IChatTextComponent prefix);

    void addSuffix(IChatTextComponent suffix);

    void removePrefix(IChatTextComponent prefix);

    void removeSuffix(IChatTextComponent suffix);
}
