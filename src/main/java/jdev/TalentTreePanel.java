/*
 * Shows a 17-node talent tree with prerequisite lines, levels, spare points and a marquee line
 * about the selected node, and runs a small mode machine over it. Mode 0 browses the tree;
 * selecting opens mode 3, a list of options built from flags, where option 1 spends a point,
 * option 3 opens mode 1 to place the talent in one of four skill slots, and option 8 opens mode 2,
 * a scrollable detail box. paint draws the tree every frame and overlays the box for the current
 * mode; handleKey changes mode, selectedIndex, cursor, row and lineOffset, which paint reads on
 * the next repaint. Names, links, neighbours and requirements come from columns of
 * drawer.dataTable read through Display2.lookup.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

public final class TalentTreePanel extends BaseScreen {

    // state
    private short textScroll = 0;
    /**
     * First wrapped line shown in the mode 2 detail box; reset to 0 each time that box opens.
     */
    private int lineOffset;
    /**
     * Node 0-16 under the cursor; in mode 0 it only moves along the neighbour links in data column
     * 6.
     */
    private int selectedIndex = 0;

    public TalentTreePanel(GameContext context) {
        super(context);
        this.selectedIndex = 0;
    }

    final void paint(Graphics g) {
        // Panel bounds
        short[] panelTopLeft = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, 34);
        int bodyX = panelTopLeft[0];
        int bodyY = panelTopLeft[1];
        short[] panelBottomRight = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, 35);
        int panelRight = panelBottomRight[0];
        int panelBottom = panelBottomRight[1];

        // Set clipping region
        g.setClip(bodyX + 4, bodyY + 4, panelRight - bodyX - 7, panelBottom - bodyY - 8);

        // Draw talent tree connections
        String[] tempStr = new String[1];
        tempStr[0] = "";
        // Node n is positioned by panel marker n + 45; the cursor sits 25 pixels left and 10 below
        // the selected node's marker.
        short[] selectedPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, selectedIndex + 45);
        int cursorX = selectedPos[0] - 25;
        int cursorY = selectedPos[1] + 10;

        short[] centerPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, 45);
        // Every node is drawn shifted by this offset, which places node 0 at (width/2 - 9,
        // height/2 - 90) whatever its marker position is.
        short centerX = (short) (centerPos[0] - Display2.width / 2 + 9);
        short centerY = (short) (centerPos[1] - Display2.height / 2 + 90);

        // Draw lines between nodes
        for (int node = 0; node < 17; node++) {
            short[] targetPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, node + 45);
            int lineTargetX = targetPos[0];
            int lineTargetY = targetPos[1];

            // Column 5 holds prerequisite links as "a/b"; a node with "3/0" gets one red line to
            // node 3, and an empty entry draws nothing.
            Display2.lookup(this.drawer.dataTable, node, 5, 0, tempStr, false);
            if (!tempStr[0].equals("")) {
                g.setColor(255, 0, 0);
                // tempStr is replaced by the split result; the next iteration's lookup writes its
                // string into [0] of that array.
                tempStr = Display2.split(tempStr[0], '/');
                short[] prereqPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, Integer.parseInt(tempStr[0]) + 45);
                g.drawLine(lineTargetX - centerX, lineTargetY - centerY, prereqPos[0] - centerX, prereqPos[1] - centerY);

                // The second link is skipped when it is 0, so node 0 can only be linked as the
                // first prerequisite.
                if (Integer.parseInt(tempStr[1]) != 0) {
                    short[] prereqPos2 = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, Integer.parseInt(tempStr[1]) + 45);
                    g.drawLine(lineTargetX - centerX, lineTargetY - centerY, prereqPos2[0] - centerX, prereqPos2[1] - centerY);
                }
            }
        }

        // Draw talent nodes
        for (int node = 0; node < 17; node++) {
            short[] nodePos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, node + 45);
            int nodeX = nodePos[0];
            int nodeY = nodePos[1];

            // The clip holds corners, not a width: its right edge bodyX + 4 + (panelRight - bodyX
            // - 7) equals panelRight - 3, matching the setClip rectangle.
            short[] clip = {(short) (bodyX + 4), (short) (bodyY + 4), (short) (panelRight - 3), (short) (panelBottom - 4)};
            // Draw order sets the layering: panel frame 0 as background, icon 17 as the empty
            // frame, then the node's own icon on top.
            this.drawer.drawFrame(g, this.drawer.panelSprite, nodeX - centerX - 11, nodeY - centerY - 10, 8, 0, clip);
            this.drawer.drawFrame(g, this.drawer.iconSprite, nodeX - centerX, nodeY - centerY, 8, 17, clip);
            this.drawer.drawFrame(g, this.drawer.iconSprite, nodeX - centerX, nodeY - centerY, 8, node, clip);

            // Each node shows its current level, talents[node][1], at its top-left.
            this.main.drawer.drawNumber(g, nodeX - centerX - 8, nodeY - centerY - 8,
                String.valueOf(this.main.player.talents[node][1]), false, clip, 6, 5);
        }

        // Draw available talent points
        Display2.drawOutlinedText("\u5929\u8d4b:", Display2.width / 2 + 45, panelBottom - Display2.font.getHeight() - 30, g, 65535, 3481451, 20);
        // The point count is drawn just after the label, using the label's font width, and 5
        // pixels lower.
        this.main.drawer.drawNumber(g, Display2.width / 2 + 45 + Display2.font.stringWidth("\u5929\u8d4b:"),
            panelBottom - Display2.font.getHeight() - 30 + 5,
            String.valueOf(this.main.player.talentPoints), false, null, 6, 5);

        // Draw text scroll area
        short[] textBoxPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, 37);
        int textBoxX = textBoxPos[0];
        int textBoxY = textBoxPos[1];
        short[] textBoxSize = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 2, 40);

        g.setClip(textBoxX + 2, textBoxY - 3, textBoxSize[0] - textBoxX, textBoxSize[1] - textBoxY);

        // Get and display talent description
        // The marquee text is the node name, a full-width colon, then data column 11.
        Display2.lookup(this.drawer.dataTable, this.selectedIndex, 11, 0, tempStr, false);
        String description = nodeName(this.selectedIndex) + "\uff1a" + tempStr[0];

        // The marquee width decides when the scroll below wraps.
        short textWidth = (short) Display2.font.stringWidth(description);

        g.setClip(textBoxX + 2, textBoxY - 3, textBoxSize[0] - textBoxX, textBoxSize[1]);
        if (MenuScreen.active) {
            // The line starts at the text box's right edge and moves left as textScroll grows; it
            // is only drawn while the panel is active.
            Display2.drawOutlinedText(description, textBoxSize[0] - this.textScroll, textBoxY + 30 - 33, g, 65535, 3481451, 20);
        }

        // Draw selection cursor
        if (MenuScreen.active && cursorX != -1 && cursorY != -1) {
            // The cursor bobs between 1 and 3 pixels only in mode 0; in the other modes it stays
            // offset by 1.
            int bob = 1;
            if (mode == 0) {
                bob = (main.timers[0] / 2) % 3 + 1;
            }
            this.drawer.drawFrame(g, this.drawer.iconSprite, cursorX + bob + 30, cursorY + bob, 5, 2, null);
        }

        // Animate text scrolling
        if (mode == 0) {
            this.textScroll = (short) (this.textScroll + 2);
            // The marquee restarts once it has moved its full width plus the box width: text 200
            // wide in a 100-wide box wraps after textScroll passes 300, so every 151 frames.
            if (this.textScroll > (textWidth + textBoxSize[0] - textBoxX)) {
                this.textScroll = 0;
            }
        }

        // Reset clipping region
        g.setClip(0, 0, Display2.width, Display2.height);

        // Draw ability slots (mode 1)
        if (mode == 1) {
            // Mode 1 overlays a 122 by 72 box with the four skill slots.
            this.drawer.drawBox(g, Display2.width / 2 - 56 - 5, Display2.height / 2 - 36, 122, 72, 16777215, 16, 16, 0, 5, 3);
            for (int slot = 0; slot < 4; slot++) {
                // Slots step 28 pixels from width/2 - 42, so a 240-wide screen gives x = 78, 106,
                // 134, 162.
                short slotX = (short) (Display2.width / 2 - 56 + 14 + slot * 28);
                short slotY = (short) (Display2.height / 2 - 36 + 8 + 10);

                this.drawer.drawFrame(g, this.drawer.iconSprite, slotX, slotY, 8, 17, null);

                // A slot value of -1 means empty, and then only the empty frame 17 is drawn.
                if (this.main.player.slots[slot] != -1) {
                    this.main.drawer.drawFrame(g, this.main.drawer.iconSprite, slotX, slotY, 8, this.main.player.slots[slot], null);
                }

                // Slot labels come from texts[55] to texts[58], centred under each slot by their
                // font width.
                Display2.drawOutlinedText(this.main.texts[slot + 55],
                    slotX - Display2.font.stringWidth(this.main.texts[slot + 55]) / 2,
                    slotY + 15, g, 5912108, 13669736, 20);

                if (slot == cursor) {
                    int cursorOffset = (main.timers[0] / 2) % 3 + 1;
                    this.drawer.drawFrame(g, this.drawer.iconSprite, slotX + cursorOffset, slotY + cursorOffset, 5, 2, null);
                }
            }
            drawDialogKeys(g, Display2.width / 2 - 56, Display2.height / 2 + 36, 3);
        }

        // Draw talent details (mode 2)
        if (mode == 2) {
            // Mode 2 overlays a 122 by 120 box with the node name and column 7 detail text.
            this.drawer.drawBox(g, Display2.width / 2 - 56 - 5, Display2.height / 2 - 60, 122, 120, 16777215, 16, 16, 0, 5, 3);

            Display2.lookup(this.drawer.dataTable, this.selectedIndex, 7, 0, tempStr, false);
            // The text wraps at 102 pixels to fit inside the 122-wide box.
            String[] wrappedText = Display2.wrap(nodeName(this.selectedIndex) + "：\n" + tempStr[0],
                102, false, 0, true);

            DialogFactory.get(this.main).drawText(g, Display2.width / 2 - 56 + 5, Display2.height / 2 - 60 + 4,
                122, 116, wrappedText, this.lineOffset, null, 5912108, 13669736, false);

            int visibleLines = 112 / Display2.lineHeight;

            // The up arrow shows when lines are hidden above, the down arrow when the shown lines
            // stop before the last one.
            if (this.lineOffset > 0) {
                this.drawer.drawFrame(g, this.drawer.arrowSprite, Display2.width / 2 - 10, Display2.height / 2 + 60 - 15, 4, 2, null);
            }
            if (this.lineOffset + visibleLines < wrappedText.length) {
                this.drawer.drawFrame(g, this.drawer.arrowSprite, Display2.width / 2 + 2, Display2.height / 2 + 60 - 15, 4, 3, null);
            }
            drawDialogKeys(g, Display2.width / 2 - 56, Display2.height / 2 + 60, 2);
        }

        // Draw context menu (mode 3)
        if (mode == 3) {
            // The box is one 24-pixel row taller than the options: 2 options give 72 pixels.
            short boxHeight = (short) (24 * (this.options.length + 1));

            this.drawer.drawBox(g, Display2.width / 2 - 36 - 5, Display2.height / 2 - boxHeight / 2, 82, boxHeight, 16777215, 16, 16, 0, 5, 3);
            drawDialogKeys(g, Display2.width / 2 - 36, Display2.height / 2 + boxHeight / 2, 3);

            // Each option stores a flag index, which also selects its label.
            for (int optIndex = 0; optIndex < this.options.length; optIndex++) {
                Display2.drawOutlinedText(this.labels[this.options[optIndex]],
                    Display2.width / 2, Display2.height / 2 - boxHeight / 2 + 5 + optIndex * 24,
                    g, 5912108, 13669736, 17);

                // row marks the highlighted option, animated like the other cursors.
                if (optIndex == this.row) {
                    int highlightOffset = (main.timers[0] / 2) % 3 + 1;
                    int highlightX = Display2.width / 2 + 6 + highlightOffset;
                    int highlightY = Display2.height / 2 - boxHeight / 2 + 5 + optIndex * 24 + highlightOffset + 10;
                    this.drawer.drawFrame(g, this.drawer.iconSprite, highlightX, highlightY, 5, 2, null);
                }
            }
        }

        // Draw navigation instructions
        if (MenuScreen.active) {
            // Key hints come from markers of frame set 1, drawn 10 and 5 pixels to their left.
            short[] selectPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 1, 39);
            this.drawer.drawFrame(g, this.drawer.iconSprite, selectPos[0] - 10, selectPos[1], 5, 0, null);

            short[] backPos = this.drawer.locate(null, this.drawer.panelSprite, Display2.width / 2, Display2.height / 2, 1, 46);
            this.drawer.drawFrame(g, this.drawer.iconSprite, backPos[0] - 5, backPos[1], 5, 1, null);
        }
    }

    final void handleKey(int key) {
        switch (key) {
            // Back steps out one level: mode 0 leaves the panel, modes 1 to 3 return to mode 0,
            // resetting the cursor used there.
            case -7:
                switch (this.mode) {
                    case 0:
                        textScroll = 0;
                        this.selectedIndex = 0;
                        MenuScreen.active = false;
                        break;
                    case 1:
                        this.cursor = 0;
                        this.mode = 0;
                        break;
                    case 2:
                        this.mode = 0;
                        break;
                    case 3:
                        this.row = 0;
                        resetMenu();
                        this.mode = 0;
                        break;
                    default:
                        break;
                }
                this.drawer.repaint();
                break;

            case -6:
            case -5:
            case 53:
                // Options are built from flags: 1 and 8 are always set, and 3 only for a talent
                // whose type is not 1; with only these set, a type 1 talent gets options {1, 8}.
                if (mode == 0) {
                    this.flags[1] = 1;
                    byte count = 0;
                    byte talentType = TalentRules.typeOf((byte) this.selectedIndex);
                    if (talentType != 1) {
                        this.flags[3] = 1;
                    }
                    this.flags[8] = 1;
                    // A first pass counts the set flags to size options, a second packs their
                    // indices in ascending order.
                    for (int i = 0; i < this.flags.length; i++) {
                        if (this.flags[i] == 1) {
                            count++;
                        }
                    }
                    this.options = new byte[count];
                    byte next = 0;
                    for (int i = 0; i < this.flags.length; i++) {
                        if (this.flags[i] == 1) {
                            this.options[next] = (byte) i;
                            next++;
                        }
                    }
                    this.mode = 3;
                } else if (this.mode == 1) {
                    // The old slot content and the new one both go through skillBar.refresh; the
                    // first call gets the talent being replaced.
                    this.main.skillBar.refresh(this.main.player.slots[this.cursor]);
                    this.main.player.slots[this.cursor] = (byte) this.selectedIndex;
                    this.main.skillBar.refresh(this.main.player.slots[this.cursor]);
                    // Any other slot already holding this talent is refreshed and emptied, so a
                    // talent sits in only one slot.
                    for (int i = 0; i < 5; i++) {
                        if (i != this.cursor && this.selectedIndex == this.main.player.slots[i]) {
                            this.main.skillBar.refresh(this.main.player.slots[i]);
                            this.main.player.slots[i] = -1;
                        }
                    }
                } else if (this.mode == 3) {
                    // row indexes the packed options, so the chosen value is a flag index: 1, 3 or
                    // 8.
                    byte option = this.options[this.row];
                    switch (option) {
                        case 1:
                            int allowed = 1;
                            String[] requirement = new String[]{""};
                            // Column 10 holds two requirements as "node/level%node/level";
                            // "2/3%-1/0" needs node 2 at level 3 or more, and -1 means no
                            // requirement.
                            Display2.lookup(this.drawer.dataTable, this.selectedIndex, 10, 0, requirement, false);
                            byte maxLevel = (byte) Display2.lookup(this.main.drawer.dataTable, this.selectedIndex, 9, 0, null, false);
                            requirement = Display2.split(requirement[0], '%');
                            String[] firstReq = Display2.split(requirement[0], '/');
                            String[] secondReq = Display2.split(requirement[1], '/');
                            // Either unmet requirement blocks the level-up.
                            if (Integer.parseInt(firstReq[0]) != -1 && this.main.player.talents[Integer.parseInt(firstReq[0])][1] < Integer.parseInt(firstReq[1])) {
                                allowed = 0;
                            }
                            if (Integer.parseInt(secondReq[0]) != -1 && this.main.player.talents[Integer.parseInt(secondReq[0])][1] < Integer.parseInt(secondReq[1])) {
                                allowed = 0;
                            }
                            if (allowed != 0) {
                                // The level-up needs the level below the column 9 maximum and at
                                // least one spare point; each failure shows its own message.
                                if (this.main.player.talents[this.selectedIndex][1] < maxLevel) {
                                    if (this.main.player.talentPoints >= 1) {
                                        // A slotted talent is refreshed before and after the level
                                        // changes, so the skill bar sees the change.
                                        for (int slot = 0; slot < 4; slot++) {
                                            if (this.selectedIndex == this.main.player.slots[slot]) {
                                                this.main.skillBar.refresh(this.main.player.slots[slot]);
                                                break;
                                            }
                                        }
                                        this.main.player.talents[this.selectedIndex][1]++;
                                        for (int slot = 0; slot < 4; slot++) {
                                            if (this.selectedIndex == this.main.player.slots[slot]) {
                                                this.main.skillBar.refresh(this.main.player.slots[slot]);
                                                break;
                                            }
                                        }
                                        // One point is spent, and talents[][3] and talents[][5]
                                        // are reloaded from columns 1 and 8 for the new level.
                                        this.main.player.talentPoints--;
                                        this.main.player.talents[this.selectedIndex][3] = (byte) Display2.lookup(this.main.drawer.dataTable, this.selectedIndex, 1, 0, null, false);
                                        this.main.player.talents[this.selectedIndex][5] = (byte) Display2.lookup(this.main.drawer.dataTable, this.selectedIndex, 8, 0, null, false);
                                    } else {
                                        DialogFactory.get(this.main).show(this.main.texts[93] + "1", null, 2);
                                    }
                                } else {
                                    DialogFactory.get(this.main).show(this.main.texts[94], null, 2);
                                }
                            } else {
                                DialogFactory.get(this.main).show("未达到加点要求", null, 2);
                            }
                            // Whatever the outcome, the option list closes and browsing resumes in
                            // mode 0.
                            this.mode = 0;
                            resetMenu();
                            break;
                        case 3:
                            // Only a talent with at least one level can be placed in a skill slot.
                            if (this.main.player.talents[this.selectedIndex][1] > 0) {
                                this.row = 0;
                                this.mode = 1;
                            } else {
                                DialogFactory.get(this.main).show(this.main.texts[96], null, 2);
                            }
                            resetMenu();
                            break;
                        case 8:
                            // The detail box always opens scrolled to its first line.
                            this.lineOffset = 0;
                            this.row = 0;
                            this.mode = 2;
                            resetMenu();
                            break;
                        default:
                            break;
                    }
                }
                this.drawer.repaint();
                return;

            case -4:
            case -3:
            case -2:
            case -1:
            case 50:
            case 52:
            case 54:
            case 56:
                // Column 6 lists four neighbour nodes as "a/b/c/d"; an empty entry leaves the
                // selection where it is.
                if (mode == 0) {
                    this.textScroll = 0;
                    String[] tempStr = new String[]{""};
                    Display2.lookup(this.drawer.dataTable, this.selectedIndex, 6, 0, tempStr, false);
                    if (!tempStr[0].equals("")) {
                        tempStr = Display2.split(tempStr[0], '/');
                        // Digit key 8 or -2 takes the first neighbour, 6 or -4 the second, 2 or -1
                        // the third, and any other direction key the fourth.
                        if (key == 56 || key == -2) {
                            this.selectedIndex = Integer.parseInt(tempStr[0]);
                        } else if (key == 54 || key == -4) {
                            this.selectedIndex = Integer.parseInt(tempStr[1]);
                        } else if (key == 50 || key == -1) {
                            this.selectedIndex = Integer.parseInt(tempStr[2]);
                        } else {
                            this.selectedIndex = Integer.parseInt(tempStr[3]);
                        }
                    }
                } else if (this.mode == 1) {
                    // In mode 1 the cursor moves over the four slots.
                    this.cursor = (byte) Display2.moveCursor(this.cursor, 4, key, 1);
                } else if (this.mode == 2) {
                    String[] detail = new String[]{""};
                    Display2.lookup(this.drawer.dataTable, this.selectedIndex, 7, 0, detail, false);
                    String[] wrapped = Display2.wrap(this.nodeName(this.selectedIndex) + "：\n" + detail[0], 102, false, 0, true);
                    // Scrolling only happens when the text overflows; 10 lines with 7 visible pass
                    // a count of 10 - 7 + 1 = 4 to moveCursor.
                    int visible = 116 / Display2.lineHeight;
                    if (wrapped.length > visible) {
                        this.lineOffset = Display2.moveCursor(this.lineOffset, wrapped.length - visible + 1, key, 2);
                    }
                } else if (this.mode == 3) {
                    // In mode 3 the row moves over the packed options.
                    this.row = (byte) Display2.moveCursor(this.row, this.options.length, key, 2);
                }
                this.drawer.repaint();
                return;

            // Digit key 0 only repaints.
            case 48:
                this.drawer.repaint();
                return;
            default:
                break;
        }
    }

    /**
     * A node's name is column 0 of its row in the data table.
     */
    private String nodeName(int index) {
        String[] tempStr = new String[]{""};
        Display2.lookup(this.drawer.dataTable, index, 0, 0, tempStr, false);
        return tempStr[0];
    }
}
