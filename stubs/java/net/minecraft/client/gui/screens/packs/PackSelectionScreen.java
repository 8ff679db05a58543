// Stand-in for Minecraft's pack-selection screen (not the real game): the packs and a Done button.
package net.minecraft.client.gui.screens.packs;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;

public class PackSelectionScreen extends Screen {
    public PackSelectionScreen() {
        super(Component.literal("Select Resource Packs"));
    }

    @Override
    protected void init() {
        // One list of every available pack, unlike Minecraft's screen, which shows available and
        // selected packs in two lists.
        TransferableSelectionList list = addRenderableWidget(new TransferableSelectionList(minecraft, width, height - 80, 32));
        for (Pack pack : minecraft.getResourcePackRepository().getAvailablePacks()) {
            list.addPack(pack);
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
    }
}
