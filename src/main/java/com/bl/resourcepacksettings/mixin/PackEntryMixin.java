/*
 * Makes each pack-list row narrow its text, draw a 16-pixel gear at its right edge and handle left
 * clicks on that gear. Drawing and clicking use the same geometry: rps$gearX and rps$gearY work
 * out the gear's corner from the entry's content bounds on every call, and rps$isOverGear tests
 * that same square. A hit looks up the row's pack, plays the UI click sound and opens that pack's
 * settings screen, with the current screen as its parent.
 */
package com.bl.resourcepacksettings.mixin;

import com.bl.resourcepacksettings.ResourcePackSettingsClient;
import com.bl.resourcepacksettings.SettingsIcon;
import com.bl.resourcepacksettings.screen.PackImageSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a gear button to each pack row in the pack-selection list and opens the
 * per-pack settings when it is clicked.
 */
@Mixin(TransferableSelectionList.PackEntry.class)
public abstract class PackEntryMixin {

    @Unique private static final int RPS$GEAR_SIZE = 16;
    /** Extra width reserved at the right edge of each row for the gear button. */
    @Unique private static final int RPS$RESERVED_WIDTH = RPS$GEAR_SIZE + 4;
    /**
     * Backdrop fill colours, chosen in rps$renderGear by whether the mouse is over the gear.
     */
    @Unique private static final int RPS$BACKDROP_IDLE = 0x50000000;
    @Unique private static final int RPS$BACKDROP_HOVER = 0x90FFFFFF;

    /**
     * Every int constant 157 inside extractContent is lowered by the reserved width, so 157
     * becomes 137 and the text stops short of the gear's 20-pixel backdrop.
     */
    @ModifyConstant(method = "extractContent", constant = @Constant(intValue = 157))
    private int rps$reserveRoomForGear(int maxTextWidth) {
        return maxTextWidth - RPS$RESERVED_WIDTH;
    }

    @Inject(method = "extractContent", at = @At("TAIL"))
    private void rps$renderGear(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            boolean hovered, float partialTick, CallbackInfo ci) {
        SettingsIcon.ensureRegistered();
        int x = rps$gearX();
        int y = rps$gearY();
        // Hover comes from the mouse position, not the row's hovered flag, so the backdrop
        // brightens only over the gear square.
        boolean over = rps$isOverGear(mouseX, mouseY);
        // Backdrop behind the gear, brighter while hovered.
        graphics.fill(x - 2, y - 2, x + RPS$GEAR_SIZE + 2, y + RPS$GEAR_SIZE + 2,
                over ? RPS$BACKDROP_HOVER : RPS$BACKDROP_IDLE);
        // Draws the whole 16x16 texture on top of the backdrop, because this call comes after the
        // fill.
        graphics.blit(RenderPipelines.GUI_TEXTURED, ResourcePackSettingsClient.SETTINGS_BUTTON,
                x, y, 0.0F, 0.0F, RPS$GEAR_SIZE, RPS$GEAR_SIZE, RPS$GEAR_SIZE, RPS$GEAR_SIZE);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void rps$openSettings(MouseButtonEvent event, boolean doubleClick,
            CallbackInfoReturnable<Boolean> cir) {
        // Anything other than a left click inside the gear returns without touching cir, so the
        // row's own click handling runs as usual.
        if (event.button() != 0 || !rps$isOverGear((int) event.x(), (int) event.y())) return;

        TransferableSelectionList.PackEntry self = (TransferableSelectionList.PackEntry) (Object) this;
        Minecraft minecraft = Minecraft.getInstance();
        PackRepository repository = minecraft.getResourcePackRepository();
        Pack pack = repository.getPack(self.getPackId());
        // An id that no longer resolves to a pack also falls through to the normal row behaviour.
        if (pack == null) return;

        minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK, 1.0F));
        minecraft.gui.setScreen(new PackImageSettingsScreen(minecraft.gui.screen(), pack));
        // Setting a return value at HEAD cancels the original method, so the row's own click
        // handling is skipped.
        cir.setReturnValue(true);
    }

    @Unique
    private int rps$gearX() {
        TransferableSelectionList.PackEntry self = (TransferableSelectionList.PackEntry) (Object) this;
        // Anchored to the content area's right edge.
        return self.getContentRight() - RPS$GEAR_SIZE - 2;
    }

    @Unique
    private int rps$gearY() {
        TransferableSelectionList.PackEntry self = (TransferableSelectionList.PackEntry) (Object) this;
        // Offset down from the top of the content area.
        return self.getContentY() + 8;
    }

    @Unique
    private boolean rps$isOverGear(int mouseX, int mouseY) {
        int x = rps$gearX();
        int y = rps$gearY();
        // The bounds are half-open and cover the icon only: with a content right edge of 300 the
        // gear starts at 282, x values 282 to 297 hit, and the backdrop margin (280, 281, 298,
        // 299) does not.
        return mouseX >= x && mouseX < x + RPS$GEAR_SIZE
                && mouseY >= y && mouseY < y + RPS$GEAR_SIZE;
    }
}
