/*
 * Immutable description of a message meant for every player of one realm, assembled step by step
 * through the nested builder. Lombok's @Value makes the five fields private and final and
 * generates the getters and the all-arguments constructor that build calls.
 */
package ru.oblavan.core.message;

import java.util.UUID;

import lombok.Value;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.realm.RealmId;

/**
 * <p>Объект класса описывает сообщение, которое может быть отправлено сразу всем игрокам realm.</p>
 *
 * @see ChatMessageType
 */
@Value
public class ServerAnnouncement {

    RealmId realmId;
    ChatMessageType type;
    BaseComponent[] message;
    String permission;
    UUID tag;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private RealmId realmId;
        /**
         * Announcements go to the system chat slot unless the caller picks another type.
         */
        private ChatMessageType type = ChatMessageType.SYSTEM;
        private BaseComponent[] message;
        private String permission;
        private UUID tag;

        public Builder realmId(RealmId realmId) {
            this.realmId = realmId;
            return this;
        }

        public Builder type(ChatMessageType type) {
            this.type = type;
            return this;
        }

        public Builder message(BaseComponent[] message) {
            this.message = message;
            return this;
        }

        public Builder message(String message) {
            // Legacy formatting codes in the string are parsed into styled components, so a plain
            // string and a prepared component array end up in the same field.
            this.message = TextComponent.fromLegacyText(message);
            return this;
        }

        public Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder tag(UUID tag) {
            this.tag = tag;
            return this;
        }

        /**
         * No field is checked here. Any value that was never set, such as realmId or message, is
         * passed on as null.
         */
        public ServerAnnouncement build() {
            return new ServerAnnouncement(realmId, type, message, permission, tag);
        }

    }

}
