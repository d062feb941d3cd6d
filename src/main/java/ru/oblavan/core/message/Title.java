/*
 * Defines an immutable chat title with a subtitle and three fade timings, and teaches the shared
 * JSON setup how to read and write it. Text is held as component arrays, and the string
 * constructor turns legacy formatted text into that form first. The static block adds a Gson type
 * adapter through GlobalSerializers when the class is first initialized, so the adapter is only in
 * place once Title has been loaded.
 */
package ru.oblavan.core.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;

/**
 * Immutable holder; the arrays are stored and returned as given, without copying.
 */
@SuppressWarnings({"unused", "unchecked"})
public final class Title {

    private final BaseComponent[] title;
    private final BaseComponent[] subTitle;
    private final int fadeIn, stay, fadeOut;

    public Title(String title, String subTitle, int fadeIn, int stay, int fadeOut) {
        this(TextComponent.fromLegacyText(title), TextComponent.fromLegacyText(subTitle), fadeIn, stay, fadeOut);
    }

    public Title(BaseComponent[] title, BaseComponent[] subTitle, int fadeIn, int stay, int fadeOut) {
        this.title = title;
        this.subTitle = subTitle;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public BaseComponent[] getTitle() {
        return title;
    }

    public BaseComponent[] getSubTitle() {
        return subTitle;
    }

    public int getFadeIn() {
        return fadeIn;
    }

    public int getStay() {
        return stay;
    }

    public int getFadeOut() {
        return fadeOut;
    }

    static {
        GlobalSerializers.configure(builder -> {
            class TTP implements TypeAdapter<Title> {

                @Override
                public Title deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                    // Title and subtitle are each read the same way: a missing key gives null, a
                    // JSON array is read as several components, and any other value is wrapped as
                    // a one-element array.
                    JsonObject obj = json.getAsJsonObject();
                    BaseComponent[] title;
                    JsonElement titleJson = obj.get("title");
                    if (titleJson == null) title = null;
                    else if (titleJson.isJsonArray())
                        title = ctx.deserialize(titleJson, BaseComponent[].class);
                    else
                        title = new BaseComponent[]{ctx.deserialize(titleJson, BaseComponent.class)};
                    BaseComponent[] subTitle;
                    JsonElement subTitleJson = obj.get("subTitle");
                    if (subTitleJson == null) subTitle = null;
                    else if (subTitleJson.isJsonArray())
                        subTitle = ctx.deserialize(subTitleJson, BaseComponent[].class);
                    else
                        subTitle = new BaseComponent[]{ctx.deserialize(subTitleJson, BaseComponent.class)};
                    // The three timings are required; a missing key makes obj.get return null, so
                    // getAsInt throws NullPointerException.
                    int fadeIn = obj.get("fadeIn").getAsInt();
                    int stay = obj.get("stay").getAsInt();
                    int fadeOut = obj.get("fadeOut").getAsInt();
                    return new Title(title, subTitle, fadeIn, stay, fadeOut);
                }

                @Override
                public JsonElement serialize(Title src, Type typeOfSrc, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    // Writing always emits arrays, even for a single component, and the reader
                    // above accepts that form.
                    obj.add("title", ctx.serialize(src.title, BaseComponent[].class));
                    obj.add("subTitle", ctx.serialize(src.subTitle, BaseComponent[].class));
                    obj.addProperty("fadeIn", src.fadeIn);
                    obj.addProperty("stay", src.stay);
                    obj.addProperty("fadeOut", src.fadeOut);
                    return obj;
                }
            }
            builder.registerTypeAdapter(Title.class, new TTP());
        });
    }
}
