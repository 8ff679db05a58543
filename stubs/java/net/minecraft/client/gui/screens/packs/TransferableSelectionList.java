// Stand-in for Minecraft's pack list (not the real game): one row per pack of the repository.
package net.minecraft.client.gui.screens.packs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;

public class TransferableSelectionList extends ObjectSelectionList<TransferableSelectionList.PackEntry> {
    public TransferableSelectionList(Minecraft minecraft, int width, int height, int y) {
        super(minecraft, width, height, y, 36);
    }

    public void addPack(Pack pack) {
        addEntry(new PackEntry(this, pack));
    }

    @Override
    public int getRowWidth() {
        return 200;
    }

    public static class PackEntry extends ObjectSelectionList.Entry<PackEntry> {
        private final TransferableSelectionList list;
        private final Pack pack;

        public PackEntry(TransferableSelectionList list, Pack pack) {
            this.list = list;
            this.pack = pack;
        }

        public String getPackId() {
            return pack.getId();
        }

        @Override
        public Component getNarration() {
            return pack.getTitle();
        }

        /** The pack's title and description, each cut to the text's maximum width, 157. */
        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = Minecraft.getInstance().font;
            int x = getContentX() + 34;
            // A grey square is drawn where Minecraft draws the pack's icon.
            graphics.fill(getContentX(), getContentY(), getContentX() + 32, getContentY() + 32, 0xFF555555);
            graphics.text(font, font.plainSubstrByWidth(pack.getTitle().getString(), 157), x, getContentY() + 1, 0xFFFFFFFF);
            graphics.text(font, font.plainSubstrByWidth(pack.getDescription(), 157), x, getContentY() + 12, 0xFF808080);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // A click only selects the entry; in Minecraft's list, an entry can also move its pack
            // to the other list.
            list.setSelected(this);
            return true;
        }
    }
}
