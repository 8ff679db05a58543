/*
 * Lists warned files grouped by relation: at construction a breadth-first walk over the session's
 * relation links puts listed files that are connected, directly or through unlisted files, into
 * one group. Each group appears as a collapsible header row, and an expanded group adds a two-line
 * row per file below it. expandedGroups holds indices into groups and is read both when rows are
 * rebuilt and when header labels are drawn, so toggling a group rebuilds every row while keeping
 * the scroll position. Clicking a file row hands it to the owner, Back or closing returns to the
 * owner, and clicks in the first 250 ms are swallowed.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;
import com.bl.resourcepacksettings.PackImageSession.PackImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * 警告対象のファイルの一覧画面。関連で繋がったファイルを同じグループにまとめ、グループごとに畳んで見せる。
 * グループ見出しをクリックするとその場で展開し、中の個別ファイルの名前とパスが読める。
 * ファイルをクリックすると親画面でそのファイルへ移動する。
 */
public class WarningBreakdownScreen extends Screen {

    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;
    /** 注意喚起の色。 */
    private static final int COLOR_WARN = 0xFFFFC94D;
    /** グループ見出しの帯。 */
    private static final int COLOR_HEADER_BG = 0xFF262626;
    private static final int COLOR_HEADER_BG_HOVER = 0xFF333333;

    private final PackImageSettingsScreen owner;
    /** true だと今回の変更による警告のみ、false だと現在あるすべての警告を表示する。 */
    private final boolean recentOnly;
    /** 関連グループ (各グループの中はパス順)。 */
    private final List<List<PackImage>> groups;
    /** 展開中のグループの index (groups 上)。初期状態では全部畳む。 */
    private final Set<Integer> expandedGroups = new HashSet<>();

    /** さっきまで開いていた画面のボタンをそのままクリックしない (チャタリングや反動ガード)。 */
    private final long openedAt = System.currentTimeMillis();

    /**
     * Recreated on every init; rebuildRows fills it from groups and expandedGroups, so expansion
     * survives a resize.
     */
    private BreakdownList list;

    /**
     * @param session 関連を辿るグラフとして使うセッション
     * @param files   一覧に上げるファイル
     */
    public WarningBreakdownScreen(PackImageSettingsScreen owner, PackImageSession session,
                                  List<PackImage> files, boolean recentOnly) {
        // Empty title; headings are drawn in extractRenderState.
        super(Component.literal(""));
        this.owner = owner;
        this.recentOnly = recentOnly;
        // Grouping runs once here; later init calls reuse the result.
        this.groups = groupByRelation(session, files);
    }

    /** Union-Find の代わりに簡単な幅優先探索で、同じ関連の連なりのファイルを同グループに集める。 */
    private static List<List<PackImage>> groupByRelation(PackImageSession session, List<PackImage> files) {
        // Only files whose ids are in wanted are collected into groups, while the walk still
        // passes through other ids.
        Set<Identifier> wanted = new HashSet<>();
        for (PackImage file : files) {
            wanted.add(file.id());
        }
        List<List<PackImage>> groups = new ArrayList<>();
        // Shared across all start files so each id joins at most one group; a listed file already
        // reached from an earlier start is skipped as a new start.
        Set<Identifier> visited = new HashSet<>();
        for (PackImage start : files) {
            if (visited.contains(start.id())) {
                continue;
            }
            List<PackImage> group = new ArrayList<>();
            Deque<Identifier> queue = new ArrayDeque<>();
            queue.add(start.id());
            // Marking an id when it is enqueued rather than when it is polled keeps it from
            // entering the queue twice through several links.
            visited.add(start.id());
            while (!queue.isEmpty()) {
                Identifier current = queue.poll();
                PackImage file = session.byId(current);
                // An id the session cannot resolve is left out of the group, but its neighbours
                // are still explored.
                if (file != null && wanted.contains(current)) {
                    group.add(file);
                }
                // 一覧対象外のファイルも経由して辿る
                for (Identifier next : session.relatedToNow(current)) {
                    // Set.add returns false for an id already seen. Example: listed A and C, with
                    // A linked to unlisted B and B linked to C, form one group [A, C].
                    if (visited.add(next)) {
                        queue.add(next);
                    }
                }
            }
            // Sorting by path makes the first entry the one named in the group header.
            group.sort(Comparator.comparing(PackImage::path));
            // A group can end up empty when the session resolves none of its files.
            if (!group.isEmpty()) {
                groups.add(group);
            }
        }
        // get(0) needs every group to be non-empty, which the isEmpty check above ensures;
        // expandedGroups indices refer to this sorted order.
        groups.sort(Comparator.comparing(group -> group.get(0).path()));
        return groups;
    }

    @Override
    protected void init() {
        // The height leaves 56 px above for the headings and 40 px below for the Back button, and
        // is never less than 20.
        this.list = new BreakdownList(this.minecraft, this.width, Math.max(20, this.height - 96), 56);
        this.list.setX(0);
        this.addRenderableWidget(this.list);
        // Must run after the list exists, because rows are inner-class instances of this list.
        rebuildRows();
        this.addRenderableWidget(Button.builder(Lang.tr("Back", "戻る"), b -> this.owner.returnFromChild())
                .bounds(this.width / 2 - 100, this.height - 28, 200, 20).build());
    }

    /** 展開状態を行に反映し直す (グループの展開/畳みのたびに呼ぶ。スクロール量は保つ)。 */
    private void rebuildRows() {
        List<BreakdownList.Row> rows = new ArrayList<>();
        for (int i = 0; i < this.groups.size(); i++) {
            List<PackImage> group = this.groups.get(i);
            // Header rows are always present; file rows only follow when the group index is in
            // expandedGroups.
            rows.add(this.list.new GroupRow(i, group));
            if (this.expandedGroups.contains(i)) {
                for (PackImage file : group) {
                    rows.add(this.list.new FileRow(file));
                }
            }
        }
        this.list.setRows(rows);
    }

    private void toggleGroup(int index) {
        // remove returns false when the index was absent, in which case it is added, so each call
        // flips that group's state.
        if (!this.expandedGroups.remove(index)) {
            this.expandedGroups.add(index);
        }
        rebuildRows();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (System.currentTimeMillis() - this.openedAt < 250) {
            // Consumes the click so nothing reacts to it during the first 250 ms.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        this.owner.returnFromChild();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.recentOnly
                ? Lang.tr("Warnings from this change", "今回の変更による警告")
                : Lang.tr("All current warnings", "現在あるすべての警告"), this.width / 2, 16, COLOR_TEXT);
        // Sums group sizes each frame, so files the session could not resolve are not counted.
        int total = 0;
        for (List<PackImage> group : this.groups) {
            total += group.size();
        }
        graphics.centeredText(this.font,
                Lang.fmt("%1$d file(s) that may not display as the pack intends",
                        "%1$d件 (OFFのままだと正しく表示されない可能性があります)", total),
                this.width / 2, 30, COLOR_MUTED);
        graphics.centeredText(this.font,
                Lang.str("Click a group to expand it; click a file to jump to it.",
                        "グループをクリックで展開、ファイルをクリックで移動します。"),
                this.width / 2, 44, COLOR_MUTED);
    }

    private class BreakdownList extends ObjectSelectionList<BreakdownList.Row> {
        BreakdownList(Minecraft minecraft, int width, int height, int y) {
            // 26 is the default item height; setRows passes an explicit height for each row.
            super(minecraft, width, height, y, 26);
        }

        void setRows(List<Row> rows) {
            // Reads the scroll amount before clearing and restores it after re-adding, so the view
            // does not move when a group opens or closes.
            double scroll = this.scrollAmount();
            this.clearEntries();
            for (Row row : rows) {
                // グループ見出しは 1 行なので低め、ファイル行は名前とパスの 2 行
                this.addEntry(row, row instanceof GroupRow ? 22 : 26);
            }
            this.setScrollAmount(scroll);
        }

        @Override
        public int getRowWidth() {
            // Rows are at most 340 px wide and at least 20 px narrower than the list.
            return Math.min(this.getWidth() - 20, 340);
        }

        /**
         * A common base so the list can hold both header and file rows.
         */
        abstract class Row extends ObjectSelectionList.Entry<Row> {
        }

        class GroupRow extends Row {
            /**
             * Position in groups, used as the key into expandedGroups.
             */
            private final int index;
            private final List<PackImage> group;

            GroupRow(int index, List<PackImage> group) {
                this.index = index;
                this.group = group;
            }

            /** 展開状態の記号、先頭ファイル名と件数付きの見出し。 */
            private String label() {
                String head = this.group.get(0).fileName();
                // Example: a group of 3 starting with a.png, collapsed, reads "▶ a.png and more
                // (3)", and a single file reads "▶ a.png (1)".
                String extra = this.group.size() > 1 ? Lang.str(" and more", " ほか") : "";
                return (WarningBreakdownScreen.this.expandedGroups.contains(this.index) ? "▼ " : "▶ ")
                        + Lang.fmt("%1$s%2$s (%3$d)", "%1$s%2$s (%3$d件)", head, extra, this.group.size());
            }

            @Override
            public Component getNarration() {
                return Component.literal(label());
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                if (event.button() == 0) {
                    // Toggling rebuilds all rows, so this entry is replaced by a new one.
                    WarningBreakdownScreen.this.toggleGroup(this.index);
                    return true;
                }
                return false;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                       float partialTick) {
                // The band extends 2 px past the content horizontally and 1 px vertically.
                graphics.fill(this.getContentX() - 2, this.getContentY() - 1,
                        this.getContentRight() + 2, this.getContentBottom() + 1,
                        hovered ? COLOR_HEADER_BG_HOVER : COLOR_HEADER_BG);
                graphics.text(BreakdownList.this.minecraft.font, label(),
                        this.getContentX() + 4,
                        this.getContentY() + (this.getContentHeight() - 8) / 2, COLOR_WARN);
            }
        }

        class FileRow extends Row {
            private final PackImage file;

            FileRow(PackImage file) {
                this.file = file;
            }

            @Override
            public Component getNarration() {
                return Component.literal(this.file.fileName());
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                if (event.button() == 0) {
                    // Hands the file to the owner, which moves to it.
                    WarningBreakdownScreen.this.owner.jumpToRelated(this.file);
                    return true;
                }
                return false;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                       float partialTick) {
                // Indents the file rows 12 px relative to their group header.
                int indent = this.getContentX() + 12;
                if (hovered) {
                    // A translucent white overlay appears only under the cursor.
                    graphics.fill(this.getContentX() - 2, this.getContentY() - 1,
                            this.getContentRight() + 2, this.getContentBottom() + 1, 0x30FFFFFF);
                }
                // Within the 26 px row the name sits at +3 and the path at +14.
                graphics.text(BreakdownList.this.minecraft.font, this.file.fileName(),
                        indent, this.getContentY() + 3, COLOR_WARN);
                graphics.text(BreakdownList.this.minecraft.font, this.file.path(),
                        indent, this.getContentY() + 14, COLOR_MUTED);
            }
        }
    }
}
