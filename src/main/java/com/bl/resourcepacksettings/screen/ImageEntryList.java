/*
 * Shows a resource pack's files as a scrollable list of collapsible category header rows and
 * per-file rows, each file row carrying an ON/OFF toggle, a preview or extension box, a short tag,
 * and an optional button that leads to related files. The owning PackImageSettingsScreen builds
 * rows through the headerRow and fileRow factories and hands them to setRows. Clicks on rows call
 * back into that screen (toggleCategory, toggle, openRelatedFiles). Every frame, each file row
 * rereads its on/off state and its error or warning status from the screen and its session, so the
 * rows themselves hold no mutable state.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/**
 * Entries have mixed heights: FILE_ROW_HEIGHT is the list's default item height, and header rows
 * are added with their own smaller height in setRows.
 */
public class ImageEntryList extends ObjectSelectionList<ImageEntryList.Row> {
    /**
     * Pixel sizes shared by layout, drawing and hit-testing. linkX, linkY and the text width in
     * extractContent all derive from TOGGLE_WIDTH, TOGGLE_HEIGHT and LINK_SIZE, so changing one
     * moves every dependent position.
     */
    private static final int FILE_ROW_HEIGHT = 38;
    private static final int HEADER_ROW_HEIGHT = 22;
    private static final int PREVIEW_SIZE = 32;
    private static final int TOGGLE_WIDTH = 40;
    private static final int TOGGLE_HEIGHT = 16;
    private static final int LINK_SIZE = 16;

    /**
     * ARGB colours. COLOR_ERROR and COLOR_WARN also serve as status codes: statusColor returns one
     * of them, or 0 for no status, and callers compare against these constants.
     */
    private static final int COLOR_NAME = 0xFFFFFFFF;
    private static final int COLOR_NAME_OFF = 0xFF808080;
    private static final int COLOR_PATH = 0xFF808080;
    private static final int COLOR_TAG = 0xFF7FB2E5;
    private static final int COLOR_WARN = 0xFFFFC94D;
    private static final int COLOR_ERROR = 0xFFFF5555;
    private static final int COLOR_ON = 0xFF3B8C4D;
    private static final int COLOR_OFF = 0xFF8C3B3B;
    private static final int COLOR_PREVIEW_BG = 0xFF1A1A1A;
    private static final int COLOR_PREVIEW_BORDER = 0xFF4D4D4D;
    /**
     * The alpha of 0xB0 lets a dimmed view of the preview show through this veil on disabled
     * files.
     */
    private static final int COLOR_OFF_VEIL = 0xB0101010;
    private static final int COLOR_HEADER_BG = 0xFF262626;
    private static final int COLOR_HEADER_BG_HOVER = 0xFF333333;
    private static final int COLOR_HEADER_BORDER = 0xFF555555;

    /**
     * Owner screen, used by both row types for on/off state, the session, category labels and
     * click callbacks.
     */
    private final PackImageSettingsScreen screen;

    public ImageEntryList(final Minecraft minecraft, final PackImageSettingsScreen screen, final int width, final int height, final int y) {
        super(minecraft, width, height, y, FILE_ROW_HEIGHT);
        this.screen = screen;
    }

    /**
     * The scroll position is saved before the entries are cleared and restored afterwards, so
     * rebuilding rows (for example after a toggle) does not jump the view.
     */
    public void setRows(final List<Row> rows) {
        final double scroll = this.scrollAmount();
        this.clearEntries();
        for (final Row row : rows) {
            // Height is chosen per row type: 22 for headers and 38 for file rows.
            this.addEntry(row, row instanceof HeaderRow ? HEADER_ROW_HEIGHT : FILE_ROW_HEIGHT);
        }
        this.setScrollAmount(scroll);
    }

    /**
     * HeaderRow and FileRow are inner classes tied to this list's screen, so callers create them
     * through these factories.
     */
    public HeaderRow headerRow(final PackImageSettingsScreen.Category category, final int count, final boolean expanded) {
        return new HeaderRow(category, count, expanded);
    }

    /**
     * Linear scan of the current rows. The first FileRow whose file id equals the given id is
     * selected and scrolled to the centre. If no current row holds that id, nothing changes and
     * the method returns false.
     */
    public boolean focusFile(final Identifier id) {
        for (final Row row : this.children()) {
            if (row instanceof FileRow fileRow && fileRow.file().id().equals(id)) {
                this.setSelected(fileRow);
                this.centerScrollOn(fileRow);
                return true;
            }
        }
        return false;
    }

    public FileRow fileRow(final PackImageSession.PackImage file, final boolean image) {
        return new FileRow(file, image);
    }

    @Override
    public int getRowWidth() {
        // Rows are 20 px narrower than the list and capped at 340. For example, a width of 300
        // gives 280 and a width of 500 gives 340.
        return Math.min(this.getWidth() - 20, 340);
    }

    private static void clickSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    // Looks up the display name, dropping trailing "_suffix" parts until a registry entry matches.
    private static <T> String registryName(final Registry<T> registry, final String namespace, final String base, final Function<T, Component> name) {
        // Each pass drops the last underscore-separated part. A base of "oak_log_top" tries
        // "oak_log_top", then "oak_log", then "oak", and returns null once no underscore remains.
        String candidate = base;
        for (; ; ) {
            final Identifier id = Identifier.tryBuild(namespace, candidate);
            // When tryBuild rejects a candidate it is skipped, but shortening continues.
            if (id != null && registry.containsKey(id)) {
                try {
                    // If the name function throws, the search ends with null instead of trying
                    // shorter candidates.
                    return name.apply(registry.getValue(id)).getString();
                } catch (final Throwable throwable) {
                    return null;
                }
            }
            final int underscore = candidate.lastIndexOf('_');
            // An underscore at index 0 also stops the loop, so an empty candidate is never tried.
            if (underscore <= 0) {
                return null;
            }
            candidate = candidate.substring(0, underscore);
        }
    }

    /**
     * Common base so one list can hold both header rows and file rows.
     */
    public abstract static class Row extends ObjectSelectionList.Entry<Row> {
    }

    /**
     * A category header. All fields are final, so the arrow and the count change only when the
     * screen supplies new rows.
     */
    public class HeaderRow extends Row {
        private final PackImageSettingsScreen.Category category;
        private final int count;
        private final boolean expanded;

        HeaderRow(final PackImageSettingsScreen.Category category, final int count, final boolean expanded) {
            this.category = category;
            this.count = count;
            this.expanded = expanded;
        }

        private String label() {
            // For example, an expanded category with 5 files reads "▼ <label> (5)", and a
            // collapsed one starts with "▶ ".
            return (this.expanded ? "▼ " : "▶ ") + ImageEntryList.this.screen.categoryLabel(this.category).getString()
                    + " (" + this.count + ")";
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.label());
        }

        @Override
        public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
            // Only the left button (0) expands or collapses. Other buttons return false so the
            // event is not consumed.
            if (event.button() == 0) {
                ImageEntryList.this.screen.toggleCategory(this.category);
                clickSound();
                return true;
            }
            return false;
        }

        @Override
        public void extractContent(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                   final boolean hovered, final float partialTick) {
            final int x = this.getContentX();
            final int y = this.getContentY();
            final int right = this.getContentRight();
            final int bottom = this.getContentBottom();
            // The background reaches 2 px past the content on each side and 1 px above and below.
            // The next fill then paints its last line as a bottom border.
            graphics.fill(x - 2, y - 1, right + 2, bottom + 1, hovered ? COLOR_HEADER_BG_HOVER : COLOR_HEADER_BG);
            graphics.fill(x - 2, bottom, right + 2, bottom + 1, COLOR_HEADER_BORDER);
            // (height − 8) / 2 centres text vertically, taking 8 px as the font's line height.
            graphics.text(Minecraft.getInstance().font, this.label(), x + 4, y + (this.getContentHeight() - 8) / 2, COLOR_NAME);
        }
    }

    /**
     * A single pack file. When image is true, the row draws a scaled preview and tags by what the
     * texture applies to. Otherwise it draws an extension box and tags by the file's category.
     */
    public class FileRow extends Row {
        private final PackImageSession.PackImage file;
        private final boolean image;

        FileRow(final PackImageSession.PackImage file, final boolean image) {
            this.file = file;
            this.image = image;
        }

        PackImageSession.PackImage file() {
            return this.file;
        }

        /**
         * Controls whether the link button is drawn and can be clicked. It needs a session and a
         * non-empty related list.
         */
        private boolean hasRelated() {
            final PackImageSession session = ImageEntryList.this.screen.session();
            return session != null && !session.relatedToNow(this.file.id()).isEmpty();
        }

        /**
         * Red status applies only to a disabled file that has no fallback provider and is
         * referenced by at least one enabled file. With no session this is always false.
         */
        private boolean isErrorCause(final boolean enabled) {
            if (enabled) {
                return false;
            }
            final PackImageSession session = ImageEntryList.this.screen.session();
            if (session == null || session.hasFallbackProvider(this.file)) {
                return false;
            }
            for (final Identifier referencer : session.referencersOfNow(this.file.id())) {
                if (ImageEntryList.this.screen.isEnabledId(referencer)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A disabled row turns yellow when any of its related files is still enabled.
         */
        private boolean anyRelatedOn() {
            final PackImageSession session = ImageEntryList.this.screen.session();
            if (session == null) {
                return false;
            }
            for (final Identifier related : session.relatedToNow(this.file.id())) {
                if (ImageEntryList.this.screen.isEnabledId(related)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Error takes precedence over warning. An enabled file always yields 0, because
         * isErrorCause(true) is false and the warning check requires !enabled.
         */
        private int statusColor(final boolean enabled) {
            if (this.isErrorCause(enabled)) {
                return COLOR_ERROR;
            }
            if (!enabled && this.anyRelatedOn()) {
                return COLOR_WARN;
            }
            return 0;
        }

        /**
         * Places the link button left of the toggle, with 4 px between them. With a content right
         * of 400, the toggle starts at 358 and the link spans 338 to 354.
         */
        private int linkX() {
            return this.getContentRight() - TOGGLE_WIDTH - 2 - 4 - LINK_SIZE;
        }

        private int linkY() {
            // Same top as the toggle: content y + 8 + 1.
            return this.getContentY() + TOGGLE_HEIGHT / 2 + 1;
        }

        /**
         * Half-open hit test. It also returns false when there are no related files, so the hidden
         * button area falls through to the toggle.
         */
        private boolean isOverLink(final double mouseX, final double mouseY) {
            final int x = this.linkX();
            final int y = this.linkY();
            return this.hasRelated()
                    && mouseX >= x && mouseX < x + LINK_SIZE
                    && mouseY >= y && mouseY < y + LINK_SIZE;
        }

        @Override
        public Component getNarration() {
            final boolean enabled = ImageEntryList.this.screen.isEnabled(this.file);
            final String tag = this.tagText();
            final int status = this.statusColor(enabled);
            // The status text is chosen by comparing the returned colour against the two status
            // constants.
            final String statusText = status == COLOR_ERROR
                    ? ", " + Lang.str("causing an error", "エラーの原因")
                    : status == COLOR_WARN
                    ? ", " + Lang.str("may not display as intended", "正しく表示されない可能性") : "";
            return Component.literal(this.file.fileName() + ", "
                    + (tag.isEmpty() ? "" : tag + ", ")
                    + (enabled ? Lang.str("on", "オン") : Lang.str("off", "オフ"))
                    + statusText
                    + (this.showWarning() ? ", " + this.warningText() : ""));
        }

        private String tagText() {
            return tagFor(this.file, this.image);
        }

        /**
         * Static so that code without a row instance can compute the same tag.
         */
        public static String tagFor(final PackImageSession.PackImage file, final boolean image) {
            return image ? appliesToTag(file) : categoryTag(file);
        }

        private static String appliesToTag(final PackImageSession.PackImage file) {
            final String path = file.path();
            final String namespace = file.id().getNamespace();
            // OptiFine/MCPatcher and font paths are matched before the textures/ breakdown, so
            // they never reach the registry lookups.
            if (path.startsWith("optifine/") || path.startsWith("mcpatcher/")) {
                return "OptiFine";
            }
            if (path.startsWith("font/")) {
                return Lang.str("Font", "フォント");
            }
            if (!path.startsWith("textures/")) {
                return "";
            }
            final String[] parts = path.substring("textures/".length()).split("/");
            // A file directly under textures/ (only one part) has no subdirectory and gets no tag.
            if (parts.length < 2) {
                return "";
            }
            final String dir = parts[0];
            final String base = file.fileName();
            return switch (dir) {
                // Block names are tried first, then item names for the same base, and finally a
                // generic label.
                case "block" -> {
                    String name = registryName(BuiltInRegistries.BLOCK, namespace, base, Block::getName);
                    if (name == null) {
                        name = registryName(BuiltInRegistries.ITEM, namespace, base, item -> Component.translatable(item.getDescriptionId()));
                    }
                    yield name != null ? name : Lang.str("Block", "ブロック");
                }
                // Same as blocks, with the registry order reversed.
                case "item" -> {
                    String name = registryName(BuiltInRegistries.ITEM, namespace, base, item -> Component.translatable(item.getDescriptionId()));
                    if (name == null) {
                        name = registryName(BuiltInRegistries.BLOCK, namespace, base, Block::getName);
                    }
                    yield name != null ? name : Lang.str("Item", "アイテム");
                }
                case "entity" -> {
                    // Walks from the deepest level upward. The file name is tried first, then each
                    // enclosing directory down to parts[1]. parts[0] is "entity" itself, so it is
                    // never looked up.
                    for (int i = parts.length - 1; i >= 1; i--) {
                        final String candidate = i == parts.length - 1 ? base : parts[i];
                        final String name = registryName(BuiltInRegistries.ENTITY_TYPE, namespace, candidate, EntityType::getDescription);
                        if (name != null) {
                            yield name;
                        }
                    }
                    yield Lang.str("Entity", "エンティティ");
                }
                case "mob_effect" -> {
                    final String name = registryName(BuiltInRegistries.MOB_EFFECT, namespace, base, MobEffect::getDisplayName);
                    yield name != null ? name : Lang.str("Effect", "エフェクト");
                }
                case "painting" -> Lang.str("Painting", "絵画");
                case "particle" -> Lang.str("Particle", "パーティクル");
                case "gui" -> "GUI";
                case "environment" -> Lang.str("Sky & weather", "空・天候");
                case "misc" -> Lang.str("Screen overlay", "画面効果");
                case "colormap" -> Lang.str("Colormap", "色マップ");
                case "map" -> Lang.str("Map", "地図");
                // Several texture directories share the Armor label.
                case "trims", "armor", "models" -> Lang.str("Armor", "防具");
                case "effect" -> Lang.str("Screen effect", "画面効果");
                default -> "";
            };
        }

        private static String categoryTag(final PackImageSession.PackImage file) {
            final String path = file.path();
            // Extension checks come before directory checks, so an .mcmeta or .properties file
            // under any directory is tagged by its extension.
            if (path.endsWith(".mcmeta")) {
                return Lang.str("Animation", "アニメ定義");
            }
            if (path.endsWith(".properties")) {
                return Lang.str("OptiFine", "OptiFine設定");
            }
            // An exact match, so it applies only to sounds.json at the path root.
            if (path.equals("sounds.json")) {
                return Lang.str("Sound map", "音の割り当て");
            }
            final int slash = path.indexOf('/');
            // Only the top-level directory decides the tag. A path with no slash maps to "" and
            // falls to Other.
            final String top = slash < 0 ? "" : path.substring(0, slash);
            return switch (top) {
                case "models" -> Lang.str("Model", "モデル");
                case "blockstates" -> Lang.str("Blockstate", "ブロック状態");
                case "lang" -> Lang.str("Language", "翻訳");
                case "sounds" -> Lang.str("Sound", "音");
                case "particles" -> Lang.str("Particle", "パーティクル");
                case "font" -> Lang.str("Font", "フォント");
                case "texts" -> Lang.str("Text", "テキスト");
                case "shaders", "post_effect" -> Lang.str("Shader", "シェーダー");
                case "atlases" -> Lang.str("Atlas", "アトラス");
                case "items" -> Lang.str("Item model", "アイテム表示");
                case "equipment" -> Lang.str("Equipment", "装備表示");
                case "waypoint_style" -> Lang.str("Waypoint", "ウェイポイント");
                case "optifine", "mcpatcher" -> "OptiFine";
                case "textures" -> Lang.str("Texture extra", "テクスチャ関連");
                default -> Lang.str("Other", "その他");
            };
        }

        @Override
        public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
            // The link is checked before the toggle, so clicking the link does not also flip the
            // file. Any other left click on the row toggles it.
            if (event.button() != 0) {
                return false;
            }
            if (this.isOverLink(event.x(), event.y())) {
                clickSound();
                ImageEntryList.this.screen.openRelatedFiles(this.file);
                return true;
            }
            ImageEntryList.this.screen.toggle(this.file);
            clickSound();
            return true;
        }

        /**
         * Warns only for image rows whose file has no fallback provider in the session.
         */
        private boolean showWarning() {
            final PackImageSession session = ImageEntryList.this.screen.session();
            return this.image && session != null && !session.hasFallbackProvider(this.file);
        }

        private String warningText() {
            return Lang.str("No replacement below: may look broken when OFF",
                    "下に代替なし: OFFにすると欠損表示になる場合があります");
        }

        @Override
        public void extractContent(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                   final boolean hovered, final float partialTick) {
            final int x = this.getContentX();
            final int y = this.getContentY();
            // Read every frame from the screen, so a toggle shows without rebuilding rows.
            final boolean enabled = ImageEntryList.this.screen.isEnabled(this.file);
            final int status = this.statusColor(enabled);
            if (status != 0) {
                final int left = x - 2;
                final int top = y - 1;
                final int right = this.getContentRight() + 2;
                final int bottom = this.getContentBottom() + 1;
                // Tints the row with the status colour at alpha 0x40 and then outlines it at full
                // opacity. For example, COLOR_ERROR gives a fill of 0x40FF5555.
                graphics.fill(left, top, right, bottom, (status & 0x00FFFFFF) | 0x40000000);
                graphics.outline(left, top, right - left, bottom - top, status);
            }
            if (this.image) {
                this.renderPreview(graphics, x + 2, y + 1, enabled);
            } else {
                this.renderExtensionBox(graphics, x + 2, y + 1, enabled);
            }

            final boolean warned = this.showWarning();
            final boolean linked = this.hasRelated();
            // Text starts after the 32 px preview plus margins, at x + 40.
            final int textX = x + 2 + PREVIEW_SIZE + 6;
            // Space is reserved for the toggle, the link button when shown, and 12 px for the "!"
            // mark. With a content right of 400, linked and warned, this gives 400 − 40 − 8 − 20 −
            // 12 = 320.
            final int textRight = this.getContentRight() - TOGGLE_WIDTH - 8 - (linked ? LINK_SIZE + 4 : 0) - (warned ? 12 : 0);
            // Never narrower than 20 px, even in a very narrow list.
            final int textWidth = Math.max(20, textRight - textX);
            final Font font = Minecraft.getInstance().font;
            final String shownName = font.plainSubstrByWidth(this.file.fileName(), textWidth);
            graphics.text(font, shownName, textX, y + 6,
                    status != 0 ? status : (enabled ? COLOR_NAME : COLOR_NAME_OFF));
            final String tag = this.tagText();
            if (!tag.isEmpty()) {
                // The tag follows the truncated name. It is drawn, and truncated with its
                // brackets, only when more than 12 px remain.
                final int tagX = textX + font.width(shownName) + 6;
                final int room = textRight - tagX;
                if (room > 12) {
                    graphics.text(font, font.plainSubstrByWidth("[" + tag + "]", room), tagX, y + 6, COLOR_TAG);
                }
            }
            // The warning replaces the path on the second line only while the row is hovered.
            if (warned && hovered) {
                graphics.text(font, font.plainSubstrByWidth(this.warningText(), textWidth), textX, y + 19, COLOR_WARN);
            } else {
                graphics.text(font, font.plainSubstrByWidth(this.file.path(), textWidth), textX, y + 19, COLOR_PATH);
            }

            final int toggleX = this.getContentRight() - TOGGLE_WIDTH - 2;
            final int toggleY = y + TOGGLE_HEIGHT / 2 + 1;
            if (linked) {
                this.renderLinkButton(graphics, mouseX, mouseY);
            }
            if (warned) {
                // The "!" sits 9 px left of the link button when it is shown, otherwise left of
                // the toggle.
                graphics.text(font, "!", (linked ? this.linkX() : toggleX) - 9, toggleY + 4, COLOR_WARN);
            }
            this.renderToggle(graphics, toggleX, toggleY, enabled, hovered);
        }

        private void renderPreview(final GuiGraphicsExtractor graphics, final int x, final int y, final boolean enabled) {
            graphics.fill(x - 1, y - 1, x + PREVIEW_SIZE + 1, y + PREVIEW_SIZE + 1, COLOR_PREVIEW_BORDER);
            graphics.fill(x, y, x + PREVIEW_SIZE, y + PREVIEW_SIZE, COLOR_PREVIEW_BG);
            final PackImageSession session = ImageEntryList.this.screen.session();
            final Identifier texture = session == null ? null : session.previewTexture(this.file);
            if (texture == null) {
                final Font font = Minecraft.getInstance().font;
                graphics.centeredText(font, "?", x + PREVIEW_SIZE / 2, y + PREVIEW_SIZE / 2 - 4, COLOR_NAME_OFF);
            } else {
                final int imageWidth = session.previewWidth(this.file);
                final int imageHeight = session.previewHeight(this.file);
                // Scales to fit 32 px while keeping the aspect ratio. A 64×16 image gives scale
                // min(0.5, 2) = 0.5, so it is drawn at 32×8 and offset 12 px down to centre it.
                final float scale = Math.min((float) PREVIEW_SIZE / imageWidth, (float) PREVIEW_SIZE / imageHeight);
                final int drawWidth = Math.max(1, (int) (imageWidth * scale));
                final int drawHeight = Math.max(1, (int) (imageHeight * scale));
                // The source region is the whole texture (from 0,0, size equal to the texture
                // size), so the full image is scaled into the draw rectangle.
                graphics.blit(RenderPipelines.GUI_TEXTURED, texture,
                        x + (PREVIEW_SIZE - drawWidth) / 2, y + (PREVIEW_SIZE - drawHeight) / 2,
                        0.0F, 0.0F, drawWidth, drawHeight, imageWidth, imageHeight, imageWidth, imageHeight);
            }
            // Drawn after the image so that the veil darkens it.
            if (!enabled) {
                graphics.fill(x, y, x + PREVIEW_SIZE, y + PREVIEW_SIZE, COLOR_OFF_VEIL);
            }
        }

        private void renderExtensionBox(final GuiGraphicsExtractor graphics, final int x, final int y, final boolean enabled) {
            graphics.fill(x - 1, y - 1, x + PREVIEW_SIZE + 1, y + PREVIEW_SIZE + 1, COLOR_PREVIEW_BORDER);
            graphics.fill(x, y, x + PREVIEW_SIZE, y + PREVIEW_SIZE, COLOR_PREVIEW_BG);
            final Font font = Minecraft.getInstance().font;
            graphics.centeredText(font, this.extensionLabel(), x + PREVIEW_SIZE / 2, y + PREVIEW_SIZE / 2 - 4,
                    enabled ? COLOR_NAME : COLOR_NAME_OFF);
            if (!enabled) {
                graphics.fill(x, y, x + PREVIEW_SIZE, y + PREVIEW_SIZE, COLOR_OFF_VEIL);
            }
        }

        /**
         * Short label for the box. For example, "models/x.json" gives "JSON". A trailing dot or no
         * dot gives "?", and longer extensions are cut to 5 characters.
         */
        private String extensionLabel() {
            final String path = this.file.path();
            if (path.endsWith(".mcmeta")) {
                return "META";
            }
            if (path.endsWith(".properties")) {
                return "PROP";
            }
            final int dot = path.lastIndexOf('.');
            if (dot < 0 || dot == path.length() - 1) {
                return "?";
            }
            final String ext = path.substring(dot + 1).toUpperCase(Locale.ROOT);
            return ext.length() > 5 ? ext.substring(0, 5) : ext;
        }

        private void renderLinkButton(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
            final int x = this.linkX();
            final int y = this.linkY();
            // The link button is highlighted only when the pointer is over its own square.
            final boolean over = this.isOverLink(mouseX, mouseY);
            graphics.fill(x - 1, y - 1, x + LINK_SIZE + 1, y + LINK_SIZE + 1,
                    over ? 0xFFFFFFFF : COLOR_PREVIEW_BORDER);
            graphics.fill(x, y, x + LINK_SIZE, y + LINK_SIZE, over ? 0xFF3A5A80 : 0xFF2B3B50);
            graphics.centeredText(Minecraft.getInstance().font, "⇄", x + LINK_SIZE / 2, y + LINK_SIZE / 2 - 4, COLOR_TAG);
        }

        /**
         * The white border follows row hover, not toggle hover, because a left click anywhere
         * outside the link button toggles the file.
         */
        private void renderToggle(final GuiGraphicsExtractor graphics, final int x, final int y, final boolean enabled, final boolean hovered) {
            final int background = enabled ? COLOR_ON : COLOR_OFF;
            graphics.fill(x - 1, y - 1, x + TOGGLE_WIDTH + 1, y + TOGGLE_HEIGHT + 1, hovered ? 0xFFFFFFFF : COLOR_PREVIEW_BORDER);
            graphics.fill(x, y, x + TOGGLE_WIDTH, y + TOGGLE_HEIGHT, background);
            graphics.centeredText(Minecraft.getInstance().font, enabled ? "ON" : "OFF", x + TOGGLE_WIDTH / 2, y + TOGGLE_HEIGHT / 2 - 4, 0xFFFFFFFF);
        }

    }
}
