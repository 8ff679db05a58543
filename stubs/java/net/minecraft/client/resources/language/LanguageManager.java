// Stand-in for Minecraft's LanguageManager (not the real game): the selected language and its texts.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    private final String selected;
    private final Map<String, String> texts = new HashMap<>();

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    /** Reads assets/NAMESPACE/lang/SELECTED.json of every loaded pack; a higher pack wins. */
    public void reload(ResourceManager manager) {
        // Only the selected language is read here, while the game loads en_us first and lays the
        // selected language over it, so keys missing there fall back to English.
        texts.clear();
        for (PackResources pack : manager.packResources()) {
            try {
                for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES)) {
                    Identifier id = Identifier.tryBuild(namespace, "lang/" + selected + ".json");
                    IoSupplier<InputStream> supplier = id == null ? null : pack.getResource(PackType.CLIENT_RESOURCES, id);
                    if (supplier == null) {
                        continue;
                    }
                    try (Reader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            texts.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // An unreadable pack or language file adds no texts.
            }
        }
    }

    public String translate(String key) {
        return texts.getOrDefault(key, key);
    }
}
