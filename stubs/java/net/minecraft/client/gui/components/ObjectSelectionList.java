// Stand-in for Minecraft's ObjectSelectionList (not the real game): a scrolling column of entries,
// each with its own height, centred in the list.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    private final int defaultHeight;
    private final List<E> entries = new ArrayList<>();
    private double scroll;
    private E selected;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.minecraft = minecraft;
        this.defaultHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    public List<E> children() {
        return entries;
    }

    protected void addEntry(E entry) {
        addEntry(entry, defaultHeight);
    }

    protected void addEntry(E entry, int height) {
        entry.height = height;
        entries.add(entry);
        layout();
    }

    protected void clearEntries() {
        entries.clear();
        selected = null;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public double scrollAmount() {
        return scroll;
    }

    public void setScrollAmount(double amount) {
        int content = 4;
        for (E entry : entries) {
            content += entry.height;
        }
        scroll = Math.max(0, Math.min(amount, content - height));
        layout();
    }

    protected void centerScrollOn(E entry) {
        setScrollAmount(entry.y + scroll + entry.height / 2.0 - y - height / 2.0);
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        layout();
    }

    /** Stacks the entries from the top of the list, less the scroll. */
    private void layout() {
        int top = y + 4 - (int) scroll;
        for (E entry : entries) {
            entry.x = x + width / 2 - getRowWidth() / 2;
            entry.y = top;
            entry.width = getRowWidth();
            top += entry.height;
        }
    }

    private E entryAt(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return null;
        }
        for (E entry : entries) {
            if (mouseX >= entry.x && mouseX < entry.x + entry.width && mouseY >= entry.y && mouseY < entry.y + entry.height) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        E entry = entryAt(event.x(), event.y());
        if (entry != null && entry.mouseClicked(event, doubleClick)) {
            setSelected(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        setScrollAmount(scroll - amount * defaultHeight / 2.0);
        return true;
    }

    /** Draws the entries that are at least partly inside the list. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the entries and a white outline around the selected one are drawn; Minecraft's list
        // also draws its background, separators and a scrollbar.
        E hovered = entryAt(mouseX, mouseY);
        for (E entry : entries) {
            if (entry.y + entry.height > y && entry.y < y + height) {
                if (entry == selected) {
                    graphics.outline(entry.x, entry.y, entry.width, entry.height, 0xFFFFFFFF);
                }
                entry.extractContent(graphics, mouseX, mouseY, entry == hovered, partialTick);
            }
        }
    }

    public abstract static class Entry<E extends Entry<E>> {
        int x;
        int y;
        int width;
        int height;

        public abstract Component getNarration();

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        public int getContentWidth() {
            return width - 4;
        }

        public int getContentHeight() {
            return height - 4;
        }

        public int getContentRight() {
            return getContentX() + getContentWidth();
        }

        public int getContentBottom() {
            return getContentY() + getContentHeight();
        }
    }
}
