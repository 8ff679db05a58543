/*
 * Shows the files related to one PackImage as a grid of clickable cells inside a scrolling list,
 * and lets the user jump to any of them. init picks 1 to 3 columns from how many rows fit on
 * screen, splits the related list into rows of that width and adds them to a FileGridList. On each
 * frame extractRenderState clears hoveredPath, the grid rows set it while drawing whichever cell
 * is under the cursor, and the header text and that path are drawn afterwards. A left click on a
 * cell, or the Back button or closing, hands control back to the owner screen, and any click
 * within 250 ms of construction is swallowed.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession.PackImage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * 「関連ファイル」一覧画面。関連ファイルを 1 行に複数セル並べて折り返すグリッドで表示し、
 * セルをクリックすると親画面でそのファイルへ移動する。
 * 列数は見える行数に収まるかどうかで 1〜3 列に切り替える。
 */
public class RelatedFilesScreen extends Screen {

    /**
     * Receives jumpToRelated when a cell is clicked and returnFromChild when this screen is left.
     */
    private final PackImageSettingsScreen owner;
    /** 関連の起点とするファイル (見出しに名前を出す)。 */
    private final PackImage file;
    /** 起点ファイルに関連しているファイル。 */
    private final List<PackImage> related;
    /** さっきまで開いていた画面のボタンをそのままクリックしない (チャタリングや反動ガード)。 */
    private final long openedAt = System.currentTimeMillis();

    /**
     * Rebuilt from scratch on every init call, for example after a resize.
     */
    private FileGridList list;
    /** カーソルが乗っているセルのファイルパス (画面下部に表示する)。 */
    private String hoveredPath;

    public RelatedFilesScreen(PackImageSettingsScreen owner, PackImage file, List<PackImage> related) {
        // Empty title; the headings are drawn by hand in extractRenderState.
        super(Component.literal(""));
        this.owner = owner;
        this.file = file;
        this.related = related;
    }

    @Override
    protected void init() {
        // The 40 px at the bottom hold the hovered path line and the Back button, and top 62 sits
        // below the three header lines drawn at y 16, 30 and 44.
        int bottom = this.height - 40;
        int top = 62;
        // The minimum of 24 equals one ROW_HEIGHT, so at least one row shows even in a tiny
        // window.
        int listHeight = Math.max(24, bottom - top);
        // Example: height 300 gives bottom 260, listHeight 198 and visible 198 / 24 = 8 rows.
        int visible = Math.max(1, listHeight / FileGridList.ROW_HEIGHT);
        // 行数が見える高さに収まるなら一列、足りなければ二列、まだ溢れるなら三列に折り返す。
        int columns = related.size() <= visible ? 1
                : related.size() <= visible * 2 ? 2 : 3;
        // Continuing the example, 20 related files exceed 8 * 2, so 3 columns are used with 150 px
        // cells.
        int cellWidth = columns == 1 ? 260 : (columns == 2 ? 190 : 150);
        // 150 * 3 + 8 * 2 = 466, capped at width - 24; when capped, GridRow.cellWidth divides the
        // smaller content width, so cells shrink instead of overflowing.
        int rowWidth = Math.min(this.width - 24, cellWidth * columns + FileGridList.GAP * (columns - 1));
        int listWidth = rowWidth + 12;
        this.list = new FileGridList(this.minecraft, listWidth, listHeight, top, columns, rowWidth);
        // Centres the list horizontally.
        this.list.setX((this.width - listWidth) / 2);
        // Chunks related into rows of columns entries, and the last row may be shorter: 20 files
        // in 3 columns give six full rows and one of 2.
        for (int i = 0; i < related.size(); i += columns) {
            this.list.addRow(related.subList(i, Math.min(i + columns, related.size())));
        }
        this.addRenderableWidget(this.list);
        this.addRenderableWidget(Button.builder(Lang.tr("Back", "戻る"), b -> this.owner.returnFromChild())
                .bounds(this.width / 2 - 100, this.height - 28, 200, 20).build());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Returning true consumes the click, so no widget, including the list, reacts to it during
        // the first 250 ms.
        if (System.currentTimeMillis() - this.openedAt < 250) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        // Closing (for example with Escape) goes through the owner instead of the default screen
        // switch.
        this.owner.returnFromChild();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared before the list draws so that only a cell hovered in this frame sets it;
        // otherwise the last path would stay on screen after the cursor leaves.
        this.hoveredPath = null;
        // Draws the widgets; GridRow.extractContent may set hoveredPath during this call, which is
        // why the path line is drawn after it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, Lang.tr("Related files", "関連ファイル"), this.width / 2, 16, COLOR_TEXT);
        graphics.centeredText(this.font,
                Lang.fmt("%1$d file(s) related to \"%2$s\"",
                        "「%2$s」と関連しているファイル (%1$d件)",
                        this.related.size(), this.file.fileName()),
                this.width / 2, 30, COLOR_MUTED);
        graphics.centeredText(this.font,
                Lang.str("Click a file to jump to it.", "クリックするとそのファイルの行に移動します。"),
                this.width / 2, 44, COLOR_MUTED);
        if (this.hoveredPath != null) {
            // Drawn at height - 40, the list's bottom edge.
            graphics.centeredText(this.font, this.hoveredPath, this.width / 2, this.height - 40, COLOR_MUTED);
        }
    }

    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;

    /**
     * Each entry is a GridRow holding up to columns cells; being an inner class lets rows write
     * hoveredPath and reach owner.
     */
    private class FileGridList extends ObjectSelectionList<FileGridList.GridRow> {
        // セルの高さ、行の高さ (上下に 2px ずつ余白)、セル間の横の間隔。
        static final int CELL_HEIGHT = 20;
        /**
         * Also the fixed item height passed to the list and the divisor init uses to count visible
         * rows.
         */
        static final int ROW_HEIGHT = 24;
        static final int GAP = 8;

        private final int columns;
        private final int rowWidth;

        FileGridList(Minecraft minecraft, int width, int height, int y, int columns, int rowWidth) {
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.columns = columns;
            this.rowWidth = rowWidth;
        }

        void addRow(List<PackImage> cells) {
            // Copies the cells because init passes a subList view of related.
            this.addEntry(new GridRow(new ArrayList<>(cells)));
        }

        @Override
        public int getRowWidth() {
            // The list uses this as each row's content width, which cellWidth then splits among
            // the columns.
            return this.rowWidth;
        }

        class GridRow extends ObjectSelectionList.Entry<GridRow> {
            private final List<PackImage> cells;

            GridRow(List<PackImage> cells) {
                this.cells = cells;
            }

            private int cellWidth() {
                // Example: content width 466 with 3 columns gives (466 - 16) / 3 = 150; integer
                // division can leave a few unused pixels at the right.
                return (this.getContentWidth() - GAP * (FileGridList.this.columns - 1)) / FileGridList.this.columns;
            }

            /** 指定位置にあるセルの index、ないなら -1。 */
            private int cellIndexAt(double x, double y) {
                // Centres the 20 px cell in the 24 px row, a 2 px offset from the row's content
                // top.
                int cellTop = this.getContentY() + (FileGridList.ROW_HEIGHT - CELL_HEIGHT) / 2;
                if (y < cellTop || y >= cellTop + CELL_HEIGHT) {
                    return -1;
                }
                int cellWidth = cellWidth();
                // Points in the GAP between cells or to the right of the last cell match nothing
                // and yield -1.
                for (int i = 0; i < this.cells.size(); i++) {
                    int cellLeft = this.getContentX() + i * (cellWidth + GAP);
                    if (x >= cellLeft && x < cellLeft + cellWidth) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public Component getNarration() {
                // Joins the file names, each followed by ", ".
                StringBuilder names = new StringBuilder();
                for (PackImage cell : this.cells) {
                    names.append(cell.fileName()).append(", ");
                }
                return Component.literal(names.toString());
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // Only the left button (0) selects a cell.
                if (event.button() != 0) {
                    return false;
                }
                int index = cellIndexAt(event.x(), event.y());
                // Returning false for a miss lets the click fall through to the list's default
                // handling.
                if (index < 0) {
                    return false;
                }
                FileGridList.this.minecraft.getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                // Hands the clicked file to the owner, which moves to it.
                RelatedFilesScreen.this.owner.jumpToRelated(this.cells.get(index));
                return true;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                       float partialTick) {
                // Uses the same geometry as cellIndexAt, so the highlighted area matches the
                // clickable area.
                int cellWidth = cellWidth();
                int cellTop = this.getContentY() + (FileGridList.ROW_HEIGHT - CELL_HEIGHT) / 2;
                for (int i = 0; i < this.cells.size(); i++) {
                    PackImage cell = this.cells.get(i);
                    int cellLeft = this.getContentX() + i * (cellWidth + GAP);
                    boolean cellHovered = mouseX >= cellLeft && mouseX < cellLeft + cellWidth
                            && mouseY >= cellTop && mouseY < cellTop + CELL_HEIGHT;
                    if (cellHovered) {
                        // Read by extractRenderState after the list finishes drawing.
                        RelatedFilesScreen.this.hoveredPath = cell.path();
                    }
                    graphics.fill(cellLeft, cellTop, cellLeft + cellWidth, cellTop + CELL_HEIGHT,
                            cellHovered ? 0xFF585858 : 0xFF3B3B3B);
                    graphics.outline(cellLeft, cellTop, cellWidth, CELL_HEIGHT,
                            cellHovered ? 0xFFFFFFFF : 0xFF1A1A1A);
                    // Trims the name to cellWidth - 8, leaving about 4 px of padding on each side.
                    String label = FileGridList.this.minecraft.font.plainSubstrByWidth(
                            cell.fileName(), cellWidth - 8);
                    // (20 - 8) / 2 = 6 centres the label vertically, treating text as 8 px tall.
                    graphics.centeredText(FileGridList.this.minecraft.font, label,
                            cellLeft + cellWidth / 2, cellTop + (CELL_HEIGHT - 8) / 2, COLOR_TEXT);
                }
            }
        }
    }
}
