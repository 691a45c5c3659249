/*
 * Turns display-item JSON into DisplayItem and TdxChoice objects whose config holds the subclass
 * that matches the item's type string. deserialize first reads the item with a plain Gson. It then
 * re-parses the config node with a Gson that has both adapters registered, so items and choices
 * nested inside a config are handled the same way, recursively. ChoiceConfigAdapter reuses
 * parseConfig for choices. Each adapter parses its own type with a Gson that lacks that adapter,
 * which keeps fromJson from calling back into the same deserialize without end.
 */
package com.dratetia.assessment.tdxassessment.service.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.XYGraphConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.lang.reflect.Type;

public class ConfigAdapter implements JsonDeserializer<DisplayItem> {

    /**
     * The type value selects the config class, and the node under the config key is parsed into
     * it.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_CONFIG = "config";

    @Override
    public DisplayItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // Create a new DisplayItem WITHOUT the ConfigAdapter registered
        DisplayItem item = new Gson().fromJson(json, DisplayItem.class);

        // Parse config based on KEY_TYPE, then set it on item.
        JsonObject jsonObject = json.getAsJsonObject();

        // Create a new gson builder and have a separate entry for both config, and adapter
        GsonBuilder builder = new GsonBuilder();
        // Registering both adapters sends any DisplayItem or TdxChoice nested inside the config
        // through these adapters as well.
        builder.registerTypeAdapter(DisplayItem.class, new ConfigAdapter());
        builder.registerTypeAdapter(TdxChoice.class, new ChoiceConfigAdapter());
        Config config = parseConfig(jsonObject, builder.create());
        // When the type is missing or empty, parseConfig returns null and the item is returned
        // without setDisplayConfig being called.
        if (config != null) {
            item.setDisplayConfig(config);
        }

        return item;
    }

    private Config parseConfig(JsonObject jsonObject, Gson gson) {
        Config config;

        // Find the type, then parse the rest of the json based on the type
        if (jsonObject.has(KEY_TYPE)) {
            // Grab the type string
            String type = jsonObject.get(KEY_TYPE).getAsString();

            // try to parse the config off of the type
            if (!TextUtils.isEmpty(type)) {
                // The config node is written back to a JSON string so deserializeConfig can parse
                // it into a class that is chosen only now, once the type is known.
                String configJson = gson.toJson(jsonObject.get(KEY_CONFIG));
                config = deserializeConfig(configJson, type, gson);
                return config;
            }
        }

        return null;
    }

    /**
     * Matches the type ignoring case, so "Image" and "IMAGE" both yield an ImageConfig; any
     * unlisted type falls back to the base Config class, so unknown items still parse.
     */
    private Config deserializeConfig(String configJson, String type, Gson gson) {

        if ("text".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, TextConfig.class);
        } else if ("image".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, ImageConfig.class);
        } else if ("eqlabel".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, EqLabelConfig.class);
        } else if ("table".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, RichTableConfig.class);
        } else if ("accountTable".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, AccountTableConfig.class);
        } else if ("timeline".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, TimeLineConfig.class);
        } else if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, ChoiceConfig.class);
        } else if ("choiceInteraction".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, ChoiceConfig.class);
        } else if ("figure".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, FigureConfig.class);
        } else if ("popup".equalsIgnoreCase(type) || "link".equalsIgnoreCase(type) || "button".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, PopUpConfig.class);
        } else if ("weblink".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, WebLinkConfig.class);
        } else if ("xygraph".equalsIgnoreCase(type)) {
            return gson.fromJson(configJson, XYGraphConfig.class);
        } else {
            return gson.fromJson(configJson, Config.class);
        }

    }

    /**
     * Inner rather than static, so it can call the enclosing adapter's parseConfig; ConfigAdapter
     * creates it inside deserialize, which supplies that enclosing instance.
     */
    public class ChoiceConfigAdapter implements JsonDeserializer<TdxChoice> {

        @Override
        public TdxChoice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // This Gson registers ConfigAdapter but not this adapter, so the fromJson below reads
            // the TdxChoice fields directly instead of coming back here.
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(DisplayItem.class, new ConfigAdapter());
            Gson gson = builder.create();

            JsonObject jsonObject = json.getAsJsonObject();

            TdxChoice choice = gson.fromJson(json, TdxChoice.class);
            // The same Gson then parses the config, so DisplayItems inside a choice's config still
            // pass through ConfigAdapter.
            Config config = parseConfig(jsonObject, gson);
            if (config != null) {
                choice.setDisplayConfig(config);
            }

            return choice;
        }
    }
}
