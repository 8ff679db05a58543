package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Asked about the file a toggled file is related to - in either direction:
 *
 * <ul>
 *   <li>turning a file OFF that others still use: they break -> turn them off too</li>
 *   <li>turning a file ON whose needs are off: it shows nothing -> turn them on too</li>
 * </ul>
 *
 * Esc cancels the whole chain and restores the state before the toggle.
 */
public class RelatedFilePromptScreen extends Screen {

    /** Palette in ARGB. */
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;
    private static final int COLOR_WARN = 0xFFFFC94D;
    private static final int COLOR_ERROR = 0xFFFF5555;

    /**
     * The owner receives every answer or cancel; this screen never changes the disabled set
     * itself.
     */
    private final PackImageSettingsScreen owner;
    private final PackImageSession.PackImage target;
    /**
     * Count of prompts still queued behind this one when it opened. Later prompts whose target an
     * earlier answer already settled are skipped, so fewer may actually appear.
     */
    private final int remaining;
    /** true when the prompt offers to turn the target on; false when it offers to turn it off. */
    private final boolean turningOn;
    private final long openedAt = System.currentTimeMillis();
    /**
     * Makes sure the owner gets exactly one of promptAnswer or promptCancel per prompt, even if a
     * button is pressed twice or Esc follows a click.
     */
    private boolean answered;

    public RelatedFilePromptScreen(PackImageSettingsScreen owner, PackImageSession.PackImage target,
                                    int remaining, boolean turningOn) {
        super(Component.literal(""));
        this.owner = owner;
        this.target = target;
        this.remaining = remaining;
        this.turningOn = turningOn;
    }

    @Override
    protected void init() {
        // Two 150 px buttons with a 10 px gap, centred: they span from width/2 - 155 to width/2 +
        // 155.
        int buttonY = height / 2 + 40;
        addRenderableWidget(Button.builder(Lang.tr("Don't fix", "修正しない"), b -> answer(false))
                .bounds(width / 2 - 155, buttonY, 150, 20).build());
        addRenderableWidget(Button.builder(Lang.tr("Fix to prevent the error", "エラーが出ないように修正"), b -> answer(true))
                .bounds(width / 2 + 5, buttonY, 150, 20).build());
    }

    public void answer(boolean fix) {
        if (answered) return;
        answered = true;
        owner.promptAnswer(target, fix, turningOn);
    }

    /**
     * Grace window: clicks in the first 250 ms after opening are ignored, so the
     * click that opened this prompt cannot answer it.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Returning true consumes the click, so no button sees it during the grace window.
        if (System.currentTimeMillis() - openedAt < 250) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        // super.onClose() is not called; promptCancel() switches back to the owner screen itself.
        if (answered) return;
        answered = true;
        owner.promptCancel();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int centerX = width / 2;
        int y = height / 2 - 56;

        graphics.pose().pushMatrix();
        // Coordinates are halved inside the 2x scale so the title lands at unscaled (centerX,
        // height/2 - 88). For example, centerX 240 is drawn at 120 in scaled space.
        graphics.pose().scale(2, 2);
        graphics.centeredText(font, Lang.str("Error", "エラー"), centerX / 2, (height / 2 - 88) / 2, COLOR_ERROR);
        graphics.pose().popMatrix();

        graphics.centeredText(font, Lang.str(
                        "This will cause an error: the texture will not display correctly.",
                        "このままだとエラーが起き、テクスチャが正しく表示されません。"),
                centerX, y, COLOR_WARN);
        y += 12;
        graphics.centeredText(font,
                Lang.str("(it will show as purple and black)", "(紫と黒の表示になります)"),
                centerX, y, COLOR_WARN);
        y += 22;

        graphics.centeredText(font, Lang.str("Related file:", "関連ファイル:"), centerX, y, COLOR_MUTED);
        y += 14;
        graphics.centeredText(font, target.fileName(), centerX, y, COLOR_TEXT);
        y += 12;
        graphics.centeredText(font, target.path(), centerX, y, COLOR_MUTED);

        if (remaining > 0) {
            graphics.centeredText(font, Lang.fmt("%1$d more file(s) to confirm",
                            "残りの確認: %1$d件", remaining),
                    centerX, height / 2 + 68, COLOR_MUTED);
        }
        graphics.centeredText(font, Lang.str("Esc: undo this change and go back",
                        "Esc: 変更を取り消して戻る"),
                centerX, height / 2 + 82, COLOR_MUTED);
    }
}
