/*
 * Shows a shop list of ten items with a confirmation dialog over it, and handles the keys that
 * move through it and buy things. The constructor works out row height and visible row count from
 * the panel sprite's measured span. paint draws the list scrolled so the cursor row shows, then
 * the dialog when subState is positive, then the arrows and side icons only while
 * MenuScreen.active. handleKey moves the list cursor or dialog choice, closes the dialog or the
 * menu, or runs the purchase for the row under the cursor. Both methods use the shared cursor,
 * count, sizes and subState from BaseScreen.
 */
package jdev;

import javax.microedition.lcdui.Graphics;

public final class ShopMenu extends BaseScreen
{
    /**
     * Holds a PurchaseEvent only while its commit runs; every purchase path sets it back to null
     * right after.
     */
    private PurchaseEvent purchase;
    /**
     * Highlighted option in the two-option dialog, 0 or 1; it goes back to 0 whenever the dialog
     * closes.
     */
    private int selectedIndex;
    /**
     * Fixed shifts that move the list rows, their labels and the dialog rows right and down from
     * screen centre.
     */
    private int offsetX;
    private int offsetY;

    public ShopMenu(final GameContext context) {
        super(context);
        // The usable list height is the panel's measured span less an 8-pixel margin, which paint
        // mirrors by starting the first row at the top anchor plus 8.
        final int span = this.measureSpan(7, 34, 7, 35, true) - 8;
        this.count = 10;
        // Row height is the span shared over all ten rows, floored at 26; for example a span of
        // 200 gives 20, raised to 26, so only 200 / 26 = 7 rows fit.
        final byte rowHeight = (byte)(span / this.count);
        this.sizes[2] = rowHeight;
        if (this.sizes[2] < 26) {
            this.sizes[2] = 26;
        }
        // Visible rows is the span over the final row height, capped at count, so a span of 300
        // gives rows of 30 and all 10 rows.
        this.sizes[1] = (byte)(span / this.sizes[2]);
        if (this.sizes[1] > this.count) {
            this.sizes[1] = (byte)this.count;
        }
        this.selectedIndex = 0;
        this.offsetX = 25;
        this.offsetY = 10;
    }
    
    final void paint(final Graphics graphics) {
        int pointerX = -1;
        int pointerY = -1;
        // The anchor points come from the panel sprite placed at screen centre; the top one sets
        // where the list starts, and the bottom one places the lower scroll arrow.
        final short[] topAnchor = this.sprites.locate(null, this.sprites.panelSprite, Display2.width / 2, Display2.height / 2, 7, 34);
        final short listTop = topAnchor[1];
        final short[] bottomAnchor = this.sprites.locate(null, this.sprites.panelSprite, Display2.width / 2, Display2.height / 2, 7, 35);
        final byte rows = this.sizes[1];
        // scroll the list so that the cursor row stays visible
        int firstRow;
        // For example cursor 8 with 7 visible rows gives firstRow 2, so rows 2 to 8 are drawn and
        // the cursor sits on the last one.
        if ((firstRow = this.cursor - rows + 1) < 0) {
            firstRow = 0;
        }
        int rowY = listTop + 8;
        final byte rowHeight = this.sizes[2];
        for (int i = 0; i < rows; ++i) {
            // The modulo keeps the row index inside 0 to count - 1; with the cursor no higher than
            // 9 the window already ends at or before row 9.
            final int index = (i + firstRow) % this.count;
            this.sprites.drawFrame(graphics, this.sprites.panelSprite, Display2.width / 2 + this.offsetX, rowY + this.offsetY, 11, -1, null);
            // Item names are the newline-separated lines of text block 2, one line per list index.
            final String[] names = Display2.split(this.sprites.texts[2], '\n');
            // Each label is centred on the row by taking half its font width off the centre x.
            Display2.drawOutlinedText(names[index], Display2.width / 2 + this.offsetX - Display2.font.stringWidth(names[index]) / 2, rowY + 3 + this.offsetY, graphics, 65535, 3481451, 20);
            // Only the cursor row records where the pointer goes; if it is not among the drawn
            // rows the pointer stays at -1 and is skipped.
            if (index == this.cursor) {
                pointerX = Display2.width / 2 + 30 + 10;
                pointerY = rowY + 10 + 2;
            }
            rowY += rowHeight;
        }
        if (MenuScreen.active && pointerX != -1 && pointerY != -1) {
            // Bounce cycles through 1 to 3 as the timer advances, for example timer 7 gives 3 % 3
            // + 1 = 1; it is zeroed while a dialog is open so the list pointer stays still.
            int bounce = sCanvas.timers[0] / 2 % 3 + 1;
            if (this.subState != 0) {
                bounce = 0;
            }
            this.sprites.drawFrame(graphics, this.sprites.iconSprite, pointerX + bounce, pointerY + bounce, 5, 2, null);
        }
        if (this.subState > 0) {
            // The dialog box is 150 by 96 pixels, centred vertically and drawn over the list.
            this.sprites.drawBox(graphics, Display2.width / 2 - 70 - 5, Display2.height / 2 - 48, 150, 96, 16777215, 16, 16, 0, 5, 3);
            for (int j = 0; j < 2; ++j) {
                this.sprites.drawFrame(graphics, this.sprites.panelSprite, Display2.width / 2 + this.offsetX, Display2.height / 2 - 48 + j * 30 + 15 + this.offsetY, 11, -1, null);
                // subState picks the option text, so subState 1 reads text block 13 and subState 2
                // reads block 14; each is split into two option lines.
                final String[] options = Display2.split(this.sprites.texts[13 + this.subState - 1], '\n');
                Display2.drawOutlinedText(options[j], Display2.width / 2 + this.offsetX - Display2.font.stringWidth(options[j]) / 2, Display2.height / 2 - 48 + j * 30 + 15 + 3 + this.offsetY, graphics, 65535, 3481451, 20);
                // The dialog's chosen option takes over the pointer position found for the list.
                if (j == this.selectedIndex) {
                    pointerX = Display2.width / 2 + 30 + 10;
                    pointerY = Display2.height / 2 - 48 + j * 30 + 15 + 10 + 2;
                }
            }
            if (pointerX != -1 && pointerY != -1) {
                final int dialogBounce = sCanvas.timers[0] / 2 % 3 + 1;
                this.sprites.drawFrame(graphics, this.sprites.iconSprite, pointerX + dialogBounce, pointerY + dialogBounce, 5, 2, null);
            }
            this.drawDialogKeys(graphics, Display2.width / 2 - 70, Display2.height / 2 + 48, 3);
        }
        // When the menu is inactive the scroll arrows and side icons are not drawn and dirtyFlags
        // is left as it is.
        if (!MenuScreen.active) {
            return;
        }
        this.sprites.drawFrame(graphics, this.sprites.arrowSprite, Display2.width / 2 + this.offsetX - 4, listTop - 2 + this.offsetY, 4, 2, null);
        this.sprites.drawFrame(graphics, this.sprites.arrowSprite, Display2.width / 2 + this.offsetX - 4, bottomAnchor[1] - 10 + this.offsetY, 4, 3, null);
        final short[] leftAnchor = this.sprites.locate(null, this.sprites.panelSprite, Display2.width / 2, Display2.height / 2, 6, 31);
        this.sprites.drawFrame(graphics, this.sprites.iconSprite, leftAnchor[0] - 10, leftAnchor[1], 5, 0, null);
        final short[] rightAnchor = this.sprites.locate(null, this.sprites.panelSprite, Display2.width / 2, Display2.height / 2, 6, 35);
        this.sprites.drawFrame(graphics, this.sprites.iconSprite, rightAnchor[0] - 5, rightAnchor[1], 5, 1, null);
        // Clearing dirtyFlags here undoes the bit that handleKey sets after every key.
        sCanvas.dirtyFlags = 0;
    }
    
    final void handleKey(final int keyCode) {
        switch (keyCode) {
            case -7: {
                // The key coded -7 closes the open dialog first, and closes the whole menu only
                // when no dialog is open.
                if (this.subState == 0) {
                    MenuScreen.active = false;
                }
                else {
                    this.selectedIndex = 0;
                    this.subState = 0;
                }
                this.sprites.repaint();
                break;
            }
            // 53 is the MIDP code for the numeric 5 key; together with the two negative codes it
            // buys the item under the cursor, and only when no dialog is open.
            case 53:
            case -6:
            case -5: {
                if (this.subState == 0) {
                    switch (this.cursor) {
                        case 0: {
                            // A paid item goes through only if its flag is not yet set, its
                            // purchase limit is below 1 and requestPurchase returns true; the flag
                            // is then set and a PurchaseEvent is committed.
                            if (sprites.purchaseFlags[0] != 2 && sprites.purchaseLimits[2] < 1 && sCanvas.requestPurchase(0, " IF1", 1, -1)) {
                                sprites.purchaseFlags[0] = 2;
                                this.purchase = new PurchaseEvent(sCanvas);
                                this.purchase.commit();
                                this.purchase = null;
                            }
                            else if (sprites.purchaseFlags[0] == 2) {
                                DialogFactory.get(sCanvas).show("已经购买怒气礼包", null, 2);
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (sprites.purchaseFlags[1] != 4 && sprites.purchaseLimits[0] < 1 && sCanvas.requestPurchase(2, " IF3", 1, -1)) {
                                sprites.purchaseFlags[1] = 4;
                                this.purchase = new PurchaseEvent(sCanvas);
                                this.purchase.commit();
                                this.purchase = null;
                            }
                            else if (sprites.purchaseFlags[1] == 4) {
                                DialogFactory.get(sCanvas).show("目前经验倍数已为5倍", null, 2);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // This item has no owned flag, so it can be bought again whenever
                            // requestPurchase succeeds.
                            if (sprites.purchaseLimits[1] < 1 && sCanvas.requestPurchase(8, " IF9", 1, -1)) {
                                sprites.purchaseLimits[1] = 0;
                                this.purchase = new PurchaseEvent(sCanvas);
                                this.purchase.commit();
                                this.purchase = null;
                                sCanvas.player.money += 50000;
                                sCanvas.updateStatus(3, true);
                                // Money is capped at 999999, so for example 980000 plus 50000
                                // becomes 999999 rather than 1030000.
                                if (sCanvas.player.money > 999999) {
                                    sCanvas.player.money = 999999;
                                    break;
                                }
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        case 3: {
                            // Only allowed while stat 5 is below 99; the message below covers the
                            // case of exactly 99.
                            if (sCanvas.player.stats[5] < 99 && sprites.purchaseLimits[7] < 1 && sCanvas.requestPurchase(7, " IF8", 1, 7)) {
                                sprites.purchaseLimits[7] = 0;
                                // each purchase grants two more levels than the previous one
                                for (int i = 0; i < 2 * (sprites.purchaseFlags[2] + 1); ++i) {
                                    // Each call adds the width of the current experience range,
                                    // expRange[1] - expRange[0], so a first purchase with flag 2
                                    // at 0 makes two calls and a second makes four.
                                    sCanvas.player.addExperience(sCanvas.player.expRange[1] - sCanvas.player.expRange[0], true);
                                }
                                ++sprites.purchaseFlags[2];
                                this.purchase = new PurchaseEvent(sCanvas);
                                this.purchase.commit();
                                this.purchase = null;
                                break;
                            }
                            if (sCanvas.player.stats[5] == 99) {
                                DialogFactory.get(sCanvas).show("等级已经最高", null, 2);
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (sprites.purchaseFlags[3] == 0 && sprites.purchaseLimits[10] < 1 && sCanvas.requestPurchase(15, " IF16", 1, 10)) {
                                sprites.purchaseFlags[3] = 1;
                                this.purchase = new PurchaseEvent(sCanvas);
                                this.purchase.commit();
                                this.purchase = null;
                                break;
                            }
                            if (sprites.purchaseFlags[3] == 1) {
                                DialogFactory.get(sCanvas).show("已经购买", null, 2);
                                break;
                            }
                            break;
                        }
                        case 5: {
                            // This row spends in-game money after a confirm dialog and never calls
                            // requestPurchase; declining just leaves the switch.
                            if (DialogFactory.get(sCanvas).confirm("是否需要花费15000银两购买扩充14格背包", 0)) {
                                if (sCanvas.player.money >= 15000) {
                                    sCanvas.player.money -= 15000;
                                    sCanvas.player.bagCapacity += 14;
                                    DialogFactory.get(sCanvas).show("购买成功！", null, 2);
                                    break;
                                }
                                DialogFactory.get(sCanvas).show("银两不足！", null, 2);
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        case 6: {
                            // The paid item is offered only once storyStage is above 1; before
                            // that, a not-yet-open message shows unless the item is already owned.
                            if (sCanvas.player.storyStage > 1) {
                                if (sprites.purchaseLimits[8] < 1 && sCanvas.requestPurchase(11, " IF12", 1, 8)) {
                                    sprites.purchaseFlags[7] = 1;
                                    this.purchase = new PurchaseEvent(sCanvas);
                                    this.purchase.commit();
                                    this.purchase = null;
                                    DialogFactory.get(sCanvas).show(sCanvas.messages[104], null, 2);
                                    break;
                                }
                                if (sprites.purchaseFlags[7] == 1) {
                                    DialogFactory.get(sCanvas).show("已购买坐骑", null, 2);
                                    break;
                                }
                                break;
                            }
                            else {
                                if (sprites.purchaseFlags[7] != 1) {
                                    DialogFactory.get(sCanvas).show("此功能会在剧情开启后开放", null, 2);
                                    break;
                                }
                                break;
                            }
                        }
                        case 7: {
                            // Past the story stage this row does nothing; before it, the same
                            // not-yet-open message as row 6 is shown.
                            if (sCanvas.player.storyStage > 1) {
                                break;
                            }
                            DialogFactory.get(sCanvas).show("此功能会在剧情开启后开放", null, 2);
                            break;
                        }
                        case 8: {
                            sprites.getClass();
                            // Pays 15000 money for the unlock after confirmation and commits a
                            // PurchaseEvent; not enough money shows a message and changes nothing.
                            if (DialogFactory.get(sCanvas).confirm("是否需要花费15000银两购买宝箱解锁", 0)) {
                                if (sCanvas.player.money >= 15000) {
                                    sCanvas.player.money -= 15000;
                                    sprites.purchaseFlags[4] = 1;
                                    this.purchase = new PurchaseEvent(sCanvas);
                                    this.purchase.commit();
                                    this.purchase = null;
                                    DialogFactory.get(sCanvas).show("购买成功！", null, 2);
                                }
                                else {
                                    DialogFactory.get(sCanvas).show("银两不足！", null, 2);
                                }
                            }
                            if (sprites.purchaseFlags[4] == 1) {
                                DialogFactory.get(sCanvas).show("已购买宝箱解锁", null, 2);
                                break;
                            }
                            break;
                        }
                        // The last row does nothing when selected.
                        case 9: {
                            break;
                        }
                    }
                }
                this.sprites.repaint();
                break;
            }
            case 50:
            case 52:
            case 54:
            case 56:
            case -1:
            case -2:
            case -3:
            case -4: {
                if (this.subState == 0) {
                    // The four numeric codes are the MIDP 2, 4, 6 and 8 keys, and the negative
                    // codes are other direction keys; the list moves through count rows, the
                    // dialog through its two options.
                    this.cursor = (byte)Display2.moveCursor(this.cursor, this.count, keyCode, 6);
                }
                else {
                    this.selectedIndex = (byte)Display2.moveCursor(this.selectedIndex, 2, keyCode, 6);
                }
                this.sprites.repaint();
                break;
            }
        }
        // Every key, handled or not, sets bit 0 of dirtyFlags.
        sCanvas.dirtyFlags |= 1;
    }
}
