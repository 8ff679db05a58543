/*
 * Confirmation dialog for resetting the owner screen's pack. Cancel and Escape both call
 * owner.returnFromChild, and the reset button calls owner.performReset, which decides what happens
 * next.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ConfirmResetScreen extends Screen {

    private final PackImageSettingsScreen owner;
    /**
     * Set when the screen is constructed rather than in init, so rebuilding the widgets on resize
     * does not restart the click guard.
     */
    private final long openedAt = System.currentTimeMillis();

    public ConfirmResetScreen(PackImageSettingsScreen owner) {
        super(Component.literal(""));
        this.owner = owner;
    }

    @Override
    protected void init() {
        int buttonY = this.height / 2 + 20;
        // Two 150-pixel buttons centred with a 10-pixel gap between them; at a width of 400 they
        // span 45 to 195 and 205 to 355.
        this.addRenderableWidget(Button.builder(Lang.tr("Cancel", "キャンセル"), b -> owner.returnFromChild())
                .bounds(this.width / 2 - 155, buttonY, 150, 20)
                .build());
        this.addRenderableWidget(Button.builder(Lang.tr("Reset everything", "リセットする"), b -> owner.performReset())
                .bounds(this.width / 2 + 5, buttonY, 150, 20)
                .build());
    }

    /** Swallows clicks for the first 250 ms after opening. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click less than 250 ms after construction is reported as handled and never reaches the
        // buttons: if the screen opened at t=1000, a click at 1200 is dropped and one at 1250 goes
        // through.
        if (System.currentTimeMillis() - openedAt < 250) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        owner.returnFromChild();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background and widgets are drawn first, so the two prompt lines sit on top of them,
        // above the buttons at height/2+20.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, Lang.tr(
                "Reset all files in this pack to ON?",
                "このパックの全ファイルをONに戻します。"),
                this.width / 2, this.height / 2 - 24, 0xFFFFFFFF);
        graphics.centeredText(this.font, Lang.tr(
                "This cannot be undone.",
                "リセットしますか？(元に戻せません)"),
                this.width / 2, this.height / 2 - 10, 0xFFA0A0A0);
    }
}
