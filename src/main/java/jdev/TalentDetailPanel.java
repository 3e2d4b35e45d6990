/*
 * Shows a grid of items and a scrolling text box about the selected item, and lets keys move the
 * selection or equip it. paint places the text box and grid from positions that drawer.locate
 * gives on panelSprite. It draws name, current effect, next-level and requirement text as one
 * column that rises 2 pixels per frame, then icons, equip marks, cursor and key hints. handleKey
 * moves col/row, derives selectedIndex from them and resets the shared scroll, or moves the equip
 * mark. Both methods read main.items, where [i][0] is 0 for an empty item and 5 at top level, and
 * [i][1] is the equipped mark.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

public final class TalentDetailPanel extends BaseScreen {

    // state
    private static short textScroll = 0;
    /**
     * Index into main.items of the chosen cell; handleKey keeps it equal to row * 4 + col, except
     * that 7 snaps back to 0 with col and row.
     */
    private int selectedIndex;
    private int columnOffset;

    public TalentDetailPanel(GameContext context) {
        super(context);
        this.selectedIndex = 0;
        // Text columns start at the computed box position, inside the clip and wrap width.
        this.columnOffset = 0;
    }

    /**
     * 绘制条目网格（4列2行）及选中条目的说明文字
     * 每个格子显示图标，已装备的格子显示标记，选中格子有高亮光标
     */
    final void paint(Graphics g) {
        // 非选中时重置文本滚动
        if (!MenuScreen.active) {
            // textScroll is static, so every instance shares this reset and the scroll position;
            // while inactive the text restarts from the top on each paint.
            textScroll = 0;
        }

        // ---- 计算面板边界 ----
        short[] gridTopLeft = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 39);
        // locate returns a short[] whose [0] is x and [1] is y of a marker on panelSprite drawn
        // centred on the screen; these two give the grid's first corner, the next three calls give
        // the opposite grid corner and the two text-box corners.
        short gridLeft = gridTopLeft[0];
        short gridTop = gridTopLeft[1];
        short[] gridBottomRight = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 38);
        short gridRight = gridBottomRight[0];
        short gridBottom = gridBottomRight[1];
        short[] textTopLeft = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 30);
        short textLeft = textTopLeft[0];
        short textTop = textTopLeft[1];
        short[] textBottomRight = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 41);

        // ---- 条目名称 ----
        String nameText;
        // An empty item shows only its name; otherwise a full-width colon is appended because
        // effect text follows it.
        if (this.main.items[this.selectedIndex][0] == 0) {
            nameText = this.main.itemName(this.selectedIndex);
        } else {
            nameText = this.main.itemName(this.selectedIndex) + "：";
        }

        // 分行显示当前条目名称
        String[] nameLines = Display2.wrap(nameText, Display2.width - (textLeft + 5 << 1), false, 0, true);
        // The clip is the text box centred horizontally and inset 5 pixels on every side, so
        // rising lines are cut at its top and bottom edges.
        g.setClip(Display2.width / 2 - (textBottomRight[0] - textLeft) / 2 + 5, textTop + 5, textBottomRight[0] - textLeft - 10, textBottomRight[1] - textTop - 10);

        int maxLines = textBottomRight[1] - textTop;
        // lineY runs on through all four sections so each starts under the previous one; the drawn
        // y is boxHeight - 10 + lineY - textScroll, so the column starts one box height down and
        // rises into view as textScroll grows.
        int lineY = textTop + 5;

        for (int line = 0; line < maxLines && line < nameLines.length; line++) {
            byte level = this.main.items[this.selectedIndex][0];
            Display2.drawOutlinedText(
                nameLines[line],
                Display2.width / 2 + this.columnOffset - (textBottomRight[0] - textLeft) / 2 + 5 + 1,
                textBottomRight[1] - textTop - 10 + lineY - textScroll,
                g,
                65535,
                3481451,
                20
            );
            lineY += Display2.lineHeight;
        }

        // ---- 绘制当前效果 ----
        String effectText = "";
        // Current effect is only shown for a non-empty item; an empty one keeps the empty string.
        if (this.main.items[this.selectedIndex][0] != 0) {
            effectText = this.main.itemEffect(this.selectedIndex);
        }

        String[] effectLines = Display2.wrap(effectText, Display2.width - (textLeft + 5 << 1), false, 0, true);

        for (int line = 0; line < maxLines && line < effectLines.length; line++) {
            Display2.drawOutlinedText(
                effectLines[line],
                Display2.width / 2 + this.columnOffset - (textBottomRight[0] - textLeft) / 2 + 5 + 1,
                textBottomRight[1] - textTop - 10 + lineY - textScroll,
                g,
                65535,
                3481451,
                20
            );
            lineY += Display2.lineHeight;
        }

        // ---- 绘制升级描述 ----
        String nextText;
        // Level 5 shows the top-level message instead of a next-level effect.
        if (this.main.items[this.selectedIndex][0] == 5) {
            nextText = "已为最高级";
        } else {
            nextText = "下一级：" + this.main.nextEffect(this.selectedIndex);
        }

        String[] nextLines = Display2.wrap(nextText, Display2.width - (textLeft + 5 << 1), false, 0, true);
        g.setClip(Display2.width / 2 - (textBottomRight[0] - textLeft) / 2 + 5, textTop + 5, textBottomRight[0] - textLeft - 10, textBottomRight[1] - textTop - 10);

        for (int line = 0; line < maxLines && line < nextLines.length; line++) {
            Display2.drawOutlinedText(
                nextLines[line],
                Display2.width / 2 + this.columnOffset - (textBottomRight[0] - textLeft) / 2 + 5 + 1,
                textBottomRight[1] - textTop - 10 + lineY - textScroll,
                g,
                65535,
                3481451,
                20
            );
            lineY += Display2.lineHeight;
        }

        // ---- 绘制需求描述 ----
        String needText = "";
        // The requirement and its detail are only built below level 5, joined with a newline
        // between them.
        if (this.main.items[this.selectedIndex][0] != 5) {
            needText = "需要" + this.main.requirementText(this.selectedIndex) + "\n" + this.main.requirementDetail(this.selectedIndex);
        }

        String[] needLines = Display2.wrap(needText, Display2.width - (textLeft + 5 << 1), false, 0, true);

        for (int line = 0; line < maxLines && line < needLines.length; line++) {
            Display2.drawOutlinedText(
                needLines[line],
                Display2.width / 2 + this.columnOffset - (textBottomRight[0] - textLeft) / 2 + 5 + 1,
                textBottomRight[1] - textTop - 10 + lineY - textScroll,
                g,
                65535,
                3481451,
                20
            );
            lineY += Display2.lineHeight;
        }

        // 更新文本滚动
        textScroll = (short) (textScroll + 2);
        // The scroll wraps once the whole column has passed the box: with 6 lines in total,
        // lineHeight 16 and a 60-pixel box the limit is 96 + 50 = 146, so the value 148 resets it
        // to 0.
        if (textScroll > (nameLines.length + nextLines.length + effectLines.length + needLines.length) * Display2.lineHeight + textBottomRight[1] - textTop - 10) {
            textScroll = 0;
        }

        // The grid, cursor and key hints lie outside the text box's clip.
        g.setClip(0, 0, Display2.width, Display2.height);

        // ---- 计算网格格子位置 ----
        short left = (short) (gridLeft + 5);
        short right = (short) (gridRight - 5);
        short top = (short) (gridTop + 5);
        short bottom = (short) (gridBottom - 5);

        // ---- 遍历所有格子（4列×2行）---
        for (int index = 0; index < this.main.itemCount; index++) {
            // col: 取模4 → 0~3, row: 除以4 → 0或1
            short cellX = (short) ((right - left) / 8 + left + (index > 3 ? index - 4 : index) * (right - left) / 4);
            short cellY = (short) ((bottom - top) / 4 + top + (index > 3 ? 1 : 0) * (bottom - top) / 2);

            // A non-empty item uses the icon frame equal to its index; an empty one uses frame 8.
            if (this.main.items[index][0] != 0) {
                // 已有技能 → 绘制技能图标
                this.drawer.drawFrame(g, this.drawer.iconSprite, cellX, cellY, 10, index, null);
            } else {
                // 空格子 → 绘制默认图标
                this.drawer.drawFrame(g, this.drawer.iconSprite, cellX, cellY, 10, 8, null);
            }

            // 已装备的绘制标记
            if (this.main.items[index][1] != 0) {
                // The equip mark is drawn over the icon at the same cell position.
                this.drawer.drawFrame(g, this.drawer.iconSprite, cellX, cellY, 5, 3, null);
            }
        }

        // ---- 绘制选中格子的光标 ----
        short cursorX = (short) ((right - left) / 8 + left + this.col * (right - left) / 4);
        short cursorY = (short) ((bottom - top) / 4 + top + this.row * (bottom - top) / 2);

        // When inactive, the key hints are skipped and dirtyFlags stays set.
        if (!MenuScreen.active) {
            return;
        }

        if (cursorX != -1 && cursorY != -1) {
            // blink cycles 1 to 3 from the timer: timers[0] = 10 gives 5 % 3 + 1 = 3, shifting the
            // cursor 3 pixels right and down.
            int blink = (this.main.timers[0] / 2) % 3 + 1;
            this.drawer.drawFrame(g, this.drawer.iconSprite, cursorX + blink, cursorY + blink, 5, 2, null);
        }

        // ---- 绘制底部按键提示 ----
        short[] keyPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 34);
        // Key hints are drawn 10 and 5 pixels left of two panel markers.
        this.drawer.drawFrame(g, this.drawer.iconSprite, keyPos[0] - 10, keyPos[1], 5, 0, null);
        keyPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 5, 41);
        this.drawer.drawFrame(g, this.drawer.iconSprite, keyPos[0] - 5, keyPos[1], 5, 1, null);

        // 清除标记
        this.main.dirtyFlags = 0;
    }

    final void handleKey(int key) {
        switch (key) {
            // Leaving clears col, row, selection and scroll, so the panel reopens on the first
            // cell with text at the top.
            case -7:
                // 退出界面
                col = 0;
                row = 0;
                this.selectedIndex = 0;
                textScroll = 0;
                MenuScreen.active = false;
                this.drawer.repaint();
                break;

            case -6:
            case -5:
            case 53:
                // 装备/替换技能
                if (this.main.items[this.selectedIndex][0] != 0) {
                    // If the last item is currently equipped, its effect is removed with
                    // applyItem(-1) first, and current health is cut down to health[1] if it now
                    // exceeds it.
                    if (this.main.items[this.main.itemCount - 1][1] == 1) {
                        this.main.applyItem(this.main.items[this.main.itemCount - 1][0], -1);
                        if (this.main.player.health[0] > this.main.player.health[1]) {
                            this.main.player.health[0] = this.main.player.health[1];
                        }
                    }

                    // 清除所有装备标记，标记新装备
                    for (int index = 0; index < this.main.itemCount; index++) {
                        this.main.items[index][1] = 0;
                    }
                    this.main.items[this.selectedIndex][1] = 1;
                    // Only the last item's effect goes through applyItem, with +1 to add it.
                    if (this.selectedIndex == this.main.itemCount - 1) {
                        this.main.applyItem(this.main.items[this.selectedIndex][0], 1);
                    }
                }
                this.drawer.repaint();
                break;

            case -4:
            case -3:
            case -2:
            case -1:
            case 50:
            case 52:
            case 54:
            case 56:
                // 方向键导航
                this.col = (byte) Display2.moveCursor(this.col, 4, key, 5);
                this.row = (byte) Display2.moveCursor(this.row, 2, key, 6);
                this.selectedIndex = (byte) (this.row * 4 + this.col);
                if (this.selectedIndex == 7) {
                    this.selectedIndex = 0;
                    this.col = 0;
                    this.row = 0;
                }
                // Scroll restarts so the newly selected item's text begins from the bottom of the
                // box.
                textScroll = 0;
                this.drawer.repaint();
                break;

            default:
                break;
        }

        // Every key, handled or not, sets bit 0 of dirtyFlags.
        this.main.dirtyFlags |= 1;
    }
}
